/*
 * Drives the three tabs of the main activity under Robolectric: the web page, the direct-chat form
 * and the status list. Each test calls showPage, which starts a fresh MainActivity and selects a
 * tab by index. It then drains the main looper so the tab's fragment is attached and returns the
 * resumed fragment of the wanted class. The activity kept in the field is where the tests then
 * read started intents and toasts.
 */
package com.velrabex.statussaver.whatswebscan.directchat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velrabex.statussaver.whatswebscan.directchat.MainActivity;
import com.velrabex.statussaver.whatswebscan.directchat.R;
import com.velrabex.statussaver.whatswebscan.directchat.activities.ImagePlayerActivity;
import com.velrabex.statussaver.whatswebscan.directchat.activities.SavedStatusActivity;
import com.velrabex.statussaver.whatswebscan.directchat.activities.VideoPlayerActivity;

import _test.StatusItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private MainActivity activity;

    private <T extends Fragment> T showPage(int tab, Class<T> page) {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isResumed skips fragments of the wanted class that exist but are not the page on
            // show.
            if (page.isInstance(fragment) && fragment.isResumed()) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    @Test
    public void whatsWebPageLoadsTheSiteAsADesktopBrowser() {
        WebView web = (WebView) showPage(0, WhatsWebFragment.class).getView();
        assertEquals("https://web.whatsapp.com/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // The desktop check is only that "Mobile" is absent from the user agent string.
        assertFalse(web.getSettings().getUserAgentString().contains("Mobile"));
    }

    @Test
    public void directChatOpensTheChatAndRefusesAnEmptyNumber() {
        DirectChatFragment page = showPage(1, DirectChatFragment.class);
        ((EditText) page.getView().findViewById(R.id.et_message)).setText("hi & bye");
        // The message is filled but the number is empty, so the send must start nothing and show
        // the enter_number toast instead.
        page.getView().findViewById(R.id.btn_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());

        ((EditText) page.getView().findViewById(R.id.et_number)).setText("+91 98765-43210");
        page.getView().findViewById(R.id.btn_send).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Non-digits are dropped from the number, so "+91 98765-43210" becomes 919876543210. The
        // message is percent-encoded, a space as %20 and & as %26, so it cannot break the query
        // string.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=hi%20%26%20bye", chat.getDataString());
    }

    @Test
    public void statusPageListsWhatsAppStatusesAndOpensThePlayerWithDownload() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        // The .nomedia file sits beside the two statuses; the list size of 2 below shows it is
        // left out.
        new File(folder, ".nomedia").createNewFile();
        File video = new File(folder, "clip.mp4");
        video.createNewFile();
        video.setLastModified(1_000_000);
        File image = new File(folder, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The image holds real JPEG data from an 8x8 bitmap, while the video stays empty.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        image.setLastModified(2_000_000);
        // Granted before showPage, so the permission is already held when the page loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        StatusSaverFragment page = showPage(2, StatusSaverFragment.class);
        assertEquals(2, page.statusList.size());
        // photo.jpg (2,000,000 ms) is newer than clip.mp4 (1,000,000 ms), so it comes first.
        assertEquals("photo.jpg", page.statusList.get(0).getName());
        assertTrue(page.statusList.get(0).isImage());
        assertFalse(page.statusList.get(1).isImage());

        RecyclerView grid = page.getView().findViewById(R.id.rv_statuses);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_status).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePlayerActivity.class.getName(), open.getComponent().getClassName());
        // Images pass the path as a plain String extra, while videos below pass a whole
        // StatusItem.
        assertEquals(image.getAbsolutePath(), open.getStringExtra("data"));
        // getBooleanExtra defaults to true here, so passing proves delete was set to false
        // explicitly, unlike on the saved screen.
        assertFalse(open.getBooleanExtra("delete", true));

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_status).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), ((StatusItem) open.getSerializableExtra("data")).getPath());
        assertFalse(open.getBooleanExtra("delete", true));

        page.getView().findViewById(R.id.btn_saved).performClick();
        assertEquals(SavedStatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
