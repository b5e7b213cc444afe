/*
 * RecyclerView counterpart of TextRowAdapter: subclasses supply rowText, and each holder is one
 * full-width padded TextView. addData and clear change the shared list without telling the
 * RecyclerView, so callers such as QuestionAdapter2 must notify afterwards.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * A RecyclerView list of plain text rows, one an item; subclasses say what a row reads.
 */
public abstract class TextRowListAdapter<T> extends RecyclerView.Adapter<TextRowListAdapter.Holder> {

    protected final Context context;
    /**
     * The list passed in, not a copy; addData and clear change it in place.
     */
    protected final List<T> items;

    protected TextRowListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract CharSequence rowText(T item);

    /**
     * Appends without notifying; a null list adds nothing.
     */
    public void addData(List<T> more) {
        if (more != null) {
            items.addAll(more);
        }
    }

    /**
     * Empties without notifying.
     */
    public void clear() {
        items.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = CommonUtils.dp2px(context, 12f);
        view.setPadding(padding, padding, padding, padding);
        // Full width with wrap height, so long text wraps within the screen.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(rowText(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
