/*
 * Static helpers for one shared progress dialog, and for copying a file into storage where the
 * media scanner will index it.
 */
package _test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageUtils {
    /**
     * Only the latest dialog is held; a second showProgress replaces the reference, and
     * hideProgress dismisses only that one.
     */
    private static ProgressDialog progressDialog;

    private StorageUtils() {
    }

    public static void showProgress(String message, Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the activity it was built with is no
        // longer held.
        progressDialog = null;
    }

    /**
     * Copies from into to, making to's folder when missing, and tells the media scanner about the
     * copy.
     */
    public static void copyFile(Context context, File from, File to) throws IOException {
        File folder = to.getParentFile();
        // An existing folder passes the isDirectory check; if mkdirs fails on a missing folder,
        // the copy stops before any file is opened.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // Both streams close even when a read or write throws; an existing target file is
        // truncated and overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Runs only after both streams have closed, so the scanner sees the whole file.
        MediaScannerConnection.scanFile(context, new String[]{to.getAbsolutePath()}, null, null);
    }
}
