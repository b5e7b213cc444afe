/*
 * Shows keyword entities as centered, padded TextViews in a RecyclerView, with each background
 * picked from the entity's checked flag at bind time. A tap forwards the entity and its holder to
 * the registered listener. The adapter never changes the checked flag itself, so a row's look
 * changes only when the entity is updated and the row is bound again or restyled through the
 * holder.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.R;
import com.health.liaoyu.entity.KeyWordsEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The reasons to choose from (complaint or evaluation words): one cell a word, drawn as chosen
 * while its entity is checked; a tap goes to the listener, which decides.
 */
public class KeyWordsAdapter extends RecyclerView.Adapter<KeyWordsAdapter.ViewHolder> {

    /**
     * Receives the tapped entity together with its holder, which exposes wordView for restyling in
     * place.
     */
    public interface OnItemClickListener {
        void onItemClick(KeyWordsEntity entity, ViewHolder viewHolder);
    }

    private final List<KeyWordsEntity> items;
    private final Context context;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public KeyWordsAdapter(List<KeyWordsEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 8dp on every side, converted to pixels for this display.
        int padding = CommonUtils.dp2px(context, 8f);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final KeyWordsEntity entity = items.get(position);
        holder.wordView.setText(entity.getWord());
        holder.wordView.setBackgroundResource(entity.isChecked()
                ? R.drawable.icon_evaluate_item_on : R.drawable.icon_evaluate_item);
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.wordView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(entity, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;

        ViewHolder(TextView wordView) {
            super(wordView);
            this.wordView = wordView;
        }
    }
}
