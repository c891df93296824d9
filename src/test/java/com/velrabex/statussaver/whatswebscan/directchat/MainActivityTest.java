/*
 * Drives MainActivity under Robolectric and checks its tabs and pager, the permissions each tab
 * asks for, the ad alarm and its receiver, and the rate prompt over several launches. Robolectric
 * resets preferences, granted permissions and logs between tests. Within one test they persist, so
 * repeated setupActivity calls act as successive launches of the app.
 */
package com.velrabex.statussaver.whatswebscan.directchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrabex.statussaver.whatswebscan.directchat.ads.AdsBroadCast;

import _test.StartupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThreeTabsThatMoveWithThePager() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The tab titles and the pager's page count must agree.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Whats Web", tabs.getTabAt(0).getText());
        assertEquals("Direct Chat", tabs.getTabAt(1).getText());
        assertEquals("Status Saver", tabs.getTabAt(2).getText());
        assertEquals(3, pager.getAdapter().getCount());

        // The binding works both ways: moving the pager selects the tab, and selecting a tab moves
        // the pager.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tabsAskOnlyForMissingPermissions() {
        // Granted beforehand, so neither of these may appear in any request below.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.CAMERA");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);

        tabs.getTabAt(2).select();
        // The Status Saver tab asks for read access alone, under code 101.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                shadow.getLastRequestedPermission().requestedPermissions);

        tabs.getTabAt(0).select();
        // The Whats Web tab asks, in this order, for the five permissions it still lacks, leaving
        // out the ones already granted.
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO", "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"},
                shadow.getLastRequestedPermission().requestedPermissions);

        // Once granted, choosing the Status Saver tab asks nothing more.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        tabs.getTabAt(2).select();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // 100 is the code of the Whats Web tab's request, so that request is still the latest and
        // the Status Saver tab asked for nothing new.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void connectedStartSchedulesTheAdAlarmThatReachesTheAdNetwork() {
        // Taken before setup, so the delay includes the setup time; the 10 s of slack on top of 5
        // minutes allows for it.
        long before = System.currentTimeMillis();
        Robolectric.setupActivity(MainActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - before;
        assertTrue(delay >= 5 * 60 * 1000 && delay < 5 * 60 * 1000 + 10_000);
        // The request code identifies the PendingIntent the activity created.
        assertEquals(12355, shadowOf(alarm.operation).getRequestCode());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AdsBroadCast.class.getName(), fired.getComponent().getClassName());

        // Delivering the saved intent reaches AdsBroadCast, and its interstitial call shows up
        // under the AdNetwork log tag.
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("AdNetwork").stream().anyMatch(log -> log.msg.startsWith("interstitial")));
    }

    @Test
    public void startWithoutNetworkSchedulesNoAlarm() {
        // No active network counts as offline, and then no alarm is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void ratePromptShowsOnceItsCriteriaAreMetUntilRated() {
        // A first launch stores the current time as its first-launch time, so the day criterion
        // fails and no prompt shows.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        // Backdating after that launch makes the next launch qualify.
        firstLaunchDaysAgo(3);
        Robolectric.setupActivity(MainActivity.class);
        // Later sets nothing, so the very next launch shows the prompt again.
        clickRateButton(DialogInterface.BUTTON_NEUTRAL);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Rate sets the opt-out flag and opens the store page for this package.
        AlertDialog prompt = clickRateButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        Robolectric.setupActivity(MainActivity.class);
        // The latest dialog is still the old one, so no new prompt was built.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptNeverShowsAfterNoThanks() {
        // Two days back, together with this single launch, already meets the criteria MainActivity
        // sets.
        firstLaunchDaysAgo(2);
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog prompt = clickRateButton(DialogInterface.BUTTON_NEGATIVE);
        Robolectric.setupActivity(MainActivity.class);
        // Like Rate, No thanks sets the opt-out flag, so no later launch shows the prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    private void firstLaunchDaysAgo(int days) {
        // commit writes at once, so the next activity built reads the backdated time; the extra
        // second keeps the age past the whole days rather than exactly at them.
        app.getSharedPreferences(StartupHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putLong(StartupHelper.KEY_FIRST_LAUNCH, System.currentTimeMillis() - days * 24L * 60 * 60 * 1000 - 1000).commit();
    }

    private AlertDialog clickRateButton(int which) {
        // The prompt must already be showing when this is called.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(which).performClick();
        // Runs the dismissal and the listener work that the click posted to the main thread.
        ShadowLooper.idleMainLooper();
        return prompt;
    }
}
