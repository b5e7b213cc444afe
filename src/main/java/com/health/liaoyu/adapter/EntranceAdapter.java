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
 * The row of entrance icons on the legacy tabs: each entry's icon over its name (the name is left
 * out when showTitle is off); a tap opens the entry's link.
 */
public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.Holder> {

    private final Context context;
    private final boolean showTitle;
    private final List<LuckyTabItem> items;

    public EntranceAdapter(Context context, List<LuckyTabItem> items) {
        this(context, true, items);
    }

    public EntranceAdapter(Context context, boolean showTitle, List<LuckyTabItem> items) {
        this.context = context;
        this.showTitle = showTitle;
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
        holder.title.setVisibility(showTitle ? TextView.VISIBLE : TextView.GONE);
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
            int padding = CommonUtils.dp2px(context, 8f);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);
            icon = new ImageView(context);
            int size = CommonUtils.dp2px(context, 40f);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            root.addView(title);
        }
    }
}
