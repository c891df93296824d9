/*
 * Lists the files of the external "/Status Videos/" folder as a two-column grid, newest first, and
 * handles each item's buttons. loadStatuses refills statusList, which was handed to StatusAdapter,
 * and notifies the adapter; it runs from initViews and again in every onResume, so files added or
 * removed in the image and video screens show up on return. onItemClick stores the tapped item in
 * selectedStatus, which the share methods and the delete dialog read.
 */
package com.velrabex.statussaver.whatswebscan.directchat.activities;

import _test.BaseActivity;
import _test.GridSpacingDecoration;
import _test.StatusAdapter;
import _test.StatusItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SavedStatusActivity extends BaseActivity implements StatusAdapter.OnItemClickListener {

    public ArrayList<StatusItem> statusList = new ArrayList<>();
    public StatusAdapter statusAdapter;
    public StatusItem selectedStatus;

    /**
     * Judges by file extension only: "a.jpg" maps to image/jpeg and gives true, while a name with
     * an unknown extension gets a null type and gives false, so such files are treated as video.
     */
    public static boolean isImage(String fileName) {
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        return contentType != null && contentType.startsWith("image");
    }


    @Override
    public void onItemClick(View view, final int position) {
        // Stored before branching because the delete dialog and both share methods read
        // selectedStatus rather than the position.
        this.selectedStatus = statusList.get(position);
        int id = view.getId();
        // Delete opens a confirmation dialog, share picks the method by item type, and the
        // thumbnail opens a viewer; clicks with any other view id do nothing.
        if (id != R.id.iv_delete) {
            if (id != R.id.iv_share) {
                if (id == R.id.iv_status) {
                    if (selectedStatus.isImage()) {
                        Intent intent = new Intent(this, ImagePlayerActivity.class);
                        // The image viewer receives only the path string, while the video viewer
                        // receives the whole StatusItem, matching how each of them reads its
                        // "data" extra.
                        intent.putExtra("data", selectedStatus.getPath());
                        // true makes both viewers show delete instead of download, since these
                        // files are already saved.
                        intent.putExtra("delete", true);
                        startActivity(intent);
                        return;
                    }
                    Intent intent2 = new Intent(this, VideoPlayerActivity.class);
                    intent2.putExtra("data", selectedStatus);
                    intent2.putExtra("delete", true);
                    startActivity(intent2);
                }
            } else if (selectedStatus.isImage()) {
                shareImageToWhatsApp();
            } else {
                shareVideoToWhatsApp();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you really want to delete?");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    File file = new File(SavedStatusActivity.this.selectedStatus.getPath());
                    if (file.exists() && file.delete()) {
                        Toast.makeText(SavedStatusActivity.this, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                    }
                    // The row is removed whether or not the file was deleted; the next onResume
                    // rebuilds the list from disk anyway.
                    SavedStatusActivity.this.statusList.remove(position);
                    SavedStatusActivity.this.statusAdapter.notifyDataSetChanged();
                }
            });
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saved_status);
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
    public void onResume() {
        super.onResume();
        loadStatuses();
    }

    public void loadStatuses() {

        // Cleared first so that each reload replaces the list instead of adding duplicates.
        this.statusList.clear();
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(absolutePath + "/Status Videos/");
        try {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // newest files first
                Arrays.sort(listFiles, new Comparator<File>() {
                    // Example: file modified at 200 and file2 at 100 gives 100 < 200, so -1, and
                    // file sorts before file2; equal times give 0.
                    public int compare(File file, File file2) {
                        long lastModified = file2.lastModified();
                        long lastModified2 = file.lastModified();
                        if (lastModified < lastModified2) {
                            return -1;
                        }
                        return lastModified == lastModified2 ? 0 : 1;
                    }
                });
                for (File file2 : listFiles) {
                    StatusItem status = new StatusItem();
                    status.setName(file2.getName());
                    status.setPath(file2.getAbsolutePath());
                    status.setImage(isImage(file2.getAbsolutePath()));
                    this.statusList.add(status);
                }
            }
        } catch (Exception e) {
            // An exception during listing or sorting is only logged; whatever items were added so
            // far stay, and the adapter is still notified below.
            Log.e("mye", "copyAllStatusIntoFile " + e);
        }
        if (this.statusAdapter != null) {
            this.statusAdapter.notifyDataSetChanged();
        }
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        BaseActivity.attach(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_status);
        // The span count 2 here matches the first argument of GridSpacingDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 30, true));
        recyclerView.setHasFixedSize(true);
        // loadStatuses fills this same list object, clearing and adding rather than assigning a
        // new list, and then calls notifyDataSetChanged.
        this.statusAdapter = new StatusAdapter(this, this.statusList, this);
        recyclerView.setAdapter(this.statusAdapter);
        loadStatuses();
    }

    public final void shareImageToWhatsApp() {
        // The same provider authority string is used by every share in these screens;
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI. setPackage
        // limits the share to that one package.
        Uri uri = FileProvider.getUriForFile(this, "com.velrabex.statussaver.whatswebscan.directchat.provider", new File(this.selectedStatus.getPath()));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.setPackage("com.whatsapp");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    public final void shareVideoToWhatsApp() {
        // Nothing happens when the file is gone; the image share above has no such check.
        if (new File(this.selectedStatus.getPath()).exists()) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.setPackage("com.whatsapp");
            intent.putExtra("android.intent.extra.SUBJECT", "Video");
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.velrabex.statussaver.whatswebscan.directchat.provider", new File(this.selectedStatus.getPath())));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Video"));
        }
    }
}
