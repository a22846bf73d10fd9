package app.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a scroll leaves the list unable to scroll further down.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }
}
