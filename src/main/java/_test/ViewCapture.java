/*
 * A single shared instance whose capture draws a view's current content without laying the view
 * out again.
 */
package _test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a Bitmap of its size.
 */
public final class ViewCapture {
    private static final ViewCapture INSTANCE = new ViewCapture();

    private ViewCapture() {
    }

    public static ViewCapture getInstance() {
        return INSTANCE;
    }

    public Bitmap capture(View view) {
        // createBitmap rejects a side of zero, so a view that is not yet laid out yields a blank 1
        // by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
