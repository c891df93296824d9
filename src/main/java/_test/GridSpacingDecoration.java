/*
 * Sets each grid cell's offsets from its column and row, so every column shrinks by the same width
 * and the gaps look equal.
 */
package _test;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the columns and rows of a grid, and at its edges when includeEdge.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps the offsets it was
        // given.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each column gives up the same width in all: the gaps (spanCount - 1, or spanCount + 1
        // with the edges) spread over spanCount columns.
        if (includeEdge) {
            // With spanCount 2 and spacing 30, column 0 gets left 30 and right 15, and column 1
            // gets left 15 and right 30; each column gives up 45, which is three gaps shared over
            // two columns.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With the same numbers and no edges, column 0 gets left 0 and right 15, and column 1
            // gets left 15 and right 0, so only the middle gap of 30 remains; integer division can
            // move a pixel.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
