/** Stand-in for BaseRecyclerViewAdapterHelper 4.x beta's QuickAdapterHelper (not served): its
 *  Builder takes the trailing load-more listener (setTrailingLoadStateAdapter) and builds the
 *  helper; getAdapter() is the adapter to put on the RecyclerView, trailingLoadState the trailing
 *  load state. */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import loadmore.LoadMoreAdapter;
import paging.LoadState;

public class QuickAdapterHelper {
    private final LoadMoreAdapter trailing;
    private final ConcatAdapter adapter;

    private QuickAdapterHelper(BaseQuickAdapter<?, ?> content, LoadMoreAdapter trailing) {
        this.trailing = trailing;
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        this.adapter = trailing == null ? new ConcatAdapter(config, content) : new ConcatAdapter(config, content, trailing);
    }

    /** The adapter to set on the RecyclerView. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    public LoadState getTrailingLoadState() {
        return trailing != null ? trailing.getLoadState() : new LoadState.NotLoading(false);
    }

    public void setTrailingLoadState(LoadState state) {
        if (trailing != null) trailing.setLoadState(state);
    }

    public static class Builder {
        private final BaseQuickAdapter<?, ?> content;
        private LoadMoreAdapter trailing;

        public Builder(BaseQuickAdapter<?, ?> content) {
            this.content = content;
        }

        /** Adds the trailing load-more row. */
        public Builder setTrailingLoadStateAdapter(LoadMoreAdapter.Listener listener) {
            this.trailing = new LoadMoreAdapter(listener);
            return this;
        }

        public QuickAdapterHelper build() {
            return new QuickAdapterHelper(content, trailing);
        }
    }
}
