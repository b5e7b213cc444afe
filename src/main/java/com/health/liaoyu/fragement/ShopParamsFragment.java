/*
 * Shows a product's parameters as a list of bulleted "key: value" rows. newInstance stores the
 * serializable parameters in the fragment arguments. onCreateView inflates the layout and keeps
 * the list view, and onActivityCreated reads the parameters back and calls setupParams.
 * setupParams binds an adapter and, when the host is NewShopItemDetailActivity, hands this
 * fragment's root view to that activity's pager as page 1. setupParams relies on onCreateView
 * having run first, because it uses listParams and getView().
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.NewShopItemDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.DetailParamsInfo;
import com.health.liaoyu.entity.ProductParamsMessage;
import com.health.liaoyu.view.AdaptiveViewPager;
import com.health.liaoyu.view.MyListView;

import java.util.ArrayList;

public class ShopParamsFragment extends BaseFragment {

    private ProductParamsMessage productParams;

    private AdaptiveViewPager adaptiveViewPager;

    private MyListView listParams;

    /**
     * Passing the parameters through the arguments bundle lets the framework restore them if it
     * recreates the fragment.
     */
    public static ShopParamsFragment newInstance(ProductParamsMessage productParams) {
        ShopParamsFragment fragment = new ShopParamsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productParams",productParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_shop_params, null);
        listParams = (MyListView)view.findViewById(R.id.list_params);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            productParams = (ProductParamsMessage) args.getSerializable("productParams");
        }
        setupParams();
    }

    private void setupParams(){
        // Parameters are null when the fragment was built without newInstance or given null; then
        // no adapter is bound and the pager never gets this page.
        if(productParams == null){
            return;
        }
        // A null or empty list leaves the list without an adapter, but the page is still
        // registered with the pager below.
        if(productParams.getParams()!=null&&productParams.getParams().size()>0){
            ParamsAdapter paramsAdapter = new ParamsAdapter(productParams.getParams());
            listParams.setAdapter(paramsAdapter);
        }
        // Register this page's view with the host activity's pager so it can size itself
        if(getActivity() instanceof NewShopItemDetailActivity) {
            adaptiveViewPager = ((NewShopItemDetailActivity) getActivity()).getDescPager();
            if(adaptiveViewPager!=null){
                adaptiveViewPager.addPageView(1, this.getView());
            }
        }
    }

    class ViewHolder{
        TextView textView;
    }

    class ParamsAdapter extends BaseAdapter {

        private ArrayList<DetailParamsInfo> items = new ArrayList<DetailParamsInfo>();

        /**
         * setupParams only passes a non-null, non-empty list, so getCount never sees null.
         */
        public ParamsAdapter(ArrayList<DetailParamsInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled, and the holder caches the TextView so findViewById runs only
            // once per inflated row.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_param, null);
                holder.textView = (TextView)convertView.findViewById(R.id.tv_params);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            DetailParamsInfo item = items.get(position);
            // A row whose key and value are both empty is hidden rather than dropped, so getCount
            // still counts it.
            if(TextUtils.isEmpty(item.getParamKey()) && TextUtils.isEmpty(item.getParamValue())){
                convertView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(convertView, View.GONE);
            }else{
                // A recycled view may have been hidden for an earlier empty row, so visibility
                // must be reset here.
                convertView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(convertView, View.VISIBLE);
                String key = item.getParamKey() + ": ";
                String value = item.getParamValue();

                // For key "Weight" and value "2kg" this renders a black bullet, then "Weight: 2kg"
                // in grey.
                String strParams = "<font color='#000000'><big>"+ "•" +"</big></font>" + " " + "<font color='#666666'>"+key+value+"</font>";
                holder.textView.setText(Html.fromHtml(strParams));
            }
            return convertView;
        }
    }
}
