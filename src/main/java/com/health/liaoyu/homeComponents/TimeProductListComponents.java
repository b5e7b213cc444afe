/*
 * Renders a time-limited product block in two styles chosen by the JSON type. "timedProductList_0"
 * shows a title row and a grid backed by a TimedProductAdapter, and "timedProductList_1" shows the
 * first product's image, price and link. The constructor parses the "data" object into a TimedData
 * whose items are themselves TimedData entries. It also records the gap between the server's
 * "sysTime" and the device clock. Both styles share updateCountDown, which uses that gap to turn
 * the absolute "countdown" into remaining seconds and styles the timer per holder type.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.TimedProductAdapter;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CountDownView;
import com.health.liaoyu.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeProductListComponents extends HomeComponent{
    /**
     * These type strings double as the style passed to the adapter, which always receives type0.
     */
    public final String type0 = "timedProductList_0";
    public final String type1 = "timedProductList_1";
    private TimedData timedData;
    private TimedProductAdapter adapter;
    // server time minus device time, in seconds
    private long timeOffset;

    public TimeProductListComponents(JSONObject jsonObject, Activity activity){
        super(jsonObject,activity);
        timedData = (TimedData) parseData();
        if(timedData != null){
            // The adapter is given the parsed item list itself, whichever of the two types this
            // component has.
            adapter = new TimedProductAdapter(activity,timedData.items,type0);
        }
        // Example: a sysTime of 1000 while the device clock reads 990 gives an offset of 10.
        timeOffset = jsonObject.optLong("sysTime") - System.currentTimeMillis() / 1000;
    }



    @Override
    public com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent) {
        // Types other than the two supported ones get no holder.
        if(getType().equals(type0)){
            return new TimedProductHolder0(LayoutInflater.from(activity).inflate(R.layout.home_timed_0_layout, parent, false));
        }else if(getType().equals(type1)){
            return new TimedProductHolder1(LayoutInflater.from(activity).inflate(R.layout.home_timed_1_layout, parent, false));
        }
        return null;
    }


    @Override
    public void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder holder, int position) {
        if(getType().equals(type0)){
            TimedProductHolder0 myHolder= (TimedProductHolder0) holder;
            myHolder.title.setText(timedData.title);
            myHolder.subTitle.setText(timedData.subTitle);

            // The grid is given the adapter only when one was built in the constructor.
            if(adapter != null){
                myHolder.grid.setAdapter(adapter);
            }

            updateCountDown(myHolder,timedData);

            myHolder.topAction.setOnClickListener(new UriClickListener(timedData.uri));
            if (StringUtils.isEmpty(timedData.uri)){
                setLinkStyle(myHolder.subTitle);
            }else {
                setLinkStyle(myHolder.subTitle,false);
            }
        }else if(getType().equals(type1)){
            TimedProductHolder1 myHolder = (TimedProductHolder1) holder;

            if(timedData != null && timedData.items != null && timedData.items.size()>0){
                // Only the first item appears in this style. The cast holds because the TimedData
                // constructor fills items with TimedData objects only. Its cover is loaded with
                // the common image suffix, and default_img shows until the cover arrives.
                TimedData checkItem = (TimedData) timedData.items.get(0);
                ((RequestBuilder) Glide.with(activity).load(checkItem.cover + CommonUtils.IMAGE_SUFFIX)
                        .placeholder(R.drawable.default_img))
                        .into(myHolder.image);
                if(!TextUtils.isEmpty(String.valueOf(checkItem.price))){
                    // The price is prefixed with the fullwidth yen/yuan sign; a price of 12.5
                    // shows as ￥12.5.
                    myHolder.priceText.setText("\uffe5" + String.valueOf(checkItem.price));
                    myHolder.priceText.setVisibility(View.VISIBLE);
                    // Each visibility change is also reported to VdsAgent, the GrowingIO SDK hook,
                    // next to the real call.
                    VdsAgent.onSetViewVisibility(myHolder.priceText, View.VISIBLE);
                }else{
                    myHolder.priceText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(myHolder.priceText, View.GONE);
                }

                // The product area opens the item's uri, which falls back to the block's uri when
                // the item has none.
                myHolder.shopLayout.setOnClickListener(new UriClickListener(checkItem.uri));

            }
            myHolder.titleText.setText(timedData.title);
            myHolder.subTitleText.setText(timedData.subTitle);

            updateCountDown(myHolder,timedData);

            // TimedProductHolder1 declares its own itemView, so this listener goes on the inner
            // layout with id itemView, not on the row's root view.
            myHolder.itemView.setOnClickListener(new UriClickListener(timedData.uri));

        }

    }

    @Override
    public String[] getSupportedTypes() {
        return new String[]{type0,type1};
    }

    public ApiModel parseData() {
        return new TimedData(json.optJSONObject("data"));
    }

    /**
     * A countdown of 0, including a missing field, hides the timer. Otherwise the timer view is
     * built only while the layout is empty, so later binds of the same holder keep the first view
     * and its starting time. The remaining time is countdown minus the device time minus
     * timeOffset. Example: with an offset of 10, a countdown of 1600 and a device time of 995, the
     * timer starts at 595.
     */
    public void updateCountDown(CountDownHolder holder,TimedData item){
        if(item != null && item.countdown != 0){
            holder.countDownLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.countDownLayout, View.VISIBLE);
            if(holder.countDownLayout.getChildCount() == 0){

                CountDownView countDownView = new CountDownView(activity);
                holder.countDownLayout.removeAllViews();
                holder.countDownLayout.addView(countDownView.getView());
                countDownView.setRemainingSeconds(item.countdown - System.currentTimeMillis() / 1000 - timeOffset);
                countDownView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

                // Style 0 gets 12dp grey text on a transparent background; style 1 gets 16dp black
                // text, 4dp spacing and light grey time boxes.
                if(holder instanceof TimedProductHolder0){
                    countDownView.setTextColor(activity.getResources().getColor(R.color.grey_main));
                    countDownView.setSeparatorColor(activity.getResources().getColor(R.color.grey_main));
                    countDownView.setTextSize(CommonUtils.dpToPx(activity, 12));
                    countDownView.setTimeBackgroundColor(activity.getResources().getColor(R.color.transparent));
                }else if(holder instanceof TimedProductHolder1){
                    countDownView.setTextColor(activity.getResources().getColor(R.color.black));
                    countDownView.setSeparatorColor(activity.getResources().getColor(R.color.black));
                    countDownView.setTextSize(CommonUtils.dpToPx(activity, 16));
                    countDownView.setSpacing(CommonUtils.dpToPx(activity, 4));
                    countDownView.setTimeBackgroundColor(activity.getResources().getColor(R.color.grey_light));
                }
            }
        }else{
            holder.countDownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.countDownLayout, View.GONE);
        }

    }



    /**
     * Serves both as the block and as each product. The block fills title, subTitle, cover, uri
     * and countdown. Each product fills title from "name", cover from "img", plus price, oriPrice
     * and uri.
     */
    public class TimedData implements ApiModel{
        public String title;
        public String subTitle;
        public String cover;
        public String uri;
        public long countdown;

        public double price;
        public double oriPrice;

        ArrayList<ApiModel> items = new ArrayList<>();


        public TimedData(){

        }

        public TimedData(JSONObject jsonObject){

            // A null object leaves every field empty or zero and items empty.
            if(jsonObject == null) return;
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            cover = jsonObject.optString("cover");
            uri = jsonObject.optString("uri");
            countdown = jsonObject.optLong("countdown",0);

            JSONArray array = jsonObject.optJSONArray("items");
            if(array != null){
                items.clear();
                for(int i = 0;i<array.length();i++){
                    JSONObject item = array.optJSONObject(i);
                    if(item != null){
                        TimedData data = new TimedData();
                        data.title = item.optString("name");
                        // A missing price becomes 0, while a missing or non-numeric oriPrice
                        // becomes NaN under org.json's optDouble.
                        data.price = item.optDouble("price",0);
                        data.oriPrice = item.optDouble("oriPrice");
                        data.cover = item.optString("img");
                        // An item without its own "uri" inherits the block's uri, which was read
                        // just above.
                        data.uri = item.optString("uri",uri);
                        items.add(data);
                    }
                }
            }
        }


    }

    /**
     * Shared base so updateCountDown can take either holder and find the timer container by the
     * same id.
     */
    static class CountDownHolder extends com.aspsine.irecyclerview.IViewHolder{
        LinearLayout countDownLayout;

        public CountDownHolder(View itemView) {
            super(itemView);
            countDownLayout = (LinearLayout) itemView.findViewById(R.id.countDownLayout);
        }
    }

    static class TimedProductHolder0 extends CountDownHolder {
        LinearLayout topAction;
        TextView title;
        TextView subTitle;
        MyGridView grid;

        public TimedProductHolder0(View itemView) {
            super(itemView);
            topAction = (LinearLayout) itemView.findViewById(R.id.topAction);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            grid = (MyGridView) itemView.findViewById(R.id.gv);
        }
    }

    static class TimedProductHolder1 extends CountDownHolder{
        /**
         * Hides the inherited itemView; code using this field through a TimedProductHolder1
         * reference gets the inner layout with id itemView.
         */
        LinearLayout itemView;
        RelativeLayout shopLayout;
        ImageView image;
        TextView priceText;
        TextView titleText;
        TextView subTitleText;

        public TimedProductHolder1(View itemView) {
            super(itemView);
            this.itemView = (LinearLayout) itemView.findViewById(R.id.itemView);
            shopLayout = (RelativeLayout) itemView.findViewById(R.id.rl_shop);
            image = (ImageView) itemView.findViewById(R.id.iv_shop);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            titleText = (TextView) itemView.findViewById(com.health.liaoyu.R.id.tv_title);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_subTitle);
        }
    }
}
