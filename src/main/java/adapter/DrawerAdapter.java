/*
 * Shows drawer menu rows from titles and icons passed to setContent, and turns a tapped row's
 * position into a menu item for the owning fragment. Positions 0, 1 and 2 map to downloaded
 * videos, share and feedback, in that order. The row count follows titles, while icons and items
 * are read at the same position. Each must therefore hold at least as many entries. Until
 * setContent runs, the drawer has zero rows.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.fragment.MYPICPVMZ_DrawerFragment;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    public List<MYPICPVMZ_DrawerFragment.MenuItem> items = new ArrayList<>();
    public List<Integer> icons = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public MYPICPVMZ_DrawerFragment fragment;

    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView icon;
        public TextView title;

        public DrawerViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.rv_drawer_adapter);
            this.icon = view.findViewById(R.id.iv_drawer_action);
            this.title = view.findViewById(R.id.tv_drawer_action_name);
        }
    }

    public DrawerAdapter(Context context, MYPICPVMZ_DrawerFragment fragment) {
        this.fragment = fragment;
        this.items.add(MYPICPVMZ_DrawerFragment.MenuItem.DOWNLOADED_VIDEOS);
        this.items.add(MYPICPVMZ_DrawerFragment.MenuItem.SHARE);
        this.items.add(MYPICPVMZ_DrawerFragment.MenuItem.FEEDBACK);
    }

    @Override
    public int getItemCount() {
        // Counting titles means a titles list longer than icons would throw when the extra row
        // binds.
        return this.titles.size();
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DrawerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_adapter, viewGroup, false));
    }

    public void setContent(List<String> titles, List<Integer> icons) {
        // Both lists are kept by reference, not copied.
        this.titles = titles;
        this.icons = icons;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, final int position) {
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        // Each bind resets the row to white, so no highlight carries over on a recycled view.
        holder.root.setBackgroundColor(Color.WHITE);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onMenuItemSelected(items.get(position));
                // Runs after the fragment has handled the item and rebinds every row.
                DrawerAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
