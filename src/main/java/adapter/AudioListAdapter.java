/*
 * Shows audio tracks as rows with title, one-line album, optional artwork and play or pause icons,
 * marking at most one row as selected. The selected row shows the pause icon and the Use button;
 * every other row shows the play icon. Taps go to the hosting activity: a row tap calls
 * togglePlayback and a Use tap calls showEditor, both with the row's index. The context must be
 * that activity because it is cast on each tap.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AudioInfo;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_AudioListActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    public Context context;
    public int selectedPosition;
    /**
     * Filled by copying the constructor's elements, so later changes to the caller's list do not
     * reach this adapter.
     */
    public ArrayList<AudioInfo> audios = new ArrayList<>();

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        public TextView albumText;
        public CardView useButton;
        public ImageView backgroundImage;
        public ImageView pauseIcon;
        public ImageView playIcon;
        public TextView nameText;

        public AudioViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tv_audio_name);
            this.albumText = view.findViewById(R.id.tv_audio_album);
            this.playIcon = view.findViewById(R.id.ic_action_play);
            this.pauseIcon = view.findViewById(R.id.ic_action_pause);
            this.backgroundImage = view.findViewById(R.id.ic_background_image);
            this.useButton = view.findViewById(R.id.cv_use);
        }
    }

    public AudioListAdapter(Context context, ArrayList<AudioInfo> audios) {
        // -1 matches no index, so every row starts with the play icon and a hidden Use button.
        this.selectedPosition = -1;
        this.context = context;
        this.audios.addAll(audios);
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /**
     * Rebinding every row lets the old selection lose its pause icon as well. For example, moving
     * from 1 to 3 redraws both rows.
     */
    public void setSelectedPosition(int position, int type) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int index) {
        AudioInfo audio = audios.get(index);
        holder.nameText.setText(audio.getTitle());
        holder.albumText.setText(audio.getAlbum());
        holder.albumText.setMaxLines(1);
        if (audio.getImage() != null) {
            try {
                // An exception while starting the load is only logged, and binding continues.
                com.bumptech.glide.Glide.with(this.context).load(audio.getImage()).centerCrop().into(holder.backgroundImage);
            } catch (Exception e) {
                Log.e("Errr: ", e.toString());
            }
        } else {
            // A recycled row drops the artwork of the track it showed before.
            com.bumptech.glide.Glide.with(this.context).clear(holder.backgroundImage);
        }
        // INVISIBLE keeps the Use button's space so every row keeps the same layout.
        if (this.selectedPosition == index) {
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.VISIBLE);
            holder.useButton.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.INVISIBLE);
        }
        // The index is captured at bind time. A context that is not the activity throws
        // ClassCastException here on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((MYPICPVMZ_AudioListActivity) context).togglePlayback(index);
            }
        });
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((MYPICPVMZ_AudioListActivity) context).showEditor(index);
            }
        });
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToRoot is false because RecyclerView attaches
        // rows itself.
        return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_adapter, parent, false));
    }

}
