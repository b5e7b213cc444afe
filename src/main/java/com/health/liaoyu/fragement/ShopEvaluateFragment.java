/*
 * Builds one review tab from its arguments and shows the review layout with its empty-state text
 * set. The tab type, item id and city id are kept in the arguments Bundle, so they come back with
 * the fragment.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.health.liaoyu.R;

/**
 * One tab of an item's reviews ("type" 0 all, 1 with pictures) for the item "goodsId" in the city
 * "cityId"; the hosting page gets the tabs' counts through {@link TabCountListener}.
 */
public class ShopEvaluateFragment extends Fragment {

    public interface TabCountListener {
        void onTabCountChanged(int prep, int complete);
    }

    public static ShopEvaluateFragment newInstance(int type, int goodsId, int cityId) {
        ShopEvaluateFragment fragment = new ShopEvaluateFragment();
        // Uses arguments rather than constructor fields, so the values survive when the fragment
        // is recreated.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("goodsId", goodsId);
        args.putInt("cityId", cityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_shop_evaluate, container, false);
        ((TextView) view.findViewById(R.id.tv_empty)).setText("暂无评价");
        return view;
    }
}
