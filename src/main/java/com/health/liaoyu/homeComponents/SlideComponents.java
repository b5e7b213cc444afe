/*
 * Renders a home-feed carousel from a JSON block in one of three styles. "slide_0" and "slide_1"
 * inflate a banner layout that a BannerController fills, and "slide_2" inflates an infinite pager
 * with a row of dot indicators. The data constructor parses the "data" object into a SlideData
 * holding the banners, height, birthPos and uri. That one parsed object feeds both view creation
 * and binding. Any other type gets no holder, and binding it does nothing.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.entity.BannerEntity;
import com.health.liaoyu.utils.BannerController;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.InfiniteViewPager;
import com.health.liaoyu.view.MyAutoSwitchPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideComponents extends HomeComponent{

    /**
     * Built only by the data constructor; a component made with the empty constructor leaves it
     * null.
     */
    private BannerController bannerController;

    private SlideData slideData;

    public SlideComponents(){

    }

    public SlideComponents(JSONObject jsonObject,Activity activity){
        super(jsonObject,activity);
        // parseData always returns a new SlideData, so slideData is non-null from here on, though
        // its banner list may be empty.
        slideData = (SlideData) parseData();
        // Example: "slide_0" with birthPos 2 gives false, while "slide_0" with birthPos -1, or any
        // "slide_1", gives true. When the data has no birthPos it stays 0, so a plain "slide_0"
        // passes false.
        boolean isSlide = getType().equals("slide_1") || slideData.birthPos == -1;
        bannerController = new BannerController(activity,isSlide);
    }


    @Override
    public com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent) {
        // Both banner styles share one layout; the only difference between them reaches the
        // controller through the flag passed at construction.
        if("slide_0".equals(getType()) || "slide_1".equals(getType())){
            View view = View.inflate(activity, R.layout.component_slide_banner,null);
            return new BannerViewHolder(view);
        }
        if("slide_2".equals(getType())){
            View view = View.inflate(activity, R.layout.component_slide_style2,null);
            Style2ViewHolder holder = new Style2ViewHolder(view);
            // Dots are drawn at creation with the first one selected, so the row is correct before
            // the pager reports any page.
            updateIndicators(holder.indicator,slideData.banners.size(),0);
            return holder;
        }
        // Types outside the three supported ones get no holder.
        return null;
    }



    @Override
    public void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder holder, int position) {
        if("slide_0".equals(getType()) || "slide_1".equals(getType())){
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Skips binding when the component was made without data and so has no controller.
            if(bannerController != null){
                bannerController.bind(slideData.birthPos, bannerHolder.container, bannerHolder.banner,bannerHolder.indicator, slideData);
            }
        }
        if("slide_2".equals(getType())){
            final Style2ViewHolder style2Holder = (Style2ViewHolder) holder;
            style2Holder.pager.setData(style2Holder.pagerLayout, getType(), slideData.banners);
            // The whole row opens the component-level uri, while each banner carries its own uri
            // as its action type.
            holder.itemView.setOnClickListener(new UriClickListener(slideData.uri));
            final com.aspsine.irecyclerview.IViewHolder finalHolder = holder;
            // Each bind installs a new listener, so the indicator it updates belongs to the holder
            // bound most recently.
            style2Holder.pager.setInfinitePageChangeListener(new InfiniteViewPager.InfinitePageChangeListener() {
                @Override
                public void onPositionSelected(int realPosition) {
                    // realPosition is used directly as the selected dot; a value outside 0..size-1
                    // leaves every dot unselected.
                    updateIndicators(((Style2ViewHolder)finalHolder).indicator,slideData.banners.size(),realPosition);
                }
            });
        }

    }



    @Override
    public String[] getSupportedTypes() {
        return new String[]{"slide_0","slide_1","slide_2"};
    }

    public ApiModel parseData() {
        return new SlideData(json.optJSONObject("data"));
    }


    /**
     * Holds the views that BannerController fills for the "slide_0" and "slide_1" styles.
     */
    static class BannerViewHolder extends com.aspsine.irecyclerview.IViewHolder{
        RelativeLayout container;
        MyAutoSwitchPager banner;
        LinearLayout indicator;
        BannerViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.itemView);
            banner = (MyAutoSwitchPager) itemView.findViewById(R.id.banner);
            indicator = (LinearLayout) itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * Holds the pager, its enclosing layout and the dot row for "slide_2".
     */
    static class Style2ViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        LinearLayout pagerLayout;
        InfiniteViewPager pager;
        LinearLayout indicator;

        Style2ViewHolder(View itemView) {
            super(itemView);
            pagerLayout = (LinearLayout) itemView.findViewById(R.id.ll_pager);
            pager = (InfiniteViewPager) itemView.findViewById(R.id.pager_img);
            indicator = (LinearLayout) itemView.findViewById(R.id.indicator);
        }
    }


    /**
     * An inner class rather than a static one, so it can only be created through a component
     * instance.
     */
    public class SlideData implements ApiModel {
        ArrayList<BannerEntity> banners = new ArrayList<>();
        double height;
        int birthPos;
        String uri;

        public SlideData(){

        }


        /**
         * Each non-null entry of "items" becomes a BannerEntity whose link holds the entry's "img"
         * and whose action type holds its "uri". Null entries are skipped, so the list can be
         * shorter than the array.
         */
        public SlideData(JSONObject jsonObject){
            if(jsonObject != null){
                uri = jsonObject.optString("uri");
                JSONArray items = jsonObject.optJSONArray("items");
                if(items != null && items.length() > 0){
                    for(int i = 0;i<items.length();i++){
                        JSONObject item = items.optJSONObject(i);
                        if(item != null){
                            BannerEntity banner = new BannerEntity();
                            banner.setLinkUrl(item.optString("img"));
                            // falls back to the component-level uri
                            banner.setActionType(item.optString("uri",uri));
                            banners.add(banner);
                        }
                    }
                }
            }
            // height and birthPos are read through hasField, getValue and getInt rather than from
            // jsonObject, and they stay 0 when absent.
            if(hasField("height")){
                height = toDouble(getValue("height"));
            }
            if(hasField("birthPos")){
                birthPos = getInt("birthPos");
            }

        }

        public ArrayList<BannerEntity> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<BannerEntity> banners) {
            this.banners = banners;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getHeight() {
            return height;
        }
    }

    /**
     * Redraws the dot row for size banners, with the dot at position highlighted. Example: with 3
     * banners and a row of 3 dots, only the backgrounds change; if the row held 2, it is cleared
     * and 3 new dots are added. With size 0, a non-empty row is emptied.
     */
    public void updateIndicators(LinearLayout indicator, int size, int position){
        int childCount = indicator.getChildCount();
        // reuse existing dots when the count matches, otherwise rebuild them
        if(childCount == size){
            for(int i = 0;i<size;i++){
                ImageView indicatorImg = (ImageView) indicator.getChildAt(i);
                indicatorImg.setBackgroundResource(position==i?R.drawable.circle_indicator_selected: R.drawable.shape_ring_gray);
            }
        }else{
            indicator.removeAllViews();
            for(int i = 0;i<size;i++){
                ImageView indicatorImg = new ImageView(activity);
                indicatorImg.setBackgroundResource(position==i?R.drawable.circle_indicator_selected: R.drawable.shape_ring_gray);
                // Each dot is 5dp square with a 7dp left margin, converted to pixels for this
                // activity's density.
                int s = CommonUtils.dpToPx(activity, 5);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s,s);
                lp.leftMargin = CommonUtils.dpToPx(activity,7);
                indicatorImg.setLayoutParams(lp);
                indicator.addView(indicatorImg);
            }
        }
    }


}
