/*
 * Both static methods pass an activity to the ad network: initialize gives only its application
 * context, while attach gives the activity itself for its banner.
 */
package _test;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import adnetwork.AdNetwork;

/**
 * Base of the screens that show ads. The main screen starts the ad network once; each other screen
 * asks it for its banner.
 */
public class BaseActivity extends AppCompatActivity {

    public static void initialize(Activity activity) {
        AdNetwork.initialize(activity.getApplicationContext());
    }

    public static void attach(Activity activity) {
        AdNetwork.showBanner(activity);
    }
}
