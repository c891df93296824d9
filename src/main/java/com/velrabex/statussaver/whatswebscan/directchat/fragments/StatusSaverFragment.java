/*
 * Lists the status folder into the shared statusList and refreshes the grid each time the page
 * resumes. Clicks come back through onItemClick and are told apart by view id. Share sends the
 * file through the FileProvider, delete asks first and then reloads, and any other tap opens the
 * image or video player with the delete flag off.
 */
package com.velrabex.statussaver.whatswebscan.directchat.fragments;

import _test.GridSpacingDecoration;
import _test.StatusAdapter;
import _test.StatusItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrabex.statussaver.whatswebscan.directchat.R;
import com.velrabex.statussaver.whatswebscan.directchat.activities.ImagePlayerActivity;
import com.velrabex.statussaver.whatswebscan.directchat.activities.SavedStatusActivity;
import com.velrabex.statussaver.whatswebscan.directchat.activities.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The statuses WhatsApp keeps on the phone, newest first, reloaded each time the page resumes. A
 * tap opens the player with its download button.
 */
public class StatusSaverFragment extends Fragment implements StatusAdapter.OnItemClickListener {
    /**
     * Relative to the external storage root, which loadStatuses joins it to.
     */
    public static final String STATUS_FOLDER = "WhatsApp/Media/.Statuses";

    /**
     * The adapter reads this same list, so loadStatuses clears and refills it instead of replacing
     * it.
     */
    public final ArrayList<StatusItem> statusList = new ArrayList<>();
    private StatusAdapter statusAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_saver, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_statuses);
        // Two columns, matching the span count given to the decoration; if the two differ, the
        // spacing is computed for the wrong column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Spacing of 30 pixels makes each of the two columns 45 pixels narrower.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 30, true));
        // Made here because onCreateView runs before onResume, and onResume calls loadStatuses,
        // which needs the adapter.
        statusAdapter = new StatusAdapter(getContext(), statusList, this);
        recyclerView.setAdapter(statusAdapter);
        view.findViewById(R.id.btn_saved).setOnClickListener(v ->
                startActivity(new Intent(getContext(), SavedStatusActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStatuses();
    }

    public void loadStatuses() {
        statusList.clear();
        // listFiles returns null when the folder is missing or unreadable, and then the grid stays
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), STATUS_FOLDER).listFiles();
        if (files != null) {
            // Newest first by modification time, since b is compared before a.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Folders and the .nomedia marker are skipped.
                if (file.isFile() && !file.getName().equals(".nomedia")) {
                    StatusItem status = new StatusItem();
                    status.setName(file.getName());
                    status.setPath(file.getAbsolutePath());
                    // The type comes from the file name alone, through
                    // SavedStatusActivity.isImage.
                    status.setImage(SavedStatusActivity.isImage(file.getName()));
                    statusList.add(status);
                }
            }
        }
        // Refreshes the whole list, since items may have been added, removed or reordered.
        statusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        StatusItem status = statusList.get(position);
        File file = new File(status.getPath());
        if (view.getId() == R.id.iv_share) {
            // The authority must match the provider declared for the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(requireContext(),
                    "com.velrabex.statussaver.whatswebscan.directchat.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(status.isImage() ? "image/*" : "video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the content URI without a storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share with"));
        } else if (view.getId() == R.id.iv_delete) {
            new AlertDialog.Builder(requireContext())
                    .setMessage("Do you really want to delete?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The return value is not checked; the reload shows whatever files remain.
                        file.delete();
                        loadStatuses();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (status.isImage()) {
            // Images get the path as a string while videos get the whole serializable StatusItem,
            // so each player reads a different extra type; with delete false the player offers
            // download instead of delete.
            startActivity(new Intent(getContext(), ImagePlayerActivity.class)
                    .putExtra("data", status.getPath()).putExtra("delete", false));
        } else {
            startActivity(new Intent(getContext(), VideoPlayerActivity.class)
                    .putExtra("data", status).putExtra("delete", false));
        }
    }
}
