/*
 * Drives the saved-statuses screen end to end under Robolectric, using files it creates in the
 * emulated external storage. The single test builds the folder and starts the activity. It then
 * checks the list order, the spacing of the two-column grid and what the preview and share taps
 * start. Last, it checks that delete waits for a confirm dialog before removing the file and its
 * row.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusActivityTest {

    @Test
    public void listsSavedStatusesNewestFirstAndOpensSharesAndDeletesThem() throws Exception {
        ImagePlayerActivityTest.forgetProviderRoots();
        File folder = new File(Environment.getExternalStorageDirectory(), "Status Videos");
        folder.mkdirs();
        File old = new File(folder, "old.jpg");
        old.createNewFile();
        // new.mp4 gets the later timestamp (3,000,000 ms against 1,000,000 ms), so newest-first
        // order must put it at index 0 even though it was created second.
        old.setLastModified(1_000_000);
        File newest = new File(folder, "new.mp4");
        newest.createNewFile();
        newest.setLastModified(3_000_000);

        SavedStatusActivity activity = Robolectric.setupActivity(SavedStatusActivity.class);
        assertEquals("new.mp4", activity.statusList.get(0).getName());
        assertEquals("old.jpg", activity.statusList.get(1).getName());
        RecyclerView grid = activity.findViewById(R.id.recycler_view_status);
        // Two columns of one width, with the same spacing between them as at the edges.
        View left = grid.getChildAt(0), right = grid.getChildAt(1);
        // The three 30 gaps (left edge, between the cells, right edge) with equal cell widths w
        // mean the grid is 2w + 90 wide.
        assertEquals(30, left.getLeft());
        assertEquals(left.getWidth(), right.getWidth());
        assertEquals(30, right.getLeft() - left.getRight());
        assertEquals(30, grid.getWidth() - right.getRight());

        // Position 0 is new.mp4, so the tap opens the video player with delete set, the flag that
        // shows the player's delete button.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_status).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("delete", false));

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_share).performClick();
        // Each share starts a wrapper intent, and the real share is read from its EXTRA_INTENT;
        // sharing old.jpg must target com.whatsapp and carry a URI of the app's provider.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("com.velrabex.statussaver.whatswebscan.directchat.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_share).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("com.velrabex.statussaver.whatswebscan.directchat.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // The delete button only raises a confirm dialog, so the file survives until the positive
        // button is pressed.
        assertTrue(newest.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so anything the confirm click queued has run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(newest.exists());
        // Both the adapter and statusList must drop the row, leaving old.jpg alone at index 0.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("old.jpg", activity.statusList.get(0).getName());
    }
}
