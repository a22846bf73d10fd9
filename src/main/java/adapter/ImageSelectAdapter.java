/*
 * Feeds a grid of picked image thumbnails from a list of path strings, loading each one with Glide
 * and center-cropping it. Tapping a thumbnail passes its position back to the hosting activity's
 * pickImage, so the context given to the constructor must be a MYPICPVMZ_VideoCreatingActivity.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoCreatingActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;

public class ImageSelectAdapter
        extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> {

    public ArrayList<String> imagePaths = new ArrayList<>();
    public Context context;

    public ImageSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        // The signature changes on every bind, so Glide builds a fresh cache key and reloads the
        // image instead of reusing a cached copy for the same path.
        Glide.with(context).load(imagePaths.get(position)).apply(RequestOptions.centerCropTransform())
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MYPICPVMZ_VideoCreatingActivity) context).pickImage(position);
            }
        });

    }

    public void setImagePaths(ArrayList<String> paths) {
        // The list is held by reference, not copied; a null list is allowed because getItemCount
        // then reports zero.
        imagePaths = paths;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_selection_adapter_layout, parent, false);

        return new ImageViewHolder(view);
    }

    public class ImageViewHolder
            extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public ImageViewHolder(View view) {
            super(view);

            this.thumbnail = view.findViewById(R.id.iv_selected);

        }
    }
}
