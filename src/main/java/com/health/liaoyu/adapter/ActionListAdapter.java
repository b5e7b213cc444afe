package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.entity.LuckyTabItem;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * The list of actions on the personal center: one row an entry, its icon and name; a tap opens
 * the entry's link.
 */
public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.Holder> {

    private final Context context;
    private final List<LuckyTabItem> items;

    public ActionListAdapter(Context context, List<LuckyTabItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LuckyTabItem item = items.get(position);
        Glide.with(context).load(item.getIcon()).into(holder.icon);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> CommonUtils.openUri(context, item.getUri()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            int padding = CommonUtils.dp2px(context, 12f);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            int size = CommonUtils.dp2px(context, 24f);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            title.setPadding(padding, 0, 0, 0);
            root.addView(title);
        }
    }
}
