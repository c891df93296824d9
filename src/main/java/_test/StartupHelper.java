/*
 * configure must run on each launch before run. It stores the thresholds in static fields and
 * keeps the first-launch time and a launch count in shared preferences, which run reads back. run
 * returns early unless the launch count and the days since first launch both reach the thresholds
 * and the opt-out flag is unset; rating and declining both set that flag.
 */
package _test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.velrabex.statussaver.whatswebscan.directchat.R;

/**
 * The rate-this-app prompt. configure records this launch and takes the criteria; run shows the
 * prompt once both are met, unless the user has already rated or declined.
 */
public final class StartupHelper {
    public static final String PREFS = "rate_this_app";
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_OPT_OUT = "opt_out";

    /**
     * These live only in memory; if run comes before configure in a process, both are 0 and only
     * the opt-out flag can stop the prompt.
     */
    private static int minDays;
    private static int minLaunches;

    private StartupHelper() {
    }

    public static void configure(Context context, int days, int launches) {
        minDays = days;
        minLaunches = launches;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Written only once, so the days are counted from the very first launch.
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    public static void run(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no stored first launch, since is about 0, and the day test fails unless minDays is
        // 0.
        long since = System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_COUNT, 0) < minLaunches
                || since < minDays * 24L * 60 * 60 * 1000) {
            return;
        }
        // Later has no listener, so it only closes the dialog and leaves the flag unset; the next
        // launch that meets the criteria shows the prompt again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    // The flag is set before the store opens, so the prompt stays away even when
                    // no app can show the store page.
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton(R.string.later, null)
                .setNegativeButton(R.string.no_thanks, (dialog, which) -> prefs.edit().putBoolean(KEY_OPT_OUT, true).apply())
                .show();
    }
}
