/*
 * Starts the video player with a status item in its intent and checks its download, share and
 * delete buttons. The helper start rewrites the clip file each time and wraps its name and path in
 * a StatusItem under the "data" extra, next to the "delete" flag. It then runs the activity
 * through setup, so each test begins with an existing file.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import _test.StatusItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");

    private VideoPlayerActivity start(boolean delete) throws IOException {
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Eight bytes give the file content, so the copy's length can be compared against a
            // non-zero value.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        StatusItem status = new StatusItem();
        status.setName(video.getName());
        status.setPath(video.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("data", status).putExtra("delete", delete);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void downloadCopiesTheVideoUnderItsNameAfterTheDelay() throws IOException {
        VideoPlayerActivity activity = start(false);
        // With delete false the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete).getVisibility());
        activity.findViewById(R.id.iv_download).performClick();
        File copy = new File(Environment.getExternalStorageDirectory(), "Status Videos/clip.mp4");
        // The copy is made after a delay: nothing exists right after the click, and advancing the
        // main looper by two seconds lets it run; equal lengths (8 bytes) show the whole file was
        // copied.
        assertFalse(copy.exists());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(video.length(), copy.length());
    }

    @Test
    public void shareOpensAChooserAndDeleteDeletesAndCloses() throws Exception {
        ImagePlayerActivityTest.forgetProviderRoots();
        VideoPlayerActivity activity = start(true);
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("com.velrabex.statussaver.whatswebscan.directchat.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        activity.findViewById(R.id.iv_delete).performClick();
        // With delete true the button removes the source file at once, with no confirm dialog, and
        // finishes the activity.
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }
}
