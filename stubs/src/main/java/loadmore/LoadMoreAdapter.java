/** Stand-in for BaseRecyclerViewAdapterHelper 4.x beta's trailing load-state adapter (not served):
 *  one footer row after the list that shows the paging.LoadState
 *  and asks its Listener for the next page when it comes into view. */
package loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import paging.LoadState;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        /** The user asks again after a failed load (paging.LoadState has no error state, so unused here). */
        void onRetryLoad();

        /** The footer came into view while more pages are expected. */
        void onLoadMore();

        boolean isLoadAllowed();
    }

    private final Listener listener;
    private LoadState loadState = LoadState.None.INSTANCE;

    public LoadMoreAdapter(Listener listener) {
        this.listener = listener;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setLoadState(LoadState state) {
        boolean wasShown = shown(loadState);
        boolean isShown = shown(state);
        loadState = state;
        if (wasShown && !isShown) notifyItemRemoved(0);
        else if (!wasShown && isShown) notifyItemInserted(0);
        else if (isShown) notifyItemChanged(0);
    }

    private static boolean shown(LoadState state) {
        return !(state instanceof LoadState.None);
    }

    @Override
    public int getItemCount() {
        return shown(loadState) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView text = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setOnClickListener(v -> {
            if (loadState instanceof LoadState.NotLoading && !loadState.getEndOfPaginationReached()) {
                setLoadState(LoadState.Loading.INSTANCE);
                listener.onLoadMore();
            }
        });
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        if (loadState instanceof LoadState.Loading) {
            text.setText("正在加载...");
        } else if (loadState.getEndOfPaginationReached()) {
            text.setText("没有更多了");
        } else {
            text.setText("点击加载更多");
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (loadState instanceof LoadState.NotLoading && !loadState.getEndOfPaginationReached()
                && listener.isLoadAllowed()) {
            holder.itemView.post(() -> {
                setLoadState(LoadState.Loading.INSTANCE);
                listener.onLoadMore();
            });
        }
    }
}
