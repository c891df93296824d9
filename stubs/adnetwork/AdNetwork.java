/*
 * Stand-in for the ad network, which is not rebuilt here. It shows no ad: it only logs, under the
 * tag "AdNetwork", each request the app makes and what it was asked for.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AdNetwork {
    public static final String TAG = "AdNetwork";

    private AdNetwork() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialize for " + context.getPackageName());
    }

    public static void showBanner(Activity activity) {
        Log.i(TAG, "banner on " + activity.getClass().getSimpleName());
    }

    public static void showInterstitial(Context context) {
        Log.i(TAG, "interstitial for " + context.getPackageName());
    }
}
