/*
 * Plays one status video in Jzvd's JzvdStd player and offers download, share or delete for it. The
 * StatusItem arrives as the serializable "data" extra together with a "delete" flag; without
 * "data", initViews is skipped, so no button gets a listener and status stays null. Unlike the
 * image screen, no runtime storage permission is requested before any action. Playback is released
 * in onPause, and the back key goes to the player first.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import _test.BaseActivity;
import _test.StatusItem;
import _test.StorageUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import java.io.File;
import java.io.IOException;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only from the "data" extra; every action reads its path, and download also reads its
     * name.
     */
    public StatusItem status;
    /**
     * Chooses which of the delete and download buttons initViews shows; false when the extra is
     * absent.
     */
    public Boolean deleteAllowed = false;

    /**
     * Closes the screen whether or not deletion worked; the toast shows only when delete returns
     * true.
     */
    public final void deleteVideo() {
        File file = new File(status.getPath());
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(this, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when Jzvd.backPress() returns false.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            // Deletes at once with no confirmation dialog, unlike the image viewer and the saved
            // list.
            deleteVideo();
            return;
        }
        if (id == R.id.iv_download) {
            downloadVideo();
        } else if (id == R.id.iv_share) {
            shareVideo();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        BaseActivity.attach(this);
        if (getIntent().hasExtra("data")) {
            this.status = (StatusItem) getIntent().getSerializableExtra("data");
            deleteAllowed = getIntent().getBooleanExtra("delete", false);
            initViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every Jzvd player here stops playback once the screen is no longer in front.
        Jzvd.releaseAllVideos();
    }

    /**
     * The progress dialog hides first and the copy runs after 2000 ms on the main thread. The
     * outer catch covers only scheduling; copy errors are caught inside. The copy keeps the
     * original name, into the folder SavedStatusActivity lists. A failed copy shows a toast.
     */
    public final void downloadVideo() {

        try {
            StorageUtils.showProgress("Downloading...", this);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StorageUtils.hideProgress();

                    try {

                        File file = new File(status.getPath());
                        String path = Environment.getExternalStorageDirectory()
                                .toString() + "/Status Videos/" + status.getName();
                        File outFile = new File(path);
                        StorageUtils.copyFile(VideoPlayerActivity.this, file, outFile);

                    } catch (
                            IOException e2) {
                        e2.printStackTrace();
                        Toast.makeText(VideoPlayerActivity.this, "Video Download Failed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 2000);

        } catch (Exception e2) {
            e2.printStackTrace();
            Log.e("VideoPlayerActivity", "downloadVideo " + e2);
        }
    }


    public final void initViews() {
        findViewById(R.id.iv_share).setOnClickListener(this);
        ImageView imageViewDelete = findViewById(R.id.iv_delete);
        imageViewDelete.setOnClickListener(this);
        ImageView imageViewDownload = findViewById(R.id.iv_download);
        imageViewDownload.setOnClickListener(this);
        // Exactly one of delete and download is shown; share is always wired.
        if (deleteAllowed) {
            imageViewDelete.setVisibility(View.VISIBLE);
            imageViewDownload.setVisibility(View.GONE);
        } else {
            imageViewDelete.setVisibility(View.GONE);
            imageViewDownload.setVisibility(View.VISIBLE);
        }
        ((JzvdStd) findViewById(R.id.videoplayer)).setUp(this.status.getPath(), "Status Saver");
    }

    public final void shareVideo() {
        // Nothing happens when the file no longer exists.
        if (new File(this.status.getPath()).exists()) {

            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.SUBJECT", "Video");
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.velrabex.statussaver.whatswebscan.directchat.provider", new File(this.status.getPath())));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " -  https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Video"));
        }
    }
}
