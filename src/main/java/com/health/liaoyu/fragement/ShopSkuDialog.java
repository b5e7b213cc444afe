/*
 * Shows a bottom sheet where the user picks one value per product property, a quantity and an
 * optional gift service, then adds the chosen SKU to the cart, buys it or starts a WeChat order.
 * newInstance packs the product detail and button mode into arguments; onActivityCreated unpacks
 * them and initData fills the title, quantity footer, prices, property rows, gift panel and action
 * buttons. updatePriceAndProps is the hub: it fills stockMap from the SKU map keys, refreshes
 * price, image, quantity and activity text, and rebinds PropsAdapter, whose tag clicks change the
 * checked values and call it again. The selected SKU is never stored; getSelectedSkuKey and
 * getSelectedSku derive it from the checked flags each time. Dismissal happens only in
 * closeDialog, which first reports back to a NewShopItemDetailActivity host.
 */
package com.health.liaoyu.fragement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.NewShopItemDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.AccessoryInfo;
import com.health.liaoyu.entity.CakeDetailResp;
import com.health.liaoyu.entity.CakeProductInfo;
import com.health.liaoyu.entity.CakeSkuInfo;
import com.health.liaoyu.entity.CakeSkusItem;
import com.health.liaoyu.entity.CakeValueEntity;
import com.health.liaoyu.entity.Cakeprops;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.mTagView;
import com.health.liaoyu.view.TagModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * 商品规格选择对话框
 */

public class ShopSkuDialog extends BottomDialog {

    /**
     * Both are taken from cakeDetail in onActivityCreated and stay null when no detail was passed,
     * in which case the price and title steps return early.
     */
    private CakeSkuInfo skuInfo;
    private CakeProductInfo productInfo;
    /**
     * Stock per key, where a key is one "propId:valueId" pair or several joined by ";";
     * addStockCombinations adds every ordered sub-combination of each SKU key, so a single value's
     * entry sums the stock of all SKUs that contain it.
     */
    private HashMap<String, Integer> stockMap = new HashMap<>();
    private ShopSkuDialog.PropsAdapter propsAdapter;

    /**
     * Chosen amount; reset by updateQuantity on each selection change and changed by the footer
     * buttons.
     */
    private int quantity;
    /**
     * Button mode: 1 cart, 2 WeChat gift, 3 buy now, 4 both cart and buy buttons; any other value
     * leaves the main button text empty and routes it to buyNow.
     */
    private int buyType;
    /**
     * Stock cap handed to goWeiXinOrder; set from stockMap in updateQuantity and narrowed by the
     * add button to the SKU's own limits.
     */
    private int stockLimit;
    private String consultTrace;
    private View footerView;
    private TextView titleView;
    private TextView priceView;
    private TextView oriPriceView;
    private TextView activityView;
    private ImageView reduceButton;
    private ImageView addButton;
    private ListView skuListView;
    private TextView numberView;
    private CircleImageView imageView;
    SkuSelectedListener skuListener;
    private ImageView closeButton;

    private LinearLayout mindLayout;
    private CakeDetailResp cakeDetail;
    private ImageView messageIcon;
    private TextView messageText;
    private ImageView cardIcon;
    private TextView cardText;
    private ImageView giftIcon;
    private TextView giftText;
    private ImageView mindSelectIcon;
    private Button weixinButton;
    private Button buyButton;
    /**
     * Gift-service toggle; seeded from the arguments, flipped by the select icon, stored as 1 or 0
     * with cart items, and handed back to the host on close.
     */
    private boolean mindService;


    /**
     * Argument keys here must match those read in onActivityCreated; putSerializable needs
     * CakeDetailResp to be Serializable.
     */
    public static ShopSkuDialog newInstance(String consultTrace, int buyType, boolean selectMindService, CakeDetailResp cakeDetail) {
        ShopSkuDialog frag = new ShopSkuDialog();
        Bundle args = new Bundle();
        args.putInt("buyType", buyType);
        args.putString("consultTrace", consultTrace);
        args.putSerializable("cakeDetail", cakeDetail);
        args.putBoolean("selectMindService", selectMindService);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_shop_sku;
    }

    @Override
    public float getHeightRatio() {
        return 0.6f;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(com.health.liaoyu.R.id.tv_title);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        oriPriceView = (TextView) view.findViewById(R.id.tv_oriPrice);
        activityView = (TextView) view.findViewById(R.id.tv_activity);
        imageView = (CircleImageView) view.findViewById(R.id.iv_img);
        skuListView = (ListView) view.findViewById(R.id.list_sku);
        mindLayout = (LinearLayout) view.findViewById(R.id.mindLayout);
        messageIcon = (ImageView) view.findViewById(R.id.iv_message);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        cardIcon = (ImageView) view.findViewById(R.id.iv_card);
        cardText = (TextView) view.findViewById(R.id.tv_card);
        giftIcon = (ImageView) view.findViewById(R.id.iv_gift);
        giftText = (TextView) view.findViewById(R.id.tv_gift);
        mindSelectIcon = (ImageView) view.findViewById(R.id.iv_select);
        weixinButton = (Button) view.findViewById(R.id.btn_weixin);
        buyButton = (Button) view.findViewById(R.id.btn_buy);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        // Back key is consumed so the host is notified through closeDialog instead of a plain
        // dismiss; other keys fall through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments every field keeps its default, so initData still runs but the price,
        // title and selection steps find nothing to show.
        Bundle bundle = getArguments();
        if (bundle != null) {
            buyType = bundle.getInt("buyType");
            consultTrace = bundle.getString("consultTrace");
            mindService = bundle.getBoolean("selectMindService");
            cakeDetail = (CakeDetailResp) bundle.getSerializable("cakeDetail");
            if (cakeDetail != null) {
                this.skuInfo = cakeDetail.getSkuInfo();
                this.productInfo = cakeDetail.getProductInfo();
            }
        }
        // initData writes to view fields, so it relies on initViews having bound them first.
        initData();
    }

    /**
     * Order matters: the footer views must exist before updatePriceAndProps, because its
     * updateQuantity call writes to numberView and the footer buttons.
     */
    private void initData() {
        // 显示商品名
        showTitle();

        // 初始化数量
        initFooter();

        // 更新商品价格
        updatePriceAndProps();

        // 心意服务
        updateMindService();

        // 更新底部按钮
        updateActionButtons();
    }

    /**
     * Only the text and listeners change; the click handler reads the buyType field when clicked,
     * so mode 4's main button falls to the else branch and buys now.
     */
    public void updateActionButtons() {
        StringBuilder buyText = new StringBuilder();
        // Hidden by default and shown only in mode 4, where it acts as the add-to-cart button.
        weixinButton.setVisibility(View.GONE);
        switch (buyType) {
            case 1:
                // 加入购物车
                buyText.append("加入购物车");
                break;
            case 2:
                // 微信送礼
                buyText.append("微信送礼");
                break;
            case 3:
                // 立即购买
                buyText.append("立即购买");
                break;
            case 4:
                // 两个按钮
                weixinButton.setVisibility(View.VISIBLE);
                weixinButton.setText("加入购物车");
                buyText.append("立即购买");
                break;
        }
        buyButton.setText(buyText.toString());
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyType == 2) {
                    onWeixinClick();
                } else if (buyType == 1) {
                    addToCart();
                } else {
                    buyNow();
                }
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });
    }

    /**
     * A logged-out user is sent to the login screen and the dialog closes; no order is started on
     * that path.
     */
    private void onWeixinClick() {
        CommonUtils.trackEvent(getActivity(), "goodsdetail_action", "wxbtn");
        if (!MyApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            getActivity().overridePendingTransition(CommonUtils.getEnterAnim(getActivity()), CommonUtils.getExitAnim(getActivity()));
            closeDialog();
            return;
        }


        // Only a sales value of 0 starts a WeChat order through the host; for any other value the
        // click just records the tracking event and the dialog stays open.
        if (cakeDetail != null && cakeDetail.getProductInfo().getSales() == 0) {
            // 一般商品流程
            CommonUtils.trackEvent(getActivity(), "goodsdetail_action", "real_wxbtn");
            if (getActivity() instanceof NewShopItemDetailActivity) {
                ((NewShopItemDetailActivity) getActivity()).goWeiXinOrder(quantity, stockLimit, getSelectedSku());
            }
            closeDialog();
            return;
        }

    }


    /**
     * Checks run in order: a SKU must be selected, its stock must not be 0, and the product must
     * not have sales -1 (shown as delisted); each failure shows a toast and keeps the dialog open.
     */
    private void addToCart() {
        CakeSkusItem selectedSku = getSelectedSku();
        if (selectedSku == null) {
            showToast("请选择规格");
            return;
        }

        if (selectedSku.getStock() == 0) {
            showToast("已经售罄");
            return;
        }
        if (productInfo != null && productInfo.getSales() == -1) {
            showToast("已下架");
            return;
        }
        CommonUtils.trackEvent(getActivity(), "goodsdetail_action", "cart");
        // The item is stored locally with the consult trace and the gift flag as 1 or 0; the
        // listener, if set, then hears which SKU was added.
        PrefUtils.addCartItem(quantity, selectedSku.getSkuId(), consultTrace, mindService ? 1 : 0);
        if (skuListener != null) {
            skuListener.onSkuSelected(selectedSku);
        }
        showToast("添加成功");
        closeDialog();
    }

    /**
     * Uses the same three checks as addToCart, then routes to the gift-service checkout when
     * mindService is on and to the normal order otherwise.
     */
    private void buyNow() {
        CakeSkusItem selectedSku = getSelectedSku();
        if (selectedSku == null) {
            showToast("请选择规格");
            return;
        }

        if (selectedSku.getStock() == 0) {
            showToast("已经售罄");
            return;
        }
        if (productInfo != null && productInfo.getSales() == -1) {
            showToast("已下架");
            return;
        }

        if (mindService) {
            // 心意商品
            if (getActivity() instanceof NewShopItemDetailActivity) {
                ((NewShopItemDetailActivity) getActivity()).goMindService(quantity, getSelectedSku());
            }
            closeDialog();
            return;
        }

        // 一般商品流程
        CommonUtils.trackEvent(getActivity(), "goodsdetail_action", "real_buy");
        // If the host is not a NewShopItemDetailActivity, nothing happens and the dialog stays
        // open.
        if (getActivity() instanceof NewShopItemDetailActivity) {
            ((NewShopItemDetailActivity) getActivity()).goOrder(quantity, getSelectedSku());
            closeDialog();
        }
    }

    /**
     * 商品规格选择监听
     */
    public interface SkuSelectedListener {
        void onSkuSelected(CakeSkusItem selectedSku);
    }

    /**
     * A null listener is ignored, so once set the listener cannot be cleared through this method.
     */
    public void setOnSkuSelectedListener(SkuSelectedListener listener) {
        if (listener != null) {
            this.skuListener = listener;
        }
    }


    /**
     * Caches the name label and tag group of a property row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleView;
        mTagView tagView;

    }

    /**
     * Lists one row per property; each row holds a tag per value, styled by checked state and by
     * whether stockMap has positive stock for that value.
     */
    class PropsAdapter extends BaseAdapter {

        private ArrayList<Cakeprops> props;

        public PropsAdapter() {
            props = new ArrayList<>();
        }


        /**
         * Replaces the list by reference and redraws; updatePriceAndProps passes skuInfo's own
         * list, so the checked flags changed in tag clicks are the ones shown.
         */
        public void setProps(ArrayList<Cakeprops> props) {
            this.props = props;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return props.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are bound from the props list directly in getView, so no caller needs an item
            // here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ShopSkuDialog.ViewHolder holder = null;
            if (convertView == null) {
                holder = new ShopSkuDialog.ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_sku_props, null);
                holder.titleView = convertView.findViewById(R.id.tv_propName);
                holder.tagView = convertView.findViewById(R.id.group_props);
                convertView.setTag(holder);
            } else {
                holder = (ShopSkuDialog.ViewHolder) convertView.getTag();
            }

            final Cakeprops prop = props.get(i);
            // Recycled rows still hold the previous property's tags, so they are cleared before
            // the new ones are added.
            holder.tagView.clearTags();
            holder.titleView.setText(prop.getPropName());
            holder.tagView.setTextPaddingTop(10);
            holder.tagView.setTexPaddingBottom(10);
            holder.tagView.setTextPaddingLeft(15);
            holder.tagView.setTextPaddingRight(15);

            for (CakeValueEntity value : prop.getValues()) {
                TagModel tagModel = new TagModel(value.getValueText());
                tagModel.marginTop = 0;
                tagModel.marginLeft = 0;
                tagModel.textSize = 14;
                tagModel.backgroundRes = value.isChecked() ? R.drawable.shape_sku_select : R.drawable.shape_sku_normal;
                // Same "propId:valueId" form that addStockCombinations stores for single values;
                // for example prop 1 value 3 looks up "1:3".
                String key = prop.getPropId() + ":" + value.getValueId();
                // A value with no entry or zero stock gets grey text and the invalid background,
                // overriding the checked style chosen just above.
                if (stockMap.containsKey(key) && stockMap.get(key) > 0) {
                    tagModel.textColor = getResources().getColor(value.isChecked() ? R.color.red : R.color.dark_light);
                } else {
                    // 字灰色，直接不让选
                    tagModel.textColor = getResources().getColor(R.color.grey_main);
                    tagModel.backgroundRes = R.drawable.shape_sku_invalid;
                }
                tagModel.tagData = value;
                holder.tagView.addTag(tagModel);
            }
            holder.tagView.setOnTagClickListener(new mTagView.TagClickListener() {
                @Override
                public void onTagClick(TagModel tag, int position) {
                    // The new object is overwritten at once; the value comes from the tag's
                    // tagData set during binding.
                    CakeValueEntity value = new CakeValueEntity();
                    value = (CakeValueEntity) tag.tagData;
                    String key = prop.getPropId() + ":" + value.getValueId();
                    // The same stock test as in binding: greyed tags still get clicks but are
                    // refused here with a toast.
                    if (!stockMap.containsKey(key)) {
                        showToast("没有库存");
                        return;
                    }
                    if (stockMap.get(key) <= 0) {
                        showToast("没有库存啦");
                        return;
                    }
                    // A checked value is not unchecked by a second click; only its text is shown,
                    // so a property with a choice cannot return to empty.
                    if (value.isChecked()) {
                        // 提示已选择
                        showToast(value.getValueText());
                        return;
                    }

                    // Makes the choice exclusive within this property by comparing value ids, then
                    // updatePriceAndProps recomputes price, stock, image and rows.
                    for (CakeValueEntity entity : prop.getValues()) {
                        entity.setChecked(entity.getValueId() == value.getValueId());
                    }
                    updatePriceAndProps();
                }
            });
            return convertView;
        }
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // The host is updated only when it is a live NewShopItemDetailActivity: its cart badge is
        // refreshed and it receives the SKU info, which carries the checked flags, and the gift
        // flag.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof NewShopItemDetailActivity) {
            ((NewShopItemDetailActivity) getActivity()).refreshCartBadge();
            ((NewShopItemDetailActivity) getActivity()).onSkuSelected(skuInfo);
            ((NewShopItemDetailActivity) getActivity()).setSupportMind(mindService);
        }
        dismiss();
    }


    /**
     * 显示商品名
     */
    private void showTitle() {
        // The title stays at its layout default when no product info was passed.
        if (productInfo != null) {
            this.titleView.setText(productInfo.getProductName());
        }
    }

    /**
     * 初始化数量
     */
    private void initFooter() {
        // The footer is inflated once and reused; the count check stops addFooterView from adding
        // it twice.
        if (footerView == null) {
            footerView = View.inflate(getActivity(), R.layout.footer_sku_number, null);
            reduceButton = (ImageView) footerView.findViewById(R.id.iv_del);
            addButton = (ImageView) footerView.findViewById(R.id.iv_add);
            numberView = (TextView) footerView.findViewById(R.id.tv_orderNum);
        }
        if (skuListView.getFooterViewsCount() == 0) {
            skuListView.addFooterView(footerView);
        }
    }


    /**
     * 更新商品价格
     */
    private void updatePriceAndProps() {
        // With no SKUs the method returns before binding the adapter, so no property rows or
        // quantity controls are set up.
        if (skuInfo == null || skuInfo.getSkus() == null || skuInfo.getSkus().size() == 0) return;

        HashMap<String, CakeSkusItem> skuMap = skuInfo.getSkus();
        // Acts as a first-item flag: the first SKU seeds all four bounds, later SKUs widen them.
        int priceInit = 0;
        double maxOriPrice = 0.0;
        double minOriPrice = 0.0;
        double maxFinPrice = 0.0;
        double minFinPrice = 0.0;
        for (String key : skuMap.keySet()) {
            CakeSkusItem sku = skuMap.get(key);
            // Adds this SKU's stock to every combination of its key parts; stockMap is not cleared
            // first, so repeated calls add the stock again.
            addStockForKeys(sku.getStock(), key);

            // 得到两组价格的区间
            if (priceInit == 0) {
                priceInit = 1;
                maxOriPrice = sku.getOriginalPrice();
                minOriPrice = sku.getOriginalPrice();
                maxFinPrice = sku.getPrice();
                minFinPrice = sku.getPrice();
            } else {
                if (maxOriPrice < sku.getOriginalPrice())
                    maxOriPrice = sku.getOriginalPrice();
                if (minOriPrice > sku.getOriginalPrice())
                    minOriPrice = sku.getOriginalPrice();
                if (maxFinPrice < sku.getPrice())
                    maxFinPrice = sku.getPrice();
                if (minFinPrice > sku.getPrice())
                    minFinPrice = sku.getPrice();
            }
        }

        CakeSkusItem select = getSelectedSku();
        if (select != null) {
            // The main price view shows the selected SKU's getOriginalPrice; the struck-through
            // view shows getPrice, visible only when it is nonzero and above the original price.
            double finPrice = select.getOriginalPrice();
            double oriPrice = select.getPrice();
            priceView.setText("￥" + formatPrice(finPrice));
            String price = "￥" + formatPrice(oriPrice);
            SpannableString spannableString = new SpannableString(price);
            spannableString.setSpan(new StrikethroughSpan(), 0, price.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oriPriceView.setText(spannableString);
            oriPriceView.setVisibility((oriPrice != 0 && finPrice < oriPrice) ? View.VISIBLE : View.GONE);
        } else {
            // Without a full selection, the main view shows the original-price range, for example
            // originals of 10 and 15 give "￥10-15", and one value when all are equal.
            if (maxOriPrice == minOriPrice) {
                this.priceView.setText("￥" + formatPrice(maxOriPrice));
            } else {
                this.priceView.setText("￥" + formatPrice(minOriPrice) + "-" + formatPrice(maxOriPrice));
            }

            // The struck-through range appears unless all prices are 0 or both the lowest and
            // highest price are at most the matching original bound; for example originals 10 to
            // 15 with prices 12 to 18 show "￥12-18" struck.
            if (!((minFinPrice == 0 && maxFinPrice == 0) || (minFinPrice <= minOriPrice && maxFinPrice <= maxOriPrice))) {
                this.oriPriceView.setVisibility(View.VISIBLE);
                StringBuilder oriPrice = new StringBuilder();
                oriPrice.append("￥" + formatPrice(minFinPrice));
                if (maxFinPrice > minFinPrice) {
                    oriPrice.append("-" + formatPrice(maxFinPrice));
                }
                SpannableString spannableString = new SpannableString(oriPrice.toString());
                spannableString.setSpan(new StrikethroughSpan(), 0, oriPrice.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.oriPriceView.setText(spannableString);
            } else {
                this.oriPriceView.setVisibility(View.GONE);
            }
        }
        loadSkuImage();
        updateQuantity();

        updateAccessory();

        // The adapter is created and attached on the first call only; later calls just hand it the
        // props list.
        if (propsAdapter == null) {
            propsAdapter = new ShopSkuDialog.PropsAdapter();
            skuListView.setAdapter(propsAdapter);
        }
        propsAdapter.setProps(skuInfo.getProps());
    }

    /**
     * Shows the product's first image until every property has a checked value; after that it
     * prefers the selected SKU's image and falls back to the product image.
     */
    private void loadSkuImage() {
        boolean emptyProp = false;
        for (Cakeprops prop : cakeDetail.getSkuInfo().getProps()) {
            // 如果prop多个value中有一个选中的不算
            boolean hasChecked = false;
            for (CakeValueEntity value : prop.getValues()) {
                if (value.isChecked()) {
                    hasChecked = true;
                }
            }
            if (!hasChecked) {
                // 这个属性未选
                emptyProp = true;
            }
        }
        // An empty image list on both paths leaves the previous image in place.
        if (emptyProp) {
            if (productInfo != null && productInfo.getImages() != null && productInfo.getImages().size() != 0) {
                loadImage(productInfo.getImages().get(0));
            }
        } else {
            CakeSkusItem selectedSku = getSelectedSku();
            if (selectedSku != null && StringUtils.isNotEmpty(selectedSku.getImage())) {
                loadImage(selectedSku.getImage());
            } else if (productInfo != null && productInfo.getImages() != null && productInfo.getImages().size() != 0) {
                loadImage(productInfo.getImages().get(0));
            }
        }
    }

    private void loadImage(String image) {
        Glide.with(getActivity()).load(CommonUtils.buildImageUrl(image, CommonUtils.DEFAULT_IMAGE)).into(imageView);
    }

    /**
     * 获取选中的规格
     */
    public CakeSkusItem getSelectedSku() {
        // A single SKU counts as selected whatever the checked flags say, and it is marked
        // selected as a side effect; with several SKUs, the checked values' key must match a key
        // in the SKU map exactly.
        if (cakeDetail == null) return null;
        if (cakeDetail.getSkuInfo().getSkus() != null && cakeDetail.getSkuInfo().getSkus().size() == 1) {
            // 只有一个规格，默认选中
            for (String k : cakeDetail.getSkuInfo().getSkus().keySet()) {
                CakeSkusItem selectedSku = cakeDetail.getSkuInfo().getSkus().get(k);
                if (selectedSku != null) selectedSku.setSelected(true);
                return selectedSku;
            }
        } else {
            String key = getSelectedSkuKey();
            if (StringUtils.isEmpty(key)) {
                return null;
            } else {
                return cakeDetail.getSkuInfo().getSkus().get(key);
            }
        }
        // Reached only when the single entry in the map has no key to iterate, which the size
        // check makes impossible in practice.
        return null;
    }

    /**
     * 获取所有选中项的key
     */
    public String getSelectedSkuKey() {
        // Returns an empty string for missing data or when nothing is checked, which callers treat
        // as no selection.
        if (cakeDetail == null
                || cakeDetail.getSkuInfo() == null
                || cakeDetail.getSkuInfo().getProps() == null) {
            return "";
        }

        ArrayList<Cakeprops> props = cakeDetail.getSkuInfo().getProps();
        // The TreeMap orders pairs by prop id, so the key is stable whatever the props order; if a
        // property had two checked values the later one would win.
        TreeMap<Integer, Integer> keyMap = new TreeMap<>();
        for (Cakeprops prop : props) {
            for (CakeValueEntity value : prop.getValues()) {
                if (value.isChecked()) {
                    keyMap.put(prop.getPropId(), value.getValueId());
                }
            }
        }

        if (keyMap.size() == 0) return "";
        Set<Integer> keySet = keyMap.keySet();
        StringBuilder key = new StringBuilder();
        for (int propId : keySet) {
            // For checks prop 2 value 5 and prop 1 value 3 this builds "1:3;2:5;", and the
            // trailing separator is cut off below.
            key.append(propId + ":" + keyMap.get(propId) + ";");
        }
        if (key.length() > 1) {
            return key.substring(0, key.length() - 1).toString();
        } else {
            return "";
        }

    }

    /**
     * 配置库存
     */
    public void addStockForKeys(int n, String key) {
        // A key without ";" is a single property value and is stored as is; a compound key is
        // expanded into all its sub-combinations.
        if (key.contains(";")) {
            addStockCombinations(key.split(";"), n);
        } else {
            addStock(key, n);
        }
    }

    /**
     * Adds to an existing total, so several SKUs sharing a value accumulate into one entry.
     */
    public void addStock(String key, int n) {
        if (stockMap.containsKey(key)) {
            int exist = stockMap.get(key);
            stockMap.put(key, exist + n);
        } else {
            stockMap.put(key, n);
        }
    }

    // 逐层拼出各属性值的有序组合，每个组合都累加库存
    public void addStockCombinations(String[] arr, int n) {
        // markMap holds the combinations built in the last pass, each mapped to the index of its
        // last part, so new parts are only appended from later positions.
        HashMap<String, Integer> markMap = new HashMap<>();
        HashMap<String, Integer> tmpMap = new HashMap<>();
        // For ["1:3","2:5","3:7"]: pass one stores the three singles, pass two "1:3;2:5",
        // "1:3;3:7" and "2:5;3:7", pass three only "1:3;2:5;3:7", whose size of 1 ends the loop.
        while (markMap.size() != 1) {
            tmpMap = new HashMap<>();
            Set<String> keys = markMap.keySet();
            for (int i = 0; i < arr.length; i++) {
                if (markMap.size() == 0) {
                    tmpMap.put(arr[i], i);
                    addStock(arr[i], n);
                    continue;
                }
                for (String key : keys) {
                    // Appending only parts with a larger index keeps each combination in the
                    // input's order and stops duplicates, so lookups with propId-sorted keys match
                    // only if SKU keys list their parts in that same order.
                    if (markMap.get(key) < i) {
                        tmpMap.put(key + ";" + arr[i], i);
                        addStock(key + ";" + arr[i], n);
                    }
                }
            }
            markMap = tmpMap;
        }
    }

    /**
     * 更新购买数
     */
    public void updateQuantity() {
        // When only one SKU exists and nothing is checked, the key is empty, so the first map key
        // is used to reach the stock entry for that single SKU.
        String skuKey = getSelectedSkuKey();
        if (StringUtils.isEmpty(skuKey) && getSelectedSku() != null) {
            // 只有一个规格时使用该规格的key
            skuKey = cakeDetail.getSkuInfo().getSkus().keySet().iterator().next();
        }
        if (StringUtils.isEmpty(skuKey)) {
            quantity = 1;
            numberView.setText("" + quantity);
        } else {
            CakeSkusItem selectedSku = getSelectedSku();
            // Quantity resets on each call: it becomes the SKU's minimum only when the current
            // amount is below it, otherwise 1; for example a first call with minimum 2 gives 0 <
            // 2, so 2.
            if (selectedSku != null && quantity < selectedSku.getMinQuantity()) {
                quantity = selectedSku.getMinQuantity();
            } else {
                quantity = 1;
            }
            int stock;
            if (stockMap.containsKey(skuKey)) {
                stock = stockMap.get(skuKey);
            } else {
                stock = 0;
            }
            // The stock found here is captured by the button listeners below, so each selection
            // change must rebuild them to use its own stock.
            stockLimit = stock;
            // With zero stock, or no entry for the key, quantity drops to 0.
            if (quantity > stock) {
                quantity = stock;
            }
            numberView.setText("" + quantity);
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CakeSkusItem selectedSku = getSelectedSku();
                    quantity = quantity - 1;
                    // A step below the SKU minimum snaps back to the minimum with a toast, and the
                    // count never goes below 1.
                    if (selectedSku != null && quantity < selectedSku.getMinQuantity()) {
                        showToast("低于此规格最小购买限度");
                        quantity = selectedSku.getMinQuantity();
                    }
                    if (quantity <= 0) {
                        quantity = 1;
                    }
                    numberView.setText("" + quantity);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CakeSkusItem selectedSku = getSelectedSku();
                    quantity = quantity + 1;
                    if (selectedSku != null) {
                        // The cap is the lower of the SKU's stock and its max-purchase field, and
                        // stockLimit also takes the stock captured from stockMap into account; for
                        // example stock 8, max 5 and map stock 6 give cap 5 and stockLimit 5.
                        int maxStock = Math.min(selectedSku.getStock(), selectedSku.getMaxStock());
                        stockLimit = maxStock < stock ? maxStock : stock;
                        if (quantity > maxStock) {
                            quantity = maxStock;
                            showToast("超过了此规格最大购买限度");
                        }
                    } else {
                        // Without a selected SKU the captured stockMap value is the only cap.
                        if (quantity > stock) {
                            quantity = stock;
                            showToast("超过了此规格最大购买限度");
                        }
                    }
                    numberView.setText("" + quantity);
                }
            });
        }
    }

    /**
     * 显示活动信息
     */

    private void updateAccessory() {
        // Only the first accessory's subtitle is shown; with none, or no selection, the activity
        // line is hidden.
        CakeSkusItem item = getSelectedSku();
        if (item != null && item.getAccessories() != null && item.getAccessories().size() > 0) {
            AccessoryInfo info = item.getAccessories().get(0);
            activityView.setText(info.getSubtitle());
            activityView.setVisibility(View.VISIBLE);
        } else {
            activityView.setVisibility(View.GONE);
        }

    }


    private void showToast(String msg) {
        // Empty messages are skipped, so a value with empty text gives no toast when clicked
        // again.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whole numbers print without decimals, so 12.0 gives "12"; other values are rounded with a
     * US-locale format so the decimal separator is always a dot.
     */
    public String formatPrice(double price) {
        if ((int) price == price) {
            return (int) price + "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        DecimalFormat decimalFormat1 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
        Double shortNum = 0.0;
        Double longNum = 0.0;
        try {
            longNum = Double.valueOf(decimalFormat.format(price));
            shortNum = Double.valueOf(decimalFormat1.format(price));
        } catch (Exception ex) {
        }
        if (longNum == shortNum) {
            return shortNum + "";
        } else {
            return longNum + "";
        }
    }


    private void updateMindService() {
        // The panel appears only when the product metadata supports the gift service; otherwise it
        // is hidden and mindService keeps its passed-in value.
        if (cakeDetail != null && cakeDetail.getMetaData() != null && cakeDetail.getMetaData().isSupportMind()) {
            mindLayout.setVisibility(View.VISIBLE);
            updateMindServiceViews(mindService);
            mindSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag and the views change here; the value takes effect when an item
                    // is added, bought or the dialog closes.
                    mindService = !mindService;
                    updateMindServiceViews(mindService);
                }
            });
        } else {
            mindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the three icons and labels red when the service is on and grey when off, and swaps the
     * select icon to match.
     */
    private void updateMindServiceViews(boolean supportMind) {
        mindSelectIcon.setImageResource(supportMind ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
        messageText.setTextColor(getResources().getColor(supportMind ? R.color.red : R.color.grey_main));
        cardText.setTextColor(getResources().getColor(supportMind ? R.color.red : R.color.grey_main));
        giftText.setTextColor(getResources().getColor(supportMind ? R.color.red : R.color.grey_main));
        messageIcon.setImageBitmap(ThemeUtils.tintDrawable(getActivity(), R.drawable.message_new, getResources().getColor(supportMind ? R.color.red : R.color.grey_main)));
        cardIcon.setImageBitmap(ThemeUtils.tintDrawable(getActivity(), R.drawable.icon_mind_card, getResources().getColor(supportMind ? R.color.red : R.color.grey_main)));
        giftIcon.setImageBitmap(ThemeUtils.tintDrawable(getActivity(), R.drawable.icon_mind_gift, getResources().getColor(supportMind ? R.color.red : R.color.grey_main)));
    }
}
