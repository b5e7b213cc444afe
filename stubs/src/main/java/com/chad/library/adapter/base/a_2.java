/** Stand-in for BaseRecyclerViewAdapterHelper 4.x beta's QuickAdapterHelper (not served), under the
 *  shipped (minified) names the code uses: a_2 = QuickAdapterHelper, a_2.b_2 = its Builder
 *  (b = set the trailing load-more listener, a = build), a() = the adapter to put on the
 *  RecyclerView, c(state) / setLoadState(state) = the trailing load state. */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import loadmore.LoadMoreAdapter;
import paging.LoadState;

public class a_2 {
    private final LoadMoreAdapter trailing;
    private final ConcatAdapter adapter;

    private a_2(BaseQuickAdapter<?, ?> content, LoadMoreAdapter trailing) {
        this.trailing = trailing;
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        this.adapter = trailing == null ? new ConcatAdapter(config, content) : new ConcatAdapter(config, content, trailing);
    }

    /** The adapter to set on the RecyclerView. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> a() {
        return adapter;
    }

    public void setLoadState(LoadState state) {
        if (trailing != null) trailing.setLoadState(state);
    }

    /** setLoadState under its shipped (minified) name. */
    public void c(LoadState state) {
        setLoadState(state);
    }

    public static class b_2 {
        private final BaseQuickAdapter<?, ?> content;
        private LoadMoreAdapter trailing;

        public b_2(BaseQuickAdapter<?, ?> content) {
            this.content = content;
        }

        /** Adds the trailing load-more row. */
        public b_2 b(LoadMoreAdapter.Listener listener) {
            this.trailing = new LoadMoreAdapter(listener);
            return this;
        }

        /** Builds the helper. */
        public a_2 a() {
            return new a_2(content, trailing);
        }
    }
}
