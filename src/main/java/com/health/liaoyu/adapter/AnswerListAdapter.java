package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.entity.AnswerEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The questions waiting for the user's answer (pending list, my questions): one row a question,
 * its title or text and its state.
 */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.Holder> {

    /** Lets the page show its loading dialog while a row's request runs. */
    public interface AnswerListener {
        void onShowLoading(String message);

        void onHideLoading();
    }

    private final Context context;
    private final List<AnswerEntity> items;
    private AnswerListener answerListener;

    public AnswerListAdapter(Context context, List<AnswerEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    public void addData(List<AnswerEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clear() {
        items.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = CommonUtils.dp2px(context, 12f);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AnswerEntity item = items.get(position);
        String text = TextUtils.isEmpty(item.getTitle()) ? item.getContent() : item.getTitle();
        holder.text.setText(TextUtils.isEmpty(item.getStatusText()) ? text : text + "\n" + item.getStatusText());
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
