/*
 * Shows the picture-and-text detail tab of a cake product. The tab has a local HTML page in a
 * WebView that is fed the product's attribute data, plus optional rows of recommended shops and
 * recommended strategies fetched through BirthdayApi. newInstance packs the arguments and
 * onCreateView looks up the views. onActivityCreated then unpacks the arguments before calling
 * initWebView, which starts the page load and the fetches and depends on those fields. The page
 * receives its data from injectDetailJson only once loading finishes, and each recommendation
 * section is hidden on error or empty results. Both adapters open links through ItemClickListener.
 */
package com.health.liaoyu.fragement;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.NewShopItemDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.entity.CakeDetailResp;
import com.health.liaoyu.entity.CakeMainHotItem;
import com.health.liaoyu.entity.CakeMainHotResp;
import com.health.liaoyu.entity.CakeValueDetail;
import com.health.liaoyu.entity.CakeValueEntity;
import com.health.liaoyu.entity.CollectionEntity;
import com.health.liaoyu.entity.CollectionEntityResp;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.AdaptiveViewPager;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.mDetailWebView;
import com.health.statistics.statistics.LogUtils;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONStringer;

/**
 * 蛋糕商品详情里的图文详情tab
 */
public class ShopPicDetailFragment extends BaseJSFragment {
    /**
     * Filled from the fragment arguments in onActivityCreated. Without arguments these keep 0 or
     * null, and a null cakeDetail hides both recommendation sections and skips the page data.
     */
    private int itemId;
    private int cityId;
    private String trace;
    private CakeDetailResp cakeDetail;

    private String TAG = "ShopPicDetailFragment";

    /**
     * Custom WebView that shows the local detail page; initWebView sets its top and bottom
     * BooleanHolders before loading.
     */
    private mDetailWebView webView;
    private LinearLayout recommShopLayout;
    private RecyclerView recommShopRecycler;

    /**
     * Taken from the hosting activity only when it is a NewShopItemDetailActivity; stays null
     * otherwise.
     */
    private AdaptiveViewPager descPager;

    private LinearLayout recommStrategyLayout;
    private MyListView recommStrategyList;


    /**
     * Creates the fragment with its inputs stored in a Bundle, so they survive recreation.
     * cakeDetail must be Serializable to go through putSerializable.
     */
    public static ShopPicDetailFragment newInstance(int itemId, int cityId, String trace, CakeDetailResp cakeDetail) {
        ShopPicDetailFragment f = new ShopPicDetailFragment();
        Bundle args = new Bundle();
        args.putInt("itemId", itemId);
        args.putInt("cityId", cityId);
        args.putString("trace", trace);
        args.putSerializable("cakeDetail", cakeDetail);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the root's layout params unresolved; the root is
        // later handed to descPager as a page view.
        View v = inflater.inflate(R.layout.fragment_pic_detail, null);
        webView = (mDetailWebView) v.findViewById(R.id.web_picDetail);

        recommShopLayout = (LinearLayout) v.findViewById(R.id.recomShopLayout);
        recommShopRecycler = (RecyclerView) v.findViewById(R.id.recycler_recomShop);

        recommStrategyLayout = (LinearLayout) v.findViewById(R.id.recomStrategyLayout);
        recommStrategyList = (MyListView) v.findViewById(R.id.list_recomStrategy);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreateView, so that initWebView, called right
        // after, sees itemId, cityId, trace and cakeDetail.
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getInt("itemId");
            cityId = bundle.getInt("cityId");
            trace = bundle.getString("trace");
            cakeDetail = (CakeDetailResp) bundle.getSerializable("cakeDetail");
        }
        initWebView();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void mLog(String msg) {
        Log.e("octinnLog", msg);
    }

    /**
     * Order matters: JavaScript and the bridge are enabled and both clients are attached before
     * loadUrl, so onPageFinished is in place to inject the data. The recommendation sections are
     * then shown or hidden from the metadata flags.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Exposes this fragment, and so mLog, to the page's JavaScript under the name
        // "oiwvjsbridge".
        webView.addJavascriptInterface(this, "oiwvjsbridge");

        BooleanHolder topDrawableLoadedHolder = new BooleanHolder();
        webView.setTopHolder(topDrawableLoadedHolder);
        BooleanHolder bottomDrawableLoadedHolder = new BooleanHolder();
        webView.setBottomHolder(bottomDrawableLoadedHolder);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("octinnLog", "onPageFinished");

                // Injection waits for onPageFinished so the page's scripts are loaded before the
                // javascript: call runs against them.
                injectDetailJson();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Confirming the JsResult lets the page's alert() call return; otherwise the
                // script would stay blocked waiting for a reply.
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards page console output, with source line and file, to LogUtils; returning
                // true marks the message as handled.
                LogUtils.log(TAG, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDetailWebView.setWebContentsDebuggingEnabled(true);
        }

        webView.loadUrl("file:///android_asset/www/cakeMain.html");


        // Recommended shops are shown only when cakeDetail and its metadata exist and the flag
        // allows it. Otherwise the whole section is removed with GONE and no request is made.
        if (cakeDetail != null && cakeDetail.getMetaData() != null && cakeDetail.getMetaData().showRecommendShops()) {
            // Horizontal layout so HotItemAdapter's cells scroll sideways.
            LinearLayoutManager hotItemManager = new LinearLayoutManager(getActivity());
            hotItemManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommShopRecycler.setLayoutManager(hotItemManager);
            loadRecommendShops();
        } else {
            recommShopLayout.setVisibility(View.GONE);
        }

        // Same rule as the shops section, using the strategies flag.
        if (cakeDetail != null && cakeDetail.getMetaData() != null && cakeDetail.getMetaData().showRecommendStrategies()) {
            loadStrategies();
        } else {
            recommStrategyLayout.setVisibility(View.GONE);
        }

        if (getActivity() instanceof NewShopItemDetailActivity) {
            descPager = ((NewShopItemDetailActivity) getActivity()).getDescPager();
            if (descPager != null) {
                // Registers this fragment's root view as page 0 of the activity's pager.
                descPager.addPageView(0, getView());
                // The Handler binds to the calling thread's looper, the main thread here, so
                // adjustHeight(0) runs on the UI thread 1000 ms later. The height then reflects
                // whatever content has been laid out by that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        descPager.adjustHeight(0);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Sends the product attributes to the page as one JSON object. For one attribute with one
     * detail the shape is
     * {"items":[{"title":...,"detail":[{"type":...,"key":...,"bindUri":...,"value":...}]}]}.
     * Nothing is sent when cakeDetail or its attributes are null.
     */
    private void injectDetailJson() {
        if (cakeDetail != null && cakeDetail.getAttributes() != null) {
            ArrayList<CakeValueEntity> values = cakeDetail.getAttributes();
            try {

                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object();
                jsonStringer.key("items");
                jsonStringer.array();
                for (CakeValueEntity entity : values) {
                    jsonStringer.object();
                    jsonStringer.key("title");
                    // The "title" key is filled from getImage(), not from a title getter.
                    jsonStringer.value(entity.getImage());

                    // Attributes with null or empty details get no "detail" key at all, so the
                    // page must handle its absence.
                    if (entity.getDetails() != null && entity.getDetails().size() > 0) {
                        jsonStringer.key("detail");
                        jsonStringer.array();
                        for (CakeValueDetail detail : entity.getDetails()) {
                            jsonStringer.object();

                            jsonStringer.key("type");
                            jsonStringer.value(detail.getType());

                            jsonStringer.key("key");
                            jsonStringer.value(detail.getKey());

                            jsonStringer.key("bindUri");
                            // bindUri is URL-decoded before being embedded. A null bindUri makes
                            // decode throw, and the catch below then drops the whole payload, not
                            // just that entry.
                            jsonStringer.value(URLDecoder.decode(detail.getBindUri()));

                            jsonStringer.key("value");
                            jsonStringer.value(detail.getValue());

                            jsonStringer.endObject();
                        }
                        jsonStringer.endArray();
                    }

                    jsonStringer.endObject();
                }
                jsonStringer.endArray();
                jsonStringer.endObject();

                // JSONStringer output is a valid JavaScript object literal, so it can be passed
                // straight as the argument to mFunction through a javascript: URL.
                String url = "javascript:mFunction(" + jsonStringer.toString() + ")";
                webView.loadUrl(url);
                Log.e(TAG, jsonStringer.toString());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches hot items for this item and city and fills the horizontal shop row. The section is
     * shown only when at least one item comes back.
     */
    public void loadRecommendShops() {
        BirthdayApi.getCakeMainHot(itemId, cityId, "", 20, trace, "", new ApiCallback<CakeMainHotResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                // Hides the section on any request error; unlike onSuccess, this branch does not
                // check whether the activity is still alive.
                recommShopLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int code, CakeMainHotResp result) {
                // Skips view updates once the activity is gone or finishing, so a late response
                // does not touch a dead UI.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getItems() != null && result.getItems().size() != 0) {
                    recommShopLayout.setVisibility(View.VISIBLE);
                    final HotItemAdapter hotItemAdapter = new HotItemAdapter(result.getMoreUrl(), result.getItems());
                    recommShopRecycler.setAdapter(hotItemAdapter);
                } else {
                    recommShopLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Fetches collections tied to this item (itemId sent as a string) and shows them in the
     * strategies list, or hides the section when none come back.
     */
    private void loadStrategies() {
        BirthdayApi.getCollectionDetail("" + itemId, trace, 2, new ApiCallback<CollectionEntityResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                recommStrategyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int code, CollectionEntityResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getCollections() != null && result.getCollections().size() != 0) {
                    recommStrategyLayout.setVisibility(View.VISIBLE);
                    StrategyAdapter adapter = new StrategyAdapter(result.getCollections());
                    recommStrategyList.setAdapter(adapter);
                } else {
                    recommStrategyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows the overlay image only when StringUtils.isEmpty says the URL is not empty, loading it
     * with Glide. Otherwise the view is removed with GONE so no stale mask remains on a recycled
     * cell.
     */
    public void setMaskVisibility(ImageView img, String url) {
        if (StringUtils.isEmpty(url)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(url).into(img);
        }
    }

    /**
     * Drops needless decimals. 12.0 gives "12". For 12.5, "12.50" and "12.5" both parse to 12.5,
     * so the one-decimal form gives "12.5". For 12.34, 12.34 differs from 12.3, so the two-decimal
     * result "12.34" is returned.
     */
    public String formatPrice(double price) {
        int int_price = (int) price;
        if (int_price == price) {
            return "" + int_price;
        } else {
            // Locale.US forces a '.' separator so Double.valueOf can parse the formatted text on
            // any device locale. DecimalFormat rounds half-even here.
            DecimalFormat format = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
            DecimalFormat format2 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
            Double double_price = Double.valueOf(format.format(price));
            Double double_price2 = Double.valueOf(format2.format(price));
            if (double_price.equals(double_price2)) {
                return double_price2 + "";
            } else {
                return double_price + "";
            }
        }
    }


    /**
     * Packs hot items into horizontal cells. With three or fewer items each cell holds one item,
     * plus a trailing cell with the item hidden. With more items each cell holds two items, one
     * per slot.
     */
    class HotItemAdapter extends RecyclerView.Adapter {
        private ArrayList<CakeMainHotItem> items;
        /**
         * Layout mode chosen in getItemCount and read by bindHolder, so getItemCount must run
         * before binding, as RecyclerView does.
         */
        private boolean singleRow;
        private String moreUrl;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HotItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        HotItemAdapter(String moreUrl, ArrayList<CakeMainHotItem> items) {
            this.moreUrl = moreUrl;
            this.items = items;
        }

        /**
         * Also sets singleRow. Example: 3 items give singleRow with 4 cells. 8 items give 8/2+1 =
         * 5 cells. 20 items give 11, capped to 6 cells, so at most 12 slots (indices 0 to 11) are
         * ever bound.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (items.size() <= 3) {
                singleRow = true;
                count = items.size() + 1;
            } else {
                singleRow = false;
                count = items.size() / 2 + 1;
                if (count > 6) {
                    count = 6;
                }
            }
            return count;
        }

        /**
         * The second parameter is the view type despite its name. Every cell has the same layout
         * with two item slots, each with a load-more label, image, mask, name and prices.
         */
        public HotItemViewHolder createHolder(ViewGroup parent, int position) {
            View view = View.inflate(getActivity(), R.layout.item_shop_recomm, null);
            HotItemViewHolder holder = new HotItemViewHolder(view);
            holder.item1Layout = (LinearLayout) view.findViewById(R.id.item1Layout);
            holder.loadMore1 = (TextView) view.findViewById(R.id.tv_loadMore1);
            holder.img1 = (ImageView) view.findViewById(R.id.iv_img1);
            holder.imgMask1 = (ImageView) view.findViewById(R.id.iv_imgMask1);
            holder.name1 = (TextView) view.findViewById(R.id.tv_name1);
            holder.price1 = (TextView) view.findViewById(R.id.tv_price1);
            holder.oriPrice1 = (TextView) view.findViewById(R.id.tv_oriPrice1);
            holder.price1Layout = (LinearLayout) view.findViewById(R.id.price1Layout);


            holder.item2Layout = (LinearLayout) view.findViewById(R.id.item2Layout);
            holder.loadMore2 = (TextView) view.findViewById(R.id.tv_loadMore2);
            holder.img2 = (ImageView) view.findViewById(R.id.iv_img2);
            holder.imgMask2 = (ImageView) view.findViewById(R.id.iv_imgMask2);
            holder.name2 = (TextView) view.findViewById(R.id.tv_name2);
            holder.price2 = (TextView) view.findViewById(R.id.tv_price2);
            holder.oriPrice2 = (TextView) view.findViewById(R.id.tv_oriPrice2);
            holder.price2Layout = (LinearLayout) view.findViewById(R.id.price2Layout);
            return holder;
        }

        /**
         * Fills a cell according to singleRow. Visibility of every view is set on each bind
         * because holders are recycled between positions.
         */
        public void bindHolder(HotItemViewHolder holder, int position) {
            if (singleRow) {
                holder.item1Layout.setVisibility(View.VISIBLE);
                holder.item2Layout.setVisibility(View.GONE);
                // In single-row mode the final cell carries no item. Its image and mask are
                // removed with GONE, while name and price use INVISIBLE so the cell keeps their
                // space.
                if (position == getItemCount() - 1) {
                    holder.img1.setVisibility(View.GONE);
                    holder.imgMask1.setVisibility(View.GONE);
                    holder.name1.setVisibility(View.INVISIBLE);
                    holder.price1Layout.setVisibility(View.INVISIBLE);
                } else {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.imgMask1.setVisibility(View.VISIBLE);
                    holder.name1.setVisibility(View.VISIBLE);
                    holder.price1Layout.setVisibility(View.VISIBLE);

                    CakeMainHotItem item = items.get(position);
                    // The image URL is the item's subtitle with a fixed query suffix appended;
                    // default_img shows until it loads.
                    Glide.with(getActivity()).load(item.getSubtitle() + "?imageView/1/w/140/h/140/q/85/format/jpg").placeholder(R.drawable.default_img).into(holder.img1);
                    setMaskVisibility(holder.imgMask1, item.getTag());
                    holder.name1.setText(item.getTitle());
                    // A zero price shows the getCoverUrl() text instead of a number. The
                    // struck-through original price comes from getRating().
                    holder.price1.setText(item.getPrice() == 0 ? item.getCoverUrl() : "¥" + formatPrice(item.getPrice()));
                    holder.oriPrice1.setText("¥" + formatPrice(item.getRating()));
                    holder.img1.setOnClickListener(new ItemClickListener(item.getDetailUrl()));
                }
            } else {
                // Two items per cell: cell position n shows items 2n and 2n+1. With 8 items, cell
                // 4 has pos 8, which is past the end, so its first slot's item views are hidden.
                int pos = position * 2;
                if (pos < items.size()) {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.imgMask1.setVisibility(View.VISIBLE);
                    holder.name1.setVisibility(View.VISIBLE);
                    holder.price1Layout.setVisibility(View.VISIBLE);

                    CakeMainHotItem item = items.get(pos);
                    Glide.with(getActivity()).load(item.getSubtitle() + "?imageView/1/w/140/h/140/q/85/format/jpg").placeholder(R.drawable.default_img).into(holder.img1);
                    setMaskVisibility(holder.imgMask1, item.getTag());
                    holder.name1.setText(item.getTitle());
                    holder.price1.setText(item.getPrice() == 0 ? item.getCoverUrl() : "¥" + formatPrice(item.getPrice()));
                    holder.oriPrice1.setText("¥" + formatPrice(item.getRating()));
                    holder.img1.setOnClickListener(new ItemClickListener(item.getDetailUrl()));
                } else {
                    holder.img1.setVisibility(View.GONE);
                    holder.imgMask1.setVisibility(View.GONE);
                    holder.name1.setVisibility(View.INVISIBLE);
                    holder.price1Layout.setVisibility(View.INVISIBLE);
                }


                int pos2 = pos + 1;
                // Second slot is filled only for indices up to 10. With 20 items, cell 5 shows
                // item 10 in the first slot and leaves the second slot empty because index 11 is
                // excluded.
                if (pos2 < items.size() && pos2 < 11) {
                    holder.item2Layout.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.imgMask2.setVisibility(View.VISIBLE);
                    holder.name2.setVisibility(View.VISIBLE);
                    holder.price2Layout.setVisibility(View.VISIBLE);

                    CakeMainHotItem item = items.get(pos2);
                    Glide.with(getActivity()).load(item.getSubtitle() + "?imageView/1/w/140/h/140/q/85/format/jpg").placeholder(R.drawable.default_img).into(holder.img2);
                    setMaskVisibility(holder.imgMask2, item.getTag());
                    holder.name2.setText(item.getTitle());
                    holder.price2.setText(item.getPrice() == 0 ? item.getCoverUrl() : "¥" + formatPrice(item.getPrice()));
                    holder.oriPrice2.setText("¥" + formatPrice(item.getRating()));
                    holder.img2.setOnClickListener(new ItemClickListener(item.getDetailUrl()));
                } else if (pos < items.size()) {
                    holder.item2Layout.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.GONE);
                    holder.imgMask2.setVisibility(View.GONE);
                    holder.name2.setVisibility(View.INVISIBLE);
                    holder.price2Layout.setVisibility(View.INVISIBLE);
                } else {
                    holder.item2Layout.setVisibility(View.GONE);
                }
            }
            // Set on every bind since recycled holders may come from any position.
            holder.oriPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
            holder.oriPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Both load-more labels open the list's moreUrl whatever the cell's mode.
            holder.loadMore1.setOnClickListener(new ItemClickListener(moreUrl));
            holder.loadMore2.setOnClickListener(new ItemClickListener(moreUrl));
        }
    }


    /**
     * Lists at most two recommended collections; each row opens the collection's URL when tapped.
     */
    class StrategyAdapter extends BaseAdapter {
        private ArrayList<CollectionEntity> items = new ArrayList<>();

        public StrategyAdapter(ArrayList<CollectionEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Caps the list at two rows. Example: 5 collections show only the first two; 1
            // collection shows one.
            return items.size() <= 2 ? items.size() : 2;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses a recycled row and its tagged holder when one is given; otherwise inflates a new
         * row and tags it with a fresh holder. Each call then rebinds image, texts and click
         * target for that position.
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            StrategyViewHolder holder = null;
            View view = null;
            if (arg1 == null) {
                holder = new StrategyViewHolder();
                view = View.inflate(getActivity(), R.layout.item_recomm_strategy, null);
                holder.cover = (ImageView) view.findViewById(R.id.iv_img);
                holder.info = (TextView) view.findViewById(R.id.tv_info);
                holder.title = (TextView) view.findViewById(com.health.liaoyu.R.id.tv_title);
                holder.strategyLayout = (LinearLayout) view.findViewById(R.id.strategyLayout);

                view.setTag(holder);
            } else {
                view = arg1;
                holder = (StrategyViewHolder) arg1.getTag();
            }
            CollectionEntity item = items.get(arg0);
            Glide.with(getActivity()).load(item.getImageUrl()).placeholder(R.drawable.strategy_loading).into(holder.cover);
            holder.info.setText(item.getInfo());
            holder.title.setText(item.getTitle());
            holder.strategyLayout.setOnClickListener(new ItemClickListener(item.getUrl()));
            return view;
        }

    }

    /**
     * Caches a strategy row's views in the row's tag so getView skips repeated lookups.
     */
    class StrategyViewHolder {
        ImageView cover;
        TextView title;
        TextView info;
        LinearLayout strategyLayout;
    }

    /**
     * Opens a stored URL through CommonUtils.openUrl with the current activity. Any exception from
     * opening is caught and dropped, so a tap with a bad link does nothing.
     */
    class ItemClickListener implements View.OnClickListener {
        private String url;

        ItemClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            try {
                CommonUtils.openUrl(getActivity(), url);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Holds both item slots of a hot-item cell. Slot 1 views are used in both modes; slot 2 views
     * are used only when each cell shows two items.
     */
    class HotItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item1Layout;
        TextView loadMore1;
        ImageView img1;
        ImageView imgMask1;
        TextView name1;
        LinearLayout price1Layout;
        TextView price1;
        TextView oriPrice1;

        LinearLayout item2Layout;
        TextView loadMore2;
        ImageView img2;
        ImageView imgMask2;
        TextView name2;
        TextView price2;
        TextView oriPrice2;
        LinearLayout price2Layout;

        HotItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
