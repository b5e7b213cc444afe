/*
 * Builds every row in code: the holder makes a LinearLayout holding an ImageView and a TextView,
 * stacked for the icon grid or side by side when rows is set. Binding loads the icon with Glide,
 * sets the title and its visibility, and opens the entry's uri through CommonUtils on a tap. The
 * list is used as given and a null list shows nothing.
 */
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
 * out when showTitle is off), or as rows with the icon beside the name; a tap opens the entry's
 * link.
 */
public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.Holder> {

    private final Context context;
    private final boolean showTitle;
    private final List<LuckyTabItem> items;
    private final boolean rows;

    public EntranceAdapter(Context context, List<LuckyTabItem> items) {
        this(context, true, items);
    }

    public EntranceAdapter(Context context, boolean showTitle, List<LuckyTabItem> items) {
        this(context, showTitle, items, false);
    }

    /**
     * The public constructors chain here with rows off and showTitle defaulting to on, so only
     * subclasses can choose the row form.
     */
    protected EntranceAdapter(Context context, boolean showTitle, List<LuckyTabItem> items, boolean rows) {
        this.rows = rows;
        this.context = context;
        this.showTitle = showTitle;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(context, rows);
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

        Holder(Context context, boolean row) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            // Row form uses 12 dp padding and a 24 dp icon, the stacked form 8 dp padding and a 40
            // dp icon.
            int padding = CommonUtils.dp2px(context, row ? 12f : 8f);
            root.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            root.setGravity(row ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);
            if (row) {
                // Only the row form asks for full width and wrapped height; the stacked form
                // leaves its layout params to the RecyclerView.
                root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            icon = new ImageView(context);
            int size = CommonUtils.dp2px(context, row ? 24f : 40f);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            // In the row form the title is set off from the icon by the row's padding.
            title.setPadding(row ? padding : 0, 0, 0, 0);
            root.addView(title);
        }
    }
}
