/*
 * Wraps an inflated LinearLayout and finds its tab row and back button once, in the private
 * constructor that bind calls. A click listener set here is stored and attached to the back
 * button. The LiveData of ranking items is only stored for callers to read back, and nothing in
 * this class reads it.
 */
package com.health.liaoyu.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.R;
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean;

import java.util.ArrayList;

/**
 * Binding of layout activity_star_rank: its tab row, the back button's click listener and the
 * items of the selected ranking.
 */
public class ActivityStarRankBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final TabLayout tabLayout;
    /**
     * Private, so the back button can be reached only through setOnClickListener.
     */
    private final View backView;
    private View.OnClickListener onClickListener;
    private MutableLiveData<ArrayList<ChatRecommItemsBean>> data;

    private ActivityStarRankBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tabLayout = rootView.findViewById(R.id.tab_layout);
        this.backView = rootView.findViewById(R.id.iv_back);
    }

    public static ActivityStarRankBinding bind(View root) {
        return new ActivityStarRankBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        backView.setOnClickListener(listener);
    }

    public MutableLiveData<ArrayList<ChatRecommItemsBean>> getData() {
        return data;
    }

    public void setData(MutableLiveData<ArrayList<ChatRecommItemsBean>> data) {
        // Only the holder is kept and no observer is registered here, so values posted to it
        // change nothing until a caller observes it.
        this.data = data;
    }
}
