/*
 * Shows apps as rows, each with a name and a Glide-loaded logo. Tapping the logo opens the app's
 * link through an ACTION_VIEW intent started from the activity. Any exception while opening shows
 * an "App Not Found" toast. The list is held by reference, so callers must notify the adapter
 * after changing it.
 */
package app.appstore;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.AppViewHolder> {
    public List<AppItem> apps;
    public MYPICPVMZ_MoreAppActivity activity;
    public LayoutInflater inflater;

    public AppStoreAdapter(MYPICPVMZ_MoreAppActivity activity, List<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
        // Built once from the activity and reused for every row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_appstore_splash, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        holder.name.setText(apps.get(position).getTitle());
        // centerCrop fills the logo view and crops whatever overflows.
        Glide.with(activity).load(apps.get(position).getImageUrl()).centerCrop().into(holder.logo);
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityNotFoundException, raised when nothing handles the link, is caught here.
                // So is a get(-1) on a removed row whose position is NO_POSITION.
                try {
                    // The row's position now, not when it was bound.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(holder.getAdapterPosition()).getLink())));
                } catch (Exception e) {
                    Toast.makeText(activity, "App Not Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView logo;

        public AppViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.imglogo);
            name = itemView.findViewById(R.id.txtname);
        }
    }
}
