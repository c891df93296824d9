/*
 * Builds a new page fragment for each position the pager asks for, and reports as many pages as
 * the caller passed in.
 */
package _test;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrabex.statussaver.whatswebscan.directchat.fragments.DirectChatFragment;
import com.velrabex.statussaver.whatswebscan.directchat.fragments.StatusSaverFragment;
import com.velrabex.statussaver.whatswebscan.directchat.fragments.WhatsWebFragment;

/**
 * The main screen's pages in tab order: Whats Web, Direct Chat, Status Saver.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public TabPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        // Only the page on screen reaches resumed while the others stop at started; LaunchApp
        // relies on this to find the shown page.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new WhatsWebFragment();
        }
        if (position == 1) {
            return new DirectChatFragment();
        }
        // Every position past 1 gets a Status Saver page, so a tabCount above 3 repeats it.
        return new StatusSaverFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
