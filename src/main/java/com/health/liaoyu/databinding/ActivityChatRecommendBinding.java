/*
 * Wraps an inflated LinearLayout and looks up its recycler list and close image once, in the
 * private constructor that bind calls. Setting a click listener stores it and attaches it to the
 * close image. Setting the items stores them and toggles the list's visibility. The lifecycle
 * owner is only stored and returned.
 */
package com.health.liaoyu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.health.liaoyu.R;
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean;

import java.util.List;

/**
 * Binding of layout activity_chat_recommend: the list of recommended consultants, the close
 * button (and its click listener) and the items shown.
 */
public class ActivityChatRecommendBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final RecyclerView rcyRecom;
    public final ImageView imageView;
    private View.OnClickListener clickListener;
    private LifecycleOwner lifecycleOwner;
    private List<ChatRecommItemsBean> chatList;

    private ActivityChatRecommendBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.rcyRecom = rootView.findViewById(R.id.rcy_recom);
        this.imageView = rootView.findViewById(R.id.iv_closes);
    }

    public static ActivityChatRecommendBinding bind(View root) {
        // The root must be a LinearLayout; any other view makes the cast throw ClassCastException.
        return new ActivityChatRecommendBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public RecyclerView getRecyclerView() {
        return rcyRecom;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // Passing null clears the listener on the close image as well as the stored one.
        imageView.setOnClickListener(listener);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public List<ChatRecommItemsBean> getChatList() {
        return chatList;
    }

    /**
     * The items shown; the list hides while there are none.
     */
    public void setChatList(List<ChatRecommItemsBean> items) {
        chatList = items;
        // Null and an empty list both hide the list with GONE, so it takes no space; any non-empty
        // list shows it again.
        rcyRecom.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setItems(List<ChatRecommItemsBean> items) {
        // Same as setChatList: both names update the same field and the same visibility.
        setChatList(items);
    }
}
