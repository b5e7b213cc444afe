/*
 * Shows a paged, two-column grid of recommended items for the cart. collectShopIds gathers the
 * getPhone value of each entity in the "totalShopList" extra and sends the first request; later
 * pages are requested from onLoadMore when the footer allows it. Each successful response advances
 * page, replaces recommendId with the response's subtitle for the next request and appends its
 * items to RecommendAdapter; an empty response marks the footer as the end. The adapter binds each
 * item into a square image cell with prices and starts a URL-based intent on click.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CakeMainHotItem;
import com.health.liaoyu.entity.CakeMainHotResp;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ShopcarRecommendActivity extends BaseActivity implements OnLoadMoreListener {

    private RecommendAdapter adapter;
    private IRecyclerView recyclerView;
    private FavouriteLoadFooterView footerView;
    private String recommendId;
    /**
     * Items asked for per request; page counts successful responses and starts at 0.
     */
    private final int pageSize = 20;
    private int page = 0;
    /**
     * Sent with every request; filled once, before the first one.
     */
    private ArrayList<String> shopIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcar_recomm);
        setTitle("猜你喜欢");
        // The first request, which collectShopIds also sends, carries the passed recommendId.
        // footerView and adapter, which its callback uses, are assigned below, before it answers.
        recommendId = getIntent().getStringExtra("recommendId");
        collectShopIds();
        recyclerView = (IRecyclerView) findViewById(R.id.rv_recomm);
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setOnLoadMoreListener(this);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void collectShopIds () {
        // A missing or empty list still sends the request, just with no ids.
        ArrayList<ShopEntity> items = (ArrayList<ShopEntity>) getIntent().getSerializableExtra("totalShopList");
        if (items  != null && items.size() != 0) {
            for(ShopEntity entity: items) {
                shopIds.add(entity.getPhone());
            }
        }
        requestRecommend();
    }

    @Override
    public void onLoadMore() {
        // The item-count check keeps an empty first page from ever triggering more loads; the
        // footer shows LOADING right after the request is issued.
        if (footerView.canLoadMore() && adapter != null && adapter.getItemCount() > 0) {
            requestRecommend();
            footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
        }
    }

    private void requestRecommend() {
        BirthdayApi.requestCakeRecommend(String.valueOf(MyApplication.getInstance().getUid()), shopIds, page, pageSize, recommendId,
                new ApiCallback<CakeMainHotResp>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        // page is left unchanged, so the next load asks for the same page again.
                        footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
                    }

                    @Override
                    public void onSuccess(int okCount, CakeMainHotResp resp) {
                        // The footer is cleared first; if the activity is finishing, page stays as
                        // it was and nothing is added.
                        footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                        if (isFinishing()) return;
                        // page advances even for an empty response, which then ends paging with
                        // THE_END.
                        page++;
                        if (resp == null || resp.getItems() == null || resp.getItems().size() == 0) {
                            footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                            return;
                        }
                        // The subtitle becomes the recommendId of the next request, so each page
                        // is asked for with the value returned by the page before it.
                        recommendId = resp.getSubtitle();
                        CommonUtils.onEvent(getApplicationContext(), "cart_recom", "show");
                        if (adapter != null) adapter.appendItems(resp.getItems());
                    }
                });
    }

    class RecommendAdapter extends RecyclerView.Adapter {
        ArrayList<CakeMainHotItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        public CakeMainHotItem getItem(int position) {
            return items.get(position);
        }

        public com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent, int viewType) {
            // Child views are looked up once here and kept on the holder, so binding does no
            // lookups.
            View view = getLayoutInflater().inflate(R.layout.shoppingcar_rec_item, null);

            RecommendViewHolder holder = new RecommendViewHolder(view);
            holder.image = (ImageView) view.findViewById(R.id.img);
            holder.imageMask = (ImageView) view.findViewById(R.id.imgMask);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.imageLayout = (FrameLayout) view.findViewById(R.id.cakeImgLayout);
            holder.priceText = (TextView) view.findViewById(R.id.price);
            holder.oriPriceText = (TextView) view.findViewById(R.id.oriPrice);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            return holder;
        }

        class ItemClickListener implements View.OnClickListener {

            /**
             * Fixed at bind time and read back through the adapter at click time.
             */
            private int position;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (adapter == null || adapter.getItemCount() == 0) return;
                // Any exception, such as no activity able to handle the URL, is swallowed, so a
                // bad link does nothing.
                try {
                    CakeMainHotItem item = adapter.getItem(position);
                    // Items without a detail URL do nothing on click and log no event.
                    if (item == null || StringUtils.isEmpty(item.getDetailUrl())) {
                        return;
                    }
                    CommonUtils.onEvent(getApplicationContext(), "cart_recom", "click");
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(item.getDetailUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }

        public void bindHolder(com.aspsine.irecyclerview.IViewHolder holder, int position) {
            final RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            //设置图片高度
            int imgWidth = (getScreenWidth() - CommonUtils.dip2px(getApplicationContext(), 30)) / 2;
            // Cell width is half the screen minus 30dp: on a 1080px screen at density 3, 30dp is
            // 90px, so the image layout becomes (1080 - 90) / 2 = 495px square.
            ViewGroup.LayoutParams lp = recommendViewHolder.imageLayout.getLayoutParams();
            // The cast requires the image layout's parent in shoppingcar_rec_item to be a
            // LinearLayout.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) lp;

            lParams.width = imgWidth;
            lParams.height = imgWidth;
            recommendViewHolder.imageLayout.setLayoutParams(lParams);

            CakeMainHotItem item = items.get(position);
            Glide.with(ShopcarRecommendActivity.this)
                    .load(item.getSubtitle()).placeholder(R.drawable.default_img).into(recommendViewHolder.image);
            loadImage(recommendViewHolder.imageMask, item.getTag());
            recommendViewHolder.nameText.setText(item.getTitle());
            // A zero price shows the text from getCoverUrl in its place; otherwise the formatted
            // price gets the fullwidth yen sign.
            recommendViewHolder.priceText.setText(item.getPrice() == 0 ? item.getCoverUrl() : "\uFFE5" + formatPrice(item.getPrice()));
            recommendViewHolder.oriPriceText.setText("\uFFE5" + formatPrice(item.getRating()));
            // setFlags replaces every paint flag, which clears anti-aliasing, so the next line
            // turns it back on.
            recommendViewHolder.oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            recommendViewHolder.oriPriceText.getPaint().setAntiAlias(true);
            recommendViewHolder.itemLayout.setOnClickListener(new ItemClickListener(position));
        }

        /**
         * Whole values print with no decimals (12.0 gives "12"). Other values are rounded to two
         * and to one decimal place with US symbols, so the point parses back, and the one-decimal
         * form wins when both parse to the same double: 12.5 returns "12.5", 12.34 (12.34 against
         * 12.3) returns "12.34", and 12.999 rounds to 13.0 both ways and returns "13.0".
         */
        public String formatPrice (double paramDouble) {
            int i=(int)paramDouble;
            if(i==paramDouble){
                return i+"";
            }

            DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat df1 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
            Double val1=Double.valueOf(df.format(paramDouble));
            Double val2=Double.valueOf(df1.format(paramDouble));
            if(val1.equals(val2)){
                return val2+"";
            }
            else{
                return val1+"";
            }
        }

        public void loadImage(ImageView imgView, String url) {
            // An empty tag hides the mask image, so a recycled cell does not keep showing a
            // previous item's mask.
            if (StringUtils.isEmpty(url)) {
                imgView.setVisibility(View.GONE);
            } else {
                imgView.setVisibility(View.VISIBLE);
                Glide.with(ShopcarRecommendActivity.this).load(url).into(imgView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns holders made by createHolder.
            bindHolder((com.aspsine.irecyclerview.IViewHolder) holder, position);
        }

        class RecommendViewHolder extends com.aspsine.irecyclerview.IViewHolder {
            ImageView image;
            ImageView imageMask;
            TextView nameText;
            FrameLayout imageLayout;
            TextView priceText;
            TextView oriPriceText;
            LinearLayout itemLayout;

            RecommendViewHolder(View itemView) {
                super(itemView);
            }

        }

        public void appendItems(ArrayList<CakeMainHotItem> items) {
            if (this.items == null) this.items = new ArrayList<>();
            this.items.addAll(items);
            // notifyDataSetChanged rebinds every cell, not just the appended ones.
            notifyDataSetChanged();
        }
    }
}
