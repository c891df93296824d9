/*
 * Builds MainActivity from the package's own launch intent, then prints the window title, each tab
 * with the selected one marked, and the class of each resumed page; it asserts nothing.
 */
package com.velrabex.statussaver.whatswebscan.directchat;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, with Robolectric standing in for Android: the launcher's intent
 * creates MainActivity, and this prints what the screen shows. Not part of the test run; start it
 * with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the activity gets the same intent the launcher would
        // send.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start, post-create, resume and visible, so by now the pager has made
        // its first pages.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println(activity.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The pager resumes only the current page, so this prints a single class.
            if (page.isResumed()) {
                System.out.println("Page shown: " + page.getClass().getSimpleName());
            }
        }
    }
}
