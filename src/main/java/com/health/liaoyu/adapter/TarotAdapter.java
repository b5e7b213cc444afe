/*
 * RecyclerView list of tarot cards, one padded TextView each. setData swaps in the whole list and
 * redraws. Binding joins the card's name, its position text in corner brackets, its explanation
 * and its key words, skipping parts that are empty.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The key tarot cards of a question: one row a card, its name and position, what it means and
 * its key words.
 */
public class TarotAdapter extends RecyclerView.Adapter<TarotAdapter.Holder> {

    private final Context context;
    /**
     * Starts as an empty list, so getItemCount is 0 before setData is first called.
     */
    private List<QiniuUploadResp> data = new ArrayList<>();

    public TarotAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<QiniuUploadResp> data) {
        // null becomes an empty list. A non-null list is kept as given, so later changes to it
        // show only after another notify.
        this.data = data == null ? new ArrayList<QiniuUploadResp>() : data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = CommonUtils.dp2px(context, 10f);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QiniuUploadResp card = data.get(position);
        // A null name starts the text empty instead of with the word "null".
        StringBuilder text = new StringBuilder(card.getName() == null ? "" : card.getName());
        // Name "N" with position "P" gives "N「P」"; an empty or null position adds nothing.
        if (!TextUtils.isEmpty(card.getPositionAsk())) {
            text.append("「").append(card.getPositionAsk()).append("」");
        }
        if (!TextUtils.isEmpty(card.getExplain())) {
            text.append('\n').append(card.getExplain());
        }
        // Key words are joined by single spaces on their own line: ["a","b"] adds "\na b".
        if (card.getKeywords() != null && !card.getKeywords().isEmpty()) {
            text.append('\n').append(TextUtils.join(" ", card.getKeywords()));
        }
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
