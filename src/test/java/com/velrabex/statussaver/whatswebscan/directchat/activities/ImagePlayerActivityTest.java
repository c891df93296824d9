/*
 * Each test writes a small JPEG into a fresh external storage folder, clears FileProvider's root
 * cache, and opens ImagePlayerActivity with the image's path and a delete flag. The tests check
 * which of download and delete is shown, the copy into Status Videos, and the share chooser. They
 * also check the confirm-then-delete path and that an action waits for write permission.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Robolectric gives each test its own external storage folder.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private File image;

    @Before
    public void setUp() throws Exception {
        image = new File(storage, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real encoded image, so whatever the activity decodes or copies has valid bytes.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        forgetProviderRoots();
    }

    /** FileProvider keeps the roots it read first, while each test gets a new storage folder. */
    static void forgetProviderRoots() throws Exception {
        // The cache is private and static, so reflection is the only way to reach it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ImagePlayerActivity start(boolean delete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayerActivity.class)
                .putExtra("data", image.getAbsolutePath()).putExtra("delete", delete);
        return Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
    }

    private String[] downloaded() {
        // list returns null while the folder does not exist, which shows that nothing was
        // downloaded.
        return new File(storage, "Status Videos").list();
    }

    @Test
    public void downloadCopiesTheImageIntoStatusVideos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ImagePlayerActivity activity = start(false);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete).getVisibility());
        activity.findViewById(R.id.iv_download).performClick();
        // Lets main-thread work that was posted or delayed by up to one second finish before the
        // folder is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, downloaded().length);
        // The copy is named Status_ followed by digits, with the .jpg extension.
        assertTrue(downloaded()[0].matches("Status_\\d+\\.jpg"));
        // An equal length shows that the whole file was copied.
        assertEquals(image.length(), new File(storage, "Status Videos/" + downloaded()[0]).length());
    }

    @Test
    public void shareWritesThePngAndOpensAChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ImagePlayerActivity activity = start(false);
        activity.findViewById(R.id.iv_share).performClick();
        // The share path writes a PNG under this fixed name in storage before it starts the
        // chooser.
        assertTrue(new File(storage, "Share Image /blouse.png").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content URI from the app's
        // FileProvider.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velrabex.statussaver.whatswebscan.directchat.provider", stream.getAuthority());
    }

    @Test
    public void deleteAsksThenDeletesAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ImagePlayerActivity activity = start(true);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_download).getVisibility());
        activity.findViewById(R.id.iv_delete).performClick();
        // Nothing is removed until the dialog's OK is pressed.
        assertTrue(image.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(image.exists());
        // After the delete, the activity closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionWaitsForTheWritePermission() {
        ImagePlayerActivity activity = start(false);
        activity.findViewById(R.id.iv_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the grant, the click only starts a request for write access, under code 152.
        assertEquals(152, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        assertNull(downloaded());
        // A denial that the system will not ask the user about again ends the requests.
        activity.onRequestPermissionsResult(152, new String[]{WRITE}, new int[]{-1});
        // After the -1 result (PERMISSION_DENIED), the latest request is still the same object, so
        // no other request followed.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // 0 is PERMISSION_GRANTED; the download that was waiting runs from this result alone, with
        // no second click.
        activity.onRequestPermissionsResult(152, new String[]{WRITE}, new int[]{0});
        assertEquals(1, downloaded().length);
    }
}
