/*
 * Binds StatusItems from a list the caller owns into grid cells, drawing images at reduced size
 * and videos as a thumbnail frame. Each ViewHolder registers itself as the click listener on the
 * picture, share and delete views. It passes the clicked view and the item's current adapter
 * position to the one OnItemClickListener, which tells the buttons apart by view id.
 */
package _test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrabex.statussaver.whatswebscan.directchat.R;

import java.util.ArrayList;

/**
 * The grid of statuses: each item shows its picture (the image itself, or a frame of the video)
 * with share and delete buttons. A click on any of them reaches the listener with that view and
 * the item's position.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<StatusItem> items;
    private final OnItemClickListener listener;

    public StatusAdapter(Context context, ArrayList<StatusItem> items, OnItemClickListener listener) {
        this.context = context;
        // The list is kept, not copied, so the caller changes it in place and must then notify the
        // adapter.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatusItem item = items.get(position);
        // The picture is decoded again on each bind; nothing is cached between binds.
        holder.status.setImageBitmap(item.isImage() ? decodeSmall(item.getPath())
                : ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Decodes the image at about the size of a grid cell. */
    private static Bitmap decodeSmall(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while half of the reduced width still reaches 360. A 1440 wide
        // image goes to 2, then to 4, and stops because 1440 / 8 = 180, so it decodes 360 pixels
        // wide. An unreadable file leaves outWidth at -1, so the size stays 1 and the second
        // decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= 360) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView status;

        ViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.iv_status);
            status.setOnClickListener(this);
            itemView.findViewById(R.id.iv_share).setOnClickListener(this);
            itemView.findViewById(R.id.iv_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder whose item is pending removal has no position, and its clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, position);
            }
        }
    }
}
