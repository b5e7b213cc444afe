/*
 * Turns home-feed modules into text cards. items gives the order and types, moduleData maps a type
 * to the data loaded for it, and only items whose type has data are counted and bound. Each card
 * is a code-built vertical layout with a bold title looked up by type in TITLES and a body that
 * describe builds from that data. Every setter redraws the whole list, and the shown list is
 * rebuilt on each count and bind, so positions always refer to the filtered order.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.api.AnniResp;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.api.VideoResp;
import com.health.liaoyu.entity.AnniEntity;
import com.health.liaoyu.entity.FestivalEntity;
import com.health.liaoyu.entity.LiveMoudleEntity;
import com.health.liaoyu.entity.MovementItem;
import com.health.liaoyu.entity.StrategyNewEntity;
import com.health.liaoyu.entity.WishesEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ModuleStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home feed: one card a module, in the fragment's order, with the module's name and what its
 * loaded data says (its entries' names, a reading's text, how many there are). A module shows
 * once its data has come; a removed module goes with its data.
 */
public class MovementAdapter extends RecyclerView.Adapter<MovementAdapter.Holder> {

    /**
     * Indexed directly by module type, e.g. type 7 reads index 7; types at or beyond the array
     * length get an empty title.
     */
    private static final String[] TITLES = {"", "生日动态", "推荐", "历史上的今天", "名人生日", "纪念日", "节日",
            "今日塔罗", "倒计时", "通知", "今日运势", "祝福", "社区", "问答", "攻略", "聊天", "视频", "占卜", "", "占卜推荐", "直播"};

    private final Context context;
    private final List<MovementItem> items = new ArrayList<>();
    /**
     * Keyed by module type. Holding a key, even with null data, is what makes that module's card
     * appear.
     */
    private final HashMap<Integer, Object> moduleData = new HashMap<>();
    /**
     * Replaced wholesale by setWishes, not merged.
     */
    private HashMap<String, ArrayList<WishesEntity>> wishes = new HashMap<>();

    public MovementAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MovementItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Passes the adapter's own copy, after it has been filled, to ModuleStateUtils.
        ModuleStateUtils.setShownModules(this.items);
        notifyDataSetChanged();
    }

    public void removeModule(int type) {
        // Dropping the data hides the card while the item keeps its place in the order, so
        // setModuleData for the same type brings the card back in place.
        moduleData.remove(type);
        notifyDataSetChanged();
    }

    public void setModuleData(int type, Object data) {
        // A later call for the same type replaces the earlier data.
        moduleData.put(type, data);
        notifyDataSetChanged();
    }

    public void setWishes(HashMap<String, ArrayList<WishesEntity>> wishes) {
        this.wishes = wishes;
        notifyDataSetChanged();
    }

    /** A module's card holds no player or request, so there is nothing to free. */
    public void release(int position) {
    }

    private List<MovementItem> shown() {
        // For example, items of types [1, 7, 14] with data for 7 and 14 give two cards: position 0
        // is type 7 and position 1 is type 14.
        List<MovementItem> shown = new ArrayList<>();
        for (MovementItem item : items) {
            if (moduleData.containsKey(item.getType())) {
                shown.add(item);
            }
        }
        return shown;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtils.dp2px(context, 12f);
        card.setPadding(padding, padding, padding, padding);
        return new Holder(card);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MovementItem item = shown().get(position);
        int type = item.getType();
        holder.title.setText(type < TITLES.length ? TITLES[type] : "");
        holder.body.setText(describe(moduleData.get(type)));
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    private String describe(Object data) {
        // Lists are described entry by entry and joined by newlines, skipping empty results, e.g.
        // two AnniEntity named A and B give "A\nB".
        if (data instanceof List) {
            StringBuilder text = new StringBuilder();
            for (Object entry : (List<?>) data) {
                String line = describe(entry);
                if (!line.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
            return text.toString();
        }
        // A wrapped response reuses the list case through recursion.
        if (data instanceof AnniResp) {
            return describe(((AnniResp) data).getAnniversaries());
        }
        if (data instanceof AnniEntity) {
            return ((AnniEntity) data).getName();
        }
        if (data instanceof FestivalEntity) {
            return ((FestivalEntity) data).getName() + " " + ((FestivalEntity) data).getDate();
        }
        if (data instanceof TarotDetailResp) {
            return ((TarotDetailResp) data).getDescription();
        }
        if (data instanceof WishesEntity) {
            return ((WishesEntity) data).getText();
        }
        if (data instanceof LiveMoudleEntity) {
            return ((LiveMoudleEntity) data).getCount() + " 人在直播";
        }
        if (data instanceof VideoResp) {
            return ((VideoResp) data).getVideos().size() + " 个视频";
        }
        // Null topics fall through to the empty result instead of being counted.
        if (data instanceof StrategyNewEntity && ((StrategyNewEntity) data).getTopics() != null) {
            return ((StrategyNewEntity) data).getTopics().size() + " 个话题";
        }
        // Null and unlisted types produce an empty body.
        return "";
    }

    /**
     * Creates the title and body views and adds them to the card in that order.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;

        Holder(LinearLayout card) {
            super(card);
            title = new TextView(card.getContext());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            body = new TextView(card.getContext());
            card.addView(title);
            card.addView(body);
        }
    }
}
