/*
 * Turns a list of runtime permissions into at most one system request, covering only those not yet
 * granted, under one fixed request code.
 */
package _test;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionHelper {
    /**
     * Every request from requestMissing carries this code, so the activity's result callback can
     * tell it apart.
     */
    public static final int REQUEST_CODE = 100;

    private PermissionHelper() {
    }

    /**
     * Asks, in one request, for those of the permissions that are not granted yet; asks nothing
     * when all are.
     */
    public static void requestMissing(Activity activity, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // A permission that is named twice and not granted is asked for twice.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
