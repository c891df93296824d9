/*
 * Shows one image file full-screen in a zoomable view and lets the user download, share or delete
 * it. Each button stores a code in pendingAction and calls performPendingAction, which runs the
 * action at once below API 23 or when storage write is granted; otherwise it requests the
 * permission with code 152, and onRequestPermissionsResult later runs the same stored action
 * through handlePermissionResult. The file path and which of delete or download is offered come
 * from the launching intent's "data" and "delete" extras, read in initViews.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import _test.BaseActivity;
import _test.StorageUtils;
import _test.ViewCapture;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jsibbold.zoomage.ZoomageView;
import com.velrabex.statussaver.whatswebscan.directchat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ImagePlayerActivity extends AppCompatActivity implements View.OnClickListener {
    // -1 capture the view, 0 download, 1 share, 2 delete
    public int pendingAction = 0;
    /**
     * Set from the "data" extra in initViews; download copies from it and delete removes it.
     */
    public String filePath = "";
    public ZoomageView zoomView;
    /**
     * Decoded from filePath when the screen opens; download and share use ViewCapture's capture of
     * zoomView instead only when this is null.
     */
    public Bitmap bitmap;

    /**
     * Only the first result is read, because exactly one permission is requested with code 152. 0
     * means granted. On -1 (denied) the permission is requested again with the same code while
     * the system still asks the user, so no action runs until it is granted, and a permanent or
     * automatic denial ends the requests.
     */
    public final void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 152);
            }
            return;
        }
        if (pendingAction == -1) {
            bitmap = ViewCapture.getInstance().capture(zoomView);
        } else if (pendingAction == 0) {
            downloadImage();
        } else if (pendingAction == 1) {
            shareImage();
        } else if (pendingAction == 2) {
            deleteImage();
        }
    }

    /**
     * A pending action survives a permission request because pendingAction is not reset, so the
     * dialog's answer can run it later. The same action ladder appears twice here and once in
     * handlePermissionResult, so a new action code must be added in all three places.
     */
    public void performPendingAction() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (pendingAction == -1) {
                bitmap = ViewCapture.getInstance().capture(zoomView);
            } else if (pendingAction == 0) {
                downloadImage();
            } else if (pendingAction == 1) {
                shareImage();
            } else if (pendingAction == 2) {
                deleteImage();
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // No action runs on this path; it runs only if the result later arrives as granted.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 152);
        } else {
            if (pendingAction == -1) {
                bitmap = ViewCapture.getInstance().capture(zoomView);
            } else if (pendingAction == 0) {
                downloadImage();
            } else if (pendingAction == 1) {
                shareImage();
            } else if (pendingAction == 2) {
                deleteImage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // The delete code is stored only when the user taps yes, so tapping no leaves
                // pendingAction as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to delete this image?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        pendingAction = 2;
                        performPendingAction();
                    }
                });
                // Not cancelable: the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
                return;
            case R.id.iv_download:
                pendingAction = 0;
                performPendingAction();
                return;
            case R.id.iv_share:
                pendingAction = 1;
                performPendingAction();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        BaseActivity.attach(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as happens when a request is interrupted, and other request codes
        // are ignored, which keeps grantResults[0] in handlePermissionResult in bounds.
        if (grantResults.length > 0 && requestCode == 152) {
            handlePermissionResult(grantResults);
        }
    }

    /**
     * The screen closes whether or not the file existed or was deleted; the toast shows only when
     * delete returns true.
     */
    public final void deleteImage() {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(this, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    public final void initViews() {
        filePath = getIntent().getStringExtra("data");
        // Callers that omit "delete" get false and so see the download button.
        boolean deleteAllowed = getIntent().getBooleanExtra("delete", false);
        this.zoomView = findViewById(R.id.iv_image);
        this.bitmap = BitmapFactory.decodeFile(this.filePath);
        this.zoomView.setImageBitmap(this.bitmap);
        ImageView imageView = findViewById(R.id.iv_delete);
        imageView.setOnClickListener(this);
        ImageView imageView2 = findViewById(R.id.iv_download);
        imageView2.setOnClickListener(this);
        // Exactly one of delete and download is shown; share is always wired.
        if (deleteAllowed) {
            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    /**
     * The progress dialog hides and the success toast shows after 1000 ms unless the copy failed;
     * then both go at once and a failure toast shows. The copy itself runs on this thread before
     * that. The name is Status_ plus 0–9998, e.g. Status_427.jpg. The copy uses the source file,
     * not bitmap.
     */
    public final void downloadImage() {
        StorageUtils.showProgress("Downloading...", this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                StorageUtils.hideProgress();
                Toast.makeText(ImagePlayerActivity.this, "Image Download Successfully..", Toast.LENGTH_SHORT).show();
            }
        }, 1000);

        try {
            int nextInt = new Random().nextInt(9999);
            if (bitmap == null)
                bitmap = ViewCapture.getInstance().capture(zoomView);
            File inFile = new File(filePath);

            // Downloads go to the same "/Status Videos/" folder that SavedStatusActivity lists, so
            // a saved image appears there.
            String path = Environment.getExternalStorageDirectory()
                    .toString() + "/Status Videos/Status_" + nextInt + ".jpg";
            File outFile = new File(path);
            StorageUtils.copyFile(this, inFile, outFile);

        } catch (Exception e2) {
            e2.printStackTrace();
            handler.removeCallbacksAndMessages(null);
            StorageUtils.hideProgress();
            Toast.makeText(this, "Image Download Failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes bitmap as a PNG into a fixed file name, so each share replaces the previous file. The
     * URI is built before the file is written, since only the path is needed for it. From API 24
     * (N) the URI comes from FileProvider; below that a plain file URI is used. Any failure is
     * only printed and no chooser opens.
     */
    public final void shareImage() {
        if (bitmap == null) {
            bitmap = ViewCapture.getInstance().capture(zoomView);
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(absolutePath + "/Share Image /");
        file.mkdirs();
        File file2 = new File(file, "blouse.png");
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.velrabex.statussaver.whatswebscan.directchat.provider", file2) : Uri.fromFile(file2);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/png");
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            // For PNG the quality value 100 has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            intent.putExtra("android.intent.extra.STREAM", uri);
            // The text extra is the app name plus a store link built from getPackageName().
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " -  https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
