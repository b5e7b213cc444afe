/*
 * Runs the checkout form for a cart order: it reads the SKUs from intent extras or from a URI
 * `intent` JSON parameter, then loads the order, shipping, freight, coupons, score and pay
 * channels through BirthdayApi. Loading is a chain: initFromIntent, loadOrderData, loadShopOrder,
 * applyOrderResp, loadGroupShipping, setGoodsList, then loadFreight 600 ms later, computeShipping
 * and refreshPrice. The fields totalPrice, shippingFee, scoreDiscount, selectedCoupons, mindPrice
 * and ticketPrice feed refreshPrice, which sets payableTotal and re-runs showPayTypes. Child
 * screens report back through onActivityResult request codes. submitOrder checks the form, posts
 * it once, and routeByPayType starts the payment, whose callbacks end on OrderConfirmActivity.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.adapter.PrivilegeListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.OrderConfirmResp;
import com.health.liaoyu.api.OrderGroupShippingResp;
import com.health.liaoyu.api.OrderShippingResp;
import com.health.liaoyu.api.OrderShippingType;
import com.health.liaoyu.api.parser.CouponResp;
import com.health.liaoyu.entity.ConsigneeEntity;
import com.health.liaoyu.entity.CouponItem;
import com.health.liaoyu.entity.MindServiceInfo;
import com.health.liaoyu.entity.OrderForm;
import com.health.liaoyu.entity.OrderShipment;
import com.health.liaoyu.entity.OrderShippingEntity;
import com.health.liaoyu.entity.PayItem;
import com.health.liaoyu.entity.PayResp;
import com.health.liaoyu.entity.PayTypeItem;
import com.health.liaoyu.entity.PrivilegeInfo;
import com.health.liaoyu.entity.ScoreEntity;
import com.health.liaoyu.entity.ShippingDate;
import com.health.liaoyu.entity.ShippingDateResp;
import com.health.liaoyu.entity.ShippingTime;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.ShopItemIntro;
import com.health.liaoyu.entity.ShopOrderResp;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.ZTEntity;
import com.health.liaoyu.fragement.OrderScoreFragment;
import com.health.liaoyu.homeComponents.PayTypeFragment;
import com.health.liaoyu.sns.bean.ClientAction;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.MyListView;
import com.health.statistics.StatisticsAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版订单页面
 */
public class NewShoppingCarOrderActivity extends BasePayActivity {
    /**
     * Shown only when the order response's extra info has items; setPrivilegeList fills it through
     * PrivilegeListAdapter.
     */
    @BindView(R.id.lv_privilege)
    MyListView lvPrivilege;
    @BindView(R.id.rl_root)
    ScrollView rootLayout;
    @BindView(R.id.consignee_layout)
    RelativeLayout consigneeLayout;
    @BindView(R.id.tv_consignee)
    TextView tvConsignee;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_leave_state)
    TextView tvLeaveState;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_lucky_price)
    TextView tvLuckyPrice;
    /**
     * Hidden by showPayTypes whenever the pay response has no channels; when it is visible, a tap
     * opens PayTypeFragment with the current channel list.
     */
    @BindView(R.id.pay_layout)
    LinearLayout payLayout;
    @BindView(R.id.pay_name)
    TextView payName;
    @BindView(R.id.pay_icon)
    ImageView payIcon;
    @BindView(R.id.pay_icons)
    LinearLayout payIcons;
    /**
     * Visible only when the chosen default channel has no icon list but some other channel type
     * does, so the user is told other channels carry extra icons.
     */
    @BindView(R.id.badge)
    ImageView badge;
    /**
     * Holds the score row; showScore decides its visibility and text from the server ScoreEntity
     * and the current payableTotal.
     */
    @BindView(R.id.scoreLayout)
    LinearLayout scoreLayout;
    @BindView(R.id.tv_score)
    TextView tvScore;
    /**
     * Created up front so getShopEntities and buildShopIdParams can be called before the goods
     * list arrives; both read orderResp directly and return empty results until loadShopOrder
     * succeeds.
     */
    private GoodsAdapter goodsAdapter = new GoodsAdapter();
    /**
     * Stays -1 until computeShipping first runs; it then holds the sum of every shipping group's
     * totalPrice, or 0 when there is no consignee or no item.
     */
    private double shippingFee = -1;
    // 已选的优惠券
    private ArrayList<CouponItem> selectedCoupons = new ArrayList<>();
    /**
     * The SKU list this screen was opened with (intent extra or URI JSON). It is used for the
     * order, coupon and mind-service requests, while the displayed items come from orderResp
     * through goodsAdapter.
     */
    private ArrayList<ShopEntity> shopEntities = new ArrayList<>();
    /**
     * A single form object reused on every submit; each submitOrder overwrites its fields, and
     * setScoreAmount is called only when scoreChecked is true.
     */
    private OrderForm orderParams = new OrderForm();
    /**
     * Null until the server returns a consignee or the user picks one; loadScore, computeShipping,
     * loadGroupShipping, the shipping dialog and submitOrder all check it first.
     */
    private ConsigneeEntity consignee;
    /**
     * Starts from the extras or URI JSON and is replaced by a picked consignee's addressType when
     * that differs, which triggers a full order reload.
     */
    private int cityId = 0;
    /**
     * Copied from the consignee's tag in setConsignee; it is sent with the group shipping request
     * and compared on return from the consignee picker.
     */
    private int regionId = 0;
    /**
     * Points the server says can be used; it is forced to 0 when payableTotal is below 50 so that
     * selecting the score then gives no discount.
     */
    private int scoreAmount = 0;
    /**
     * Recomputed only in refreshPrice. It drives the 50 threshold in showScore, the default pay
     * channel choice, the wallet balance check and the amount stored on the confirmed order.
     */
    private double payableTotal = 0;
    /**
     * Discount in currency units that comes from points; it is reset to 0 on every showScore call
     * and set only when the user ticks the score option.
     */
    private double scoreDiscount = 0;
    @BindView(R.id.couponTips)
    TextView couponTips;
    /**
     * Null until loadShopOrder succeeds; confirmExit reloads the order when the user chooses to
     * stay while this is still null.
     */
    private ShopOrderResp orderResp;
    /**
     * Saved from the first successful submit so that a later submit goes straight to payment for
     * the same order id.
     */
    private OrderConfirmResp confirmResp;
    private MindServiceInfo mindInfo;
    /**
     * Sum of the paper card and gift box prices from computeMindPrice; the voice blessing adds
     * nothing here.
     */
    private double mindPrice = 0;
    /**
     * Default source tag, overwritten by the URI `r` parameter when the screen is opened by URI,
     * then sent as the order source.
     */
    private String orderSource = "trolleyorder";
    private boolean supportMind = false;
    /**
     * Set true after submitOrderForm succeeds; from then on submitOrder skips the request and only
     * routes payment.
     */
    private boolean orderConfirmed = false;
    private PayResp payResp;
    private PayItem selectedPayType;
    /**
     * Set once the user picks a channel in PayTypeFragment, so later showPayTypes calls keep that
     * channel type instead of recomputing the default.
     */
    private boolean payTypePicked = false;
    private Dialog payDialog;

    /*
     * 按附件单号保存已选的附件
     */
    private HashMap<String, ArrayList<ShopEntity>> accessoryTickets = new HashMap<String, ArrayList<ShopEntity>>();
    /**
     * Running total of ticketPrices; it is recomputed from the map on each accessory result, so
     * editing one ticket replaces its old price instead of adding to it.
     */
    private double ticketPrice = 0;
    private HashMap<String, Double> ticketPrices = new HashMap<>();
    private String serviceId;
    /**
     * Set from the freight response and used as the goods subtotal in refreshPrice; 0 when the
     * field is empty.
     */
    private double totalPrice = -1;// 接口返回的 totalPrice
    private double totalSkuPrice = -1;// 接口返回的 totalSkuPrice
    // 配送方式弹框
    private Dialog shippingDialog;
    /**
     * Overwritten in GoodsAdapter.getView for each bound group that has a matching pay type, and
     * sent with the order as setDeliverable.
     */
    private boolean deliverable = true;
    // 配送方式
    private ImageView shipCheckIcon;
    private TabLayout shipTabs;
    private TextView shipDescText;
    private LinearLayout dateLayout;
    private RelativeLayout descLayout;
    private RecyclerView dateRecycler, timeRecycler;
    private ShipDateAdapter dateAdapter;
    private ShipTimeAdapter timeAdapter;
    /**
     * True while the user has the score discount ticked; submitOrder converts scoreDiscount back
     * to points only in that case.
     */
    private boolean scoreChecked;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before ButterKnife.bind, which binds the @BindView fields from
        // it.
        setContentView(R.layout.layout_carorder_new);
        ButterKnife.bind(this);
        setTitle("填写订单");
        CommonUtils.trackEvent(getApplicationContext(), "cart_order", "enter");
        // Starts the asynchronous loading chain; nothing on screen is filled until the order
        // request returns.
        initFromIntent();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // The extras are read first and then overwritten by the URI JSON when the screen was
        // opened from a link.
        this.cityId = intent.getIntExtra("cityId", 0);
        this.supportMind = getIntent().getBooleanExtra("supportMind", false);
        mindInfo = (MindServiceInfo) getIntent().getSerializableExtra("MindInfo");
        // Unchecked cast of a Serializable extra; a null or empty result later makes loadShopOrder
        // show a toast and finish.
        shopEntities = (ArrayList<ShopEntity>) getIntent().getSerializableExtra("params");
        // 使用URI跳转
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The `intent` parameter carries JSON; when it is missing, parsing "" throws
            // JSONException, which is caught, so cityId and the SKUs keep their extra values while
            // orderSource has already taken `r`.
            String intEntent = uri.getQueryParameter("intent");
            orderSource = uri.getQueryParameter("r");
            try {
                JSONObject json = new JSONObject(intEntent != null ? intEntent : "");
                // 城市id
                cityId = json.optInt("cityId");
                serviceId = json.optString("serviceID");
                // skus
                if (json.has("skus")) {
                    // Each JSON sku becomes a ShopEntity. For example
                    // {"skuId":"12","cnt":2,"privilegeId":5,"supportVas":true} gives phone "12",
                    // orderCount 2, viewCount 5 and couponCount 1, which also turns supportMind
                    // on.
                    JSONArray skus = json.optJSONArray("skus");
                    if (skus != null && skus.length() > 0) {
                        ArrayList<ShopEntity> tempList = new ArrayList<>();
                        for (int i = 0; i < skus.length(); i++) {
                            JSONObject sku = skus.optJSONObject(i);
                            ShopEntity entity = new ShopEntity();
                            // skuId存放在phone字段中
                            entity.setPhone(sku.optString("skuId"));
                            entity.setOrderCount(sku.optInt("cnt"));
                            entity.setViewCount(sku.optInt("privilegeId"));
                            entity.setNotice(sku.optString("r"));
                            entity.setCouponCount(sku.optBoolean("supportVas") ? 1 : 0);// 是否支持增值服务
                            entity.setMemberCount(sku.optBoolean("vasStatus") ? 1 : 0);
                            if (!supportMind && entity.getCouponCount() == 1) {
                                supportMind = true;
                            }
                            tempList.add(entity);
                        }
                        // The extras list is replaced only when the URI supplied at least one sku.
                        shopEntities = tempList;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // serviceId only comes from the URI JSON. When present, the mind info is fetched first and
        // loadOrderData runs on both success and error, so the order load waits for that answer.
        if (!TextUtils.isEmpty(serviceId)) {
            BirthdayApi.getMindInfo(serviceId, new ApiCallback<MindServiceInfo>() {
                @Override
                public void onSuccess(int code, MindServiceInfo data) {
                    mindInfo = data;
                    if (mindInfo != null) {
                        try {
                            // The numeric serviceId becomes the mind type, which later decides
                            // whether selections are listed in the goods row and is sent in the
                            // order; a non-numeric id is ignored and leaves the server's type in
                            // place.
                            mindInfo.setType(Integer.parseInt(serviceId));
                        } catch (Exception e) {
                        }
                    }
                    // mindInfo must be set before loadOrderData because initListeners calls
                    // computeMindPrice right away.
                    loadOrderData();
                }

                @Override
                public void onError(BirthdayPlusException error) {
                    loadOrderData();
                }

                @Override
                public void onStart() {

                }
            });
        } else {
            loadOrderData();
        }
    }

    private void loadOrderData() {
        // loadShopOrder is asynchronous, so initListeners runs before the order arrives; its
        // handlers read orderResp and goodsAdapter only when they are clicked.
        loadShopOrder();
        initListeners();
    }

    public void initListeners() {
        // Works out mindPrice from the mindInfo known at this point, before the first refreshPrice
        // adds it to the total.
        computeMindPrice();
        // Coupons are requested from the SKU list the screen was opened with, not from the
        // server's order list.
        loadCoupons();
        // 添加留言点击事件
        findViewById(R.id.rl_leaveLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark screen gets the current order items and returns them with remarks
                // under request code 7.
                Intent intent = new Intent(NewShoppingCarOrderActivity.this, ShopRemarkActivity.class);
                if (orderResp != null) {
                    intent.putExtra("shopHint", orderResp.getHint());
                }
                intent.putExtra("items", goodsAdapter.getShopEntities());
                startActivityForResult(intent, 7);
            }
        });// 添加优惠券点击事件
        findViewById(R.id.couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The coupon picker receives the current selection and an "skuId:count:viewCount"
                // list built from the order, and returns under request code 2.
                intent.setClass(NewShoppingCarOrderActivity.this, ChooseCouponsActivity.class);
                intent.putExtra("cityId", cityId);
                intent.putExtra("selected", selectedCoupons);
                intent.putExtra("skus", goodsAdapter.buildShopIdParams());
                startActivityForResult(intent, 2);
            }
        });

        findViewById(R.id.postOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.trackEvent(getApplicationContext(), "cart_order", "send");
                submitOrder();
            }
        });
        findViewById(com.health.liaoyu.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    private void computeMindPrice() {
        // Only recomputed when mindInfo is present; otherwise mindPrice keeps its previous value.
        // For example a paper card of 5 and a gift box of 10 give 15.
        if (mindInfo != null) {
            mindPrice = 0;
            if (mindInfo.getPaperCard() != null) {
                mindPrice += mindInfo.getPaperCard().getPrice();
            }
            if (mindInfo.getGiftBox() != null) {
                mindPrice += mindInfo.getGiftBox().getPrice();
            }
        }
    }

    private void loadPayInfo(int levelId) {
        // The channel list depends on the first order item's level. Success stores payResp and
        // draws the pay row, and an error offers a retry with the same level.
        BirthdayApi.requestPayByPid(String.valueOf(levelId), new ApiCallback<PayResp>() {

            @Override
            public void onStart() {
                NewShoppingCarOrderActivity.this.showLoadingDialog("");
            }

            @Override
            public void onSuccess(int code, PayResp data) {
                dismissLoadingDialog();
                // The loading dialog is dismissed first so it is not left open when the activity
                // is already finishing.
                if (NewShoppingCarOrderActivity.this.isFinishing()) {
                    return;
                }

                payResp = data;
                showPayTypes(payResp);
            }

            @Override
            public void onError(BirthdayPlusException error) {
                // The retry button calls loadPayInfo again with the same level, and cancel
                // finishes the screen.
                showPayErrorDialog(error.getMessage(), levelId);
            }

        });
    }

    public void showPayTypes(final PayResp payResp) {
        // payResp is still null when refreshPrice runs before loadPayInfo returns, so the pay row
        // stays hidden until channels arrive.
        if (payResp == null || payResp.getChannels() == null || payResp.getChannels().size() == 0) {
            payLayout.setVisibility(View.GONE);
            return;
        } else {
            payLayout.setVisibility(View.VISIBLE);
        }

        // The first channel is the default. For example, with channels [type 28 with balance 30,
        // type 9] and payableTotal 50, the default moves to type 9; with a single channel it stays
        // on type 28.
        PayItem defaultPayItem = payResp.getChannels().get(0);
        // 类型28余额不足以支付时，改选第二项
        if (defaultPayItem.getType() == 28 && defaultPayItem.getBalance() < this.payableTotal
                && payResp.getChannels().size() > 1) {
            defaultPayItem = payResp.getChannels().get(1);
        }

        boolean showBadge = false;
        // The badge depends only on the default channel: when that channel shows no icons, any
        // other channel type that has icons turns the badge on.
        if (defaultPayItem.getIconList() == null || defaultPayItem.getIconList().size() == 0) {
            for (PayItem payItem : payResp.getChannels()) {
                if (defaultPayItem.getType() == payItem.getType()) {
                    continue;
                }
                if (payItem.getIconList() != null && payItem.getIconList().size() != 0) {
                    showBadge = true;
                }
            }
        }
        badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);

        PayItem chosenPayItem = null;
        // A channel the user picked earlier is looked up by type in the fresh list; if that type
        // is no longer offered, the default is used instead.
        if (payTypePicked && selectedPayType != null) {
            for (PayItem payItem : payResp.getChannels()) {
                if (payItem.getType() == selectedPayType.getType()) {
                    chosenPayItem = payItem;
                    break;
                }
            }
        }
        setSelectedPayType(chosenPayItem != null ? chosenPayItem : defaultPayItem);
        // The listener is set again on each call so the fragment always gets the latest channels
        // and payableTotal.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPayType == null) {
                    return;
                }

                PayTypeFragment fragment = PayTypeFragment.newInstance(selectedPayType.getType(), payResp.getChannels(), payableTotal);
                fragment.setListener(new PayTypeFragment.OnPayTypeSelectedListener() {
                    @Override
                    public void onSelected(PayItem pay) {
                        // Setting this flag makes later showPayTypes calls, such as those from
                        // refreshPrice, keep this choice.
                        payTypePicked = true;
                        setSelectedPayType(pay);
                    }
                });
                fragment.show(getSupportFragmentManager(), "PayTypeFragment");
            }
        });
    }

    private void setSelectedPayType(PayItem pay) {
        // A null channel is ignored, so the previous selection and its icons stay on screen.
        if (pay == null) {
            return;
        }
        selectedPayType = pay;
        payName.setText(pay.getName());
        Glide.with(this).load(pay.getIconUrl()).into(payIcon);

        // The icon row is rebuilt from the channel's icon list, and a channel that is not enabled
        // gets a colour filter on each icon; a channel without icons clears the row.
        if (pay.getIconList() != null && pay.getIconList().size() > 0) {
            payIcons.removeAllViews();
            for (String icon : pay.getIconList()) {
                View view = View.inflate(this, R.layout.pay_type_icon_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                Glide.with(this).load(icon)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().into(img);
                if (!pay.isEnabled()) {
                    img.setColorFilter(Color.parseColor("#80c6c6c6"));
                }
                payIcons.addView(view);
            }
        } else {
            payIcons.removeAllViews();
        }
    }

    /**
     * The int passed here is the level used for the pay request, and retry sends it back
     * unchanged.
     */
    private void showPayErrorDialog(String msg, final int payType) {
        DialogUtils.showTwoButtonDialog(this, msg, "重试", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int which) {
                loadPayInfo(payType);
            }
        }, "取消", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    /**
     * 加载订单积分数据
     */
    private void showScore(final ScoreEntity entity) {
        // 默认折扣是0
        scoreDiscount = 0;
        // scoreAmount is reset as well, so a value from an earlier response is not kept when the
        // new one has no usable score.
        scoreAmount = 0;
        if (entity != null) {
            // Any non-null entity shows the row at first; an entity that does not support points
            // only changes the text to a grey notice.
            scoreLayout.setVisibility(View.VISIBLE);
            if (entity.isScoreSupported()) {
                final int score = entity.getTotalScore();
                final double limit = entity.getMinScore();
                // The row is hidden when the total score is 0, whatever the threshold.
                scoreLayout.setVisibility(score == 0 ? View.GONE : View.VISIBLE);
                // The total is compared with the minimum. For example 800 points against a minimum
                // of 1000 shows "共800积分，满1000积分可用" and leaves scoreAmount at 0.
                if (score >= limit) {
                    scoreAmount = entity.getUsableScore();
                    tvScore.setText(scoreAmount + "积分可用");
                    tvScore.setTextColor(getResources().getColor(R.color.red));
                    // 如果有积分，显示布局
                    scoreLayout.setVisibility(score == 0 ? View.GONE : View.VISIBLE);
                    // 应付金额小于50元，不可用积分
                    if (payableTotal < 50) {
                        scoreDiscount = 0;
                        scoreAmount = 0;
                        // Recalculates right away so any score discount applied before is removed
                        // from the displayed total.
                        refreshPrice();
                        tvScore.setText("商品金额≥50元可用");
                        tvScore.setTextColor(getResources().getColor(R.color.grey_main));
                    }
                } else {
                    tvScore.setText("共" + score + "积分，满" + formatPrice(limit) + "积分可用");
                    tvScore.setTextColor(getResources().getColor(R.color.grey_main));
                }
                // Tapping the row opens OrderScoreFragment for this entity, and its listener
                // applies or removes the discount.
                scoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderScoreFragment fragment = OrderScoreFragment.newInstance(entity);
                        fragment.setListener(new OrderScoreFragment.ScoreSelectListener() {
                            @Override
                            public void onSelected(boolean selected) {
                                scoreChecked = selected;
                                if (selected) {
                                    // scoreAmount is an int, so integer division drops the
                                    // remainder: 250 points give a discount of 2, shown as
                                    // "-￥2.0".
                                    scoreDiscount = scoreAmount / 100;
                                    tvScore.setText("-￥" + scoreDiscount);
                                    tvScore.setTextColor(getResources().getColor(R.color.red));
                                } else {
                                    // Unticking runs showScore again with the same entity, which
                                    // resets the discount to 0 and restores the text.
                                    showScore(entity);
                                }
                                // Runs after either branch so payableTotal includes or drops the
                                // score discount.
                                refreshPrice();
                            }
                        });
                        fragment.show(getSupportFragmentManager(), "scoreFragment");
                    }
                });
            } else {
                tvScore.setText("特价商品不支持使用积分");
                tvScore.setTextColor(getResources().getColor(R.color.grey_main));
            }
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 累加所有优惠券的面值
     */
    private double sumCouponValue() {
        // selectedCoupons is null after a coupon result without data, and that counts as no
        // discount. For example coupons of 5 and 10 sum to 15.
        if (selectedCoupons == null) {
            return 0.0;
        }

        // The sum is accumulated in a double, the same way the coupon-tips text in showCouponTips
        // sums it, so the two agree.
        double value = 0;
        for (CouponItem coupons : selectedCoupons) {
            value += coupons.getDiscountPrice();
        }
        return value;
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        // Without SKUs there is nothing to price coupons against, so the coupon row stays as the
        // layout defines it.
        if (shopEntities == null || shopEntities.size() == 0) {
            return;
        }

        StringBuilder skuList = new StringBuilder();
        for (ShopEntity shopEntity : shopEntities) {
            // Builds "skuId:count:viewCount," for each item; the list is non-empty here, so
            // substring removes the final comma, giving for example "12:2:5,34:1:0".
            skuList.append(shopEntity.getPhone() + ":" + shopEntity.getOrderCount() + ":" + shopEntity.getViewCount() + ",");
        }

        BirthdayApi.requestCoupons(cityId, skuList.substring(0, skuList.length() - 1), 0, 0, -1, "", new ApiCallback<CouponResp>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, CouponResp data) {
                // The coupon row is shown only when the server returns at least one coupon;
                // otherwise it is hidden.
                if (data != null && data.getCoupons() != null && data.getCoupons().size() != 0) {
                    // 显示优惠劵布局
                    findViewById(R.id.couponLayout).setVisibility(View.VISIBLE);
                    // 可用优惠券数量
                    int availableCount = 0;
                    boolean supportCoupon = data.isCouponSupported();
                    if (supportCoupon) {
                        // Only coupons that are not disabled count. When the order does not
                        // support coupons at all, a grey notice replaces the count.
                        for (CouponItem coupon : data.getCoupons()) {
                            if (!coupon.isDisabled()) {// 如果有可用优惠券
                                availableCount++;
                            }
                        }
                        couponTips.setText(availableCount + "张可用");
                        couponTips
                                .setTextColor(getResources().getColor(availableCount == 0 ? R.color.grey_main : R.color.red));
                    } else {
                        couponTips.setText("特价商品不支持优惠券");
                        couponTips.setTextColor(getResources().getColor(R.color.grey_main));
                    }
                } else {
                    findViewById(R.id.couponLayout).setVisibility(View.GONE);
                }
            }

            // Errors are ignored, so the coupon row keeps whatever state it had.
            @Override
            public void onError(BirthdayPlusException error) {

            }

        });
    }

    private void loadScore() {
        // The score request needs the consignee's addressType, so nothing is loaded until a
        // consignee exists.
        if (consignee == null) {
            return;
        }

        // The selected coupon ids are joined with commas, for example "11,12", or sent as "" when
        // none are selected, because the usable score depends on them.
        StringBuilder sb = new StringBuilder();
        if (selectedCoupons != null && selectedCoupons.size() > 0) {
            for (int i = 0; i < selectedCoupons.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(String.valueOf(selectedCoupons.get(i).getItemId()));
            }
        }

        BirthdayApi.requestOrderScore(consignee.getAddressType(), goodsAdapter.buildShopIdParams(), sb.toString(),
                new ApiCallback<ScoreEntity>() {

                    @Override
                    public void onSuccess(int code, ScoreEntity data) {
                        showScore(data);
                    }

                    @Override
                    public void onError(BirthdayPlusException error) {
                        // On failure showScore(null) hides the score row and clears any discount.
                        showScore((ScoreEntity) null);
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 下单前检查手机是否绑定
     */
    private boolean checkPhoneBound() {
        // Returns false and opens phone binding only when every condition holds: an order exists,
        // the account needs a phone, the order is agreed, the account has bound accounts, the
        // phone is empty or unverified, and the mobile is empty.
        UserAccount account = MyApplication.getInstance().getAccount();

        if (orderResp != null && account.needBindPhone() && orderResp.isAgreed() && account.getBoundAccounts() != null
                && account.getBoundAccounts().size() != 0
                && (StringUtils.isEmpty(account.getPhone()) || !account.isPhoneVerified())
                && StringUtils.isEmpty(account.getMobile())) {
            // 先绑定手机号
            Intent intent = new Intent();
            intent.setClass(this, RegisterByPhoneActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("hintStr", "为了您的账户安全，下单前请先绑定手机");
            // Request code 3 runs submitOrder again when binding succeeds.
            startActivityForResult(intent, 3);
            return false;
        }
        return true;
    }

    private void loadShopOrder() {
        // With no SKUs there is nothing to order, so the screen closes after a toast.
        if (shopEntities == null || shopEntities.size() == 0) {
            showToast("参数错误");
            finish();
            return;
        }

        BirthdayApi.requestShopOrder(cityId, shopEntities, new ApiCallback<ShopOrderResp>() {

            @Override
            public void onStart() {
                NewShoppingCarOrderActivity.this.showLoadingDialog("");
            }

            @Override
            public void onSuccess(int code, ShopOrderResp data) {
                dismissLoadingDialog();
                // The dialog is dismissed before the finishing check so it never outlives the
                // activity.
                if (NewShoppingCarOrderActivity.this.isFinishing()) {
                    return;
                }
                if (data == null)
                    return;
                orderResp = data;
                // 返回的收货人与当前城市相同时，沿用已选的收货人
                ConsigneeEntity consignee = data.getConsignee();
                // this.consignee is set just before a reload from the consignee picker. When the
                // server's consignee is in the current city, the locally chosen one replaces it,
                // so the user's pick survives the reload.
                if (consignee != null && consignee.getAddressType() == cityId && NewShoppingCarOrderActivity.this.consignee != null) {
                    orderResp.setConsignee(NewShoppingCarOrderActivity.this.consignee);
                }
                applyOrderResp(orderResp);
            }

            @Override
            public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                // The retry dialog calls loadShopOrder again, and cancel finishes the screen.
                showRetryDialog(error.getMessage());
            }

        });
    }

    private void showRetryDialog(String msg) {
        DialogUtils.showTwoButtonDialog(this, msg, "重试", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int which) {
                loadShopOrder();
            }
        }, "取消", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    private void applyOrderResp(ShopOrderResp data) {
        // setConsignee runs first so loadGroupShipping can use the consignee and regionId in its
        // shipping request.
        setConsignee(data.getConsignee());
        loadGroupShipping(data);
        setPrivilegeList(data.getExtraInfo());
        // The pay channels are requested using the first item's level, so the order is expected to
        // contain at least one item.
        loadPayInfo(data.getShopList().get(0).getLevel());
    }

    public void setConsignee(final ConsigneeEntity data) {
        // A null consignee shows placeholder text, and every later step that needs an address
        // waits until one is picked.
        consignee = data;
        if (data == null) {
            tvConsignee.setText("收货人");
            tvAddress.setText("请填写收货人信息");
        } else {
            regionId = data.getTag();
            tvConsignee.setText(data.getStreet() + "  " + data.getCommunity());
            tvAddress.setText(data.getProvince() + data.getCity() + data.getCounty() + data.getName());
        }
        // The listener is rebuilt on each call and captures this consignee so the picker can
        // preselect it by id.
        consigneeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users pick from saved addresses under code 0; others add an address
                // under code 11, and that result restarts initFromIntent once they are logged in.
                if (MyApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(NewShoppingCarOrderActivity.this, PickConsigneeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("pickConsignee", true);
                    intent.putExtra("withoutFare", true);
                    intent.putExtra("global", true);
                    if (orderResp != null && orderResp.getShopList() != null && orderResp.getShopList().size() != 0) {
                        intent.putExtra("goodsId", orderResp.getShopList().get(0).getLevel());
                    }
                    if (data != null) {
                        intent.putExtra("consigneeId", data.getConsigneeId());
                    }
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(NewShoppingCarOrderActivity.this, AddConsigneeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("consignee", true);
                    if (orderResp != null) {
                        intent.putExtra("goodsId", orderResp.getShopList().get(0).getLevel());
                    }
                    startActivityForResult(intent, 11);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A changed city or region, or a different consignee id, reloads the whole order because
        // prices and shipping depend on it. The new consignee is stored first so loadShopOrder
        // keeps it (see the consignee check in its success path).
        if (requestCode == 0 && resultCode == RESULT_OK) { // 选择/添加/修改收货人完成
            ConsigneeEntity consignee = (ConsigneeEntity) data.getSerializableExtra("entity");
            if (consignee != null) {
                // 如果购物选择的地址跟收货人选择的城市不同
                if (cityId != consignee.getAddressType()) {
                    this.consignee = consignee;
                    cityId = consignee.getAddressType();
                    loadShopOrder();
                } else if (regionId != consignee.getTag()) { // 如果所在的大区域改变了
                    this.consignee = consignee;
                    regionId = consignee.getTag();
                    loadShopOrder();
                } else if (this.consignee.getConsigneeId() != consignee.getConsigneeId()) {
                    this.consignee = consignee;
                    loadShopOrder();
                } else {
                    // The same consignee comes back, for example after an edit, so only the
                    // displayed text is refreshed.
                    setConsignee(consignee);
                }
            } else {
                // A result without an entity clears the consignee and refreshes the price.
                refreshPrice();
                setConsignee(consignee);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {// 优惠券
            // When data is null the selection is cleared and count stays 0, so the tips show
            // "0张可用".
            int count = 0;
            if (data != null) {
                count = data.getIntExtra("count", 0);
                selectedCoupons = (ArrayList<CouponItem>) data.getSerializableExtra("data");
            } else {
                selectedCoupons = null;
            }
            showCouponTips(count);
            // The usable score depends on the chosen coupons, so it is requested again before the
            // price is refreshed.
            loadScore();
            refreshPrice();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {// 绑定手机后继续下单
            submitOrder();
        } else if (requestCode == 6 && resultCode == RESULT_OK) {// 更新附件选择单号
            if (data != null) {
                String ticketNo = data.getStringExtra("ticket");
                // Each ticket's price replaces its old entry before all entries are summed. For
                // example tickets A=10 and B=5 give 15, and editing A to 12 gives 17.
                ticketPrices.put(ticketNo, data.getDoubleExtra("totalPrice", 0));
                ticketPrice = 0;
                for (double price : ticketPrices.values()) {
                    ticketPrice += price;
                }
                ArrayList<ShopEntity> entities = (ArrayList<ShopEntity>) data.getSerializableExtra("items");
                accessoryTickets.put(ticketNo, entities);
                refreshPrice();
                // 刷新商品列表
                if (goodsAdapter != null) {
                    // The returned accessories are grouped by level, keeping only levels present
                    // in the order. For example entities with levels 7, 7 and 9 give 7 → [a1, a2]
                    // and 9 → [a3]; each matching order item's accessory list is then replaced.
                    HashMap<Integer, ArrayList> tickets = new HashMap<>();
                    for (ShopEntity shop : entities) {
                        if (goodsAdapter.findShopEntity(shop.getLevel()) != null) {
                            ArrayList tList = tickets.get(shop.getLevel());
                            if (tList == null) {
                                tList = new ArrayList<>();
                                tList.add(shop.getAccessory());
                                tickets.put(shop.getLevel(), tList);
                            } else {
                                tList.add(shop.getAccessory());
                            }
                        }
                    }

                    Iterator<Integer> keys = tickets.keySet().iterator();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            Integer key = keys.next();
                            ShopEntity shopEntity = goodsAdapter.findShopEntity(key);
                            if (shopEntity != null) {
                                shopEntity.setAccessories(tickets.get(key));
                            }
                        }
                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 7 && resultCode == RESULT_OK) {// 更新留言
            if (data != null) {
                // Remarks are copied onto the order's own items, matched by level; an empty remark
                // leaves the old one, and any non-empty remark switches the label to "已留言".
                ArrayList<ShopEntity> entities = (ArrayList<ShopEntity>) data.getSerializableExtra("items");
                boolean haveLeave = false;
                if (goodsAdapter != null) {
                    ArrayList<ShopEntity> oldEntities = goodsAdapter.getShopEntities();
                    for (ShopEntity oldEntity : oldEntities) {
                        for (ShopEntity entity : entities) {
                            if (entity.getLevel() == oldEntity.getLevel()) {
                                if (!TextUtils.isEmpty(entity.getRemark())) {
                                    oldEntity.setRemark(entity.getRemark());
                                    haveLeave = true;
                                    break;
                                }
                            }
                        }
                    }
                    tvLeaveState.setText(haveLeave ? "已留言" : "特殊要求请留言");
                }
            }
        } else if (requestCode == 5) {// 更改自提门店
            if (data != null) {
                ZTEntity entity = (ZTEntity) data.getSerializableExtra("entity");
                String groupId = data.getStringExtra("groupId");
                if (goodsAdapter == null || TextUtils.isEmpty(groupId)) {
                    return;
                }

                ArrayList<ShopOrderResp.GoodsInfo> goodsInfos = goodsAdapter.getGoodsInfos();
                for (ShopOrderResp.GoodsInfo goods : goodsInfos) {
                    if (!groupId.equals(goods.getGoodsName())) {
                        continue;
                    }
                    goods.setZtInfo(entity);
                    for (ShopEntity goodsEntity : goods.getShops()) {
                        if (entity != null) {
                            goodsEntity.setCartCount(entity.getStoreId());
                        }
                    }
                    break;
                }
                goodsAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == 8) {// 更新配送方式
            if (data == null || goodsAdapter == null || goodsAdapter.getShippingMap() == null) {
                return;
            }
            String groupId = data.getStringExtra("groupId");
            OrderShippingResp shippingResp = (OrderShippingResp) data.getSerializableExtra("OrderShipping");
            goodsAdapter.getShippingMap().put(groupId, shippingResp);
            goodsAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 9) {// MindServiceActivity 返回
            if (data != null) {
                mindInfo = (MindServiceInfo) data.getSerializableExtra("MindServiceInfo");
                supportMind = data.getBooleanExtra("supportMind", false);
                computeMindPrice();
                refreshPrice();
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 10) {
            if (MyApplication.getInstance().isLoggedIn()) {
                initFromIntent();
            }
        } else if (resultCode == RESULT_OK && requestCode == 11) {
            if (MyApplication.getInstance().isLoggedIn()) {
                initFromIntent();
            }
        }
    }

    private void showCouponTips(int count) {
        // With no selection the row shows the available count; otherwise it shows the summed
        // discount, for example 5 + 10 gives "-￥15".
        if (selectedCoupons == null || selectedCoupons.size() == 0) {
            couponTips.setText(count + "张可用");
            couponTips.setTextColor(getResources().getColor(count == 0 ? R.color.grey_main : R.color.red));
        } else {
            double total = 0;
            for (CouponItem coupon : selectedCoupons) {
                total += coupon.getDiscountPrice();
            }
            couponTips.setText("-￥" + formatPrice(total));
            couponTips.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void computeShipping() {
        // Reset before summing so a previous total is not added twice.
        shippingFee = 0;
        // buildPayKeys has one entry per order item, so an empty list means there are no items;
        // without a consignee or items the fee stays 0.
        if (consignee == null || goodsAdapter.buildPayKeys().size() == 0) {
            loadScore();
            refreshPrice();
            return;
        }

        // Adds each group's totalPrice, which getView or the date picker may have filled in. For
        // example groups of 8 and 0 give a fee of 8.
        HashMap<String, OrderShippingResp> shippingMap = goodsAdapter.getShippingMap();
        for (String key : shippingMap.keySet()) {
            OrderShippingResp resp = shippingMap.get(key);
            if (resp != null && resp.getOrderShipping() != null) {
                shippingFee += resp.getOrderShipping().getTotalPrice();
            }
        }
        refreshPrice();
        // loadScore is asynchronous, so its showScore reads the payableTotal that refreshPrice has
        // just computed.
        loadScore();
    }

    public void loadFreight() {
        // Freight is priced from the server's order items, so there is nothing to request until
        // the order has loaded.
        if (goodsAdapter == null || goodsAdapter.getShopEntities().size() == 0) {// 判断是否有商品
            showToast("请先选择至少一个商品再下单");
            return;
        }

        BirthdayApi.requestFreight(cityId, goodsAdapter.getShopEntities(), new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onSuccess(int code, BaseResp data) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                try {
                    // An empty field counts as 0. A parse failure is swallowed by the catch below,
                    // which also skips computeShipping, so the price is not refreshed.
                    totalPrice = TextUtils.isEmpty(data.getField("totalPrice")) ? 0 : Double.parseDouble(data
                            .getField("totalPrice"));
                    totalSkuPrice = TextUtils.isEmpty(data.getField("totalSkuPrice")) ? 0 : Double.parseDouble(data.getField("totalSkuPrice"));
                    // 有提示信息时弹出提示
                    if (!TextUtils.isEmpty(data.getField("tips"))) {
                        showToast(data.getField("tips"));
                    }

                    // Runs only after both totals are parsed, so refreshPrice works from the new
                    // freight figures.
                    computeShipping();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                // Retry calls loadFreight again, and cancel finishes the screen.
                DialogUtils.showTwoButtonDialog(
                        NewShoppingCarOrderActivity.this,
                        error.getMessage(),
                        "重试",
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                loadFreight();
                            }
                        },
                        "取消",
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        }
                );
            }
        });
    }

    private void refreshPrice() {
        // Discounts come off the goods total first. For example totalPrice 100, score 2 and
        // coupons 10 give 88 with 12 saved; coupons of 120 give -22, which shows totalPrice 100 as
        // saved and clamps the payable amount to 0.
        payableTotal = totalPrice - scoreDiscount - sumCouponValue();
        // 总优惠金额：包括优惠券和积分的优惠金额
        double luckyPrice = payableTotal > 0 ? scoreDiscount + sumCouponValue() : totalPrice;
        payableTotal = payableTotal < 0 ? 0 : payableTotal;
        // Shipping, mind service and accessory prices are added after the clamp, so discounts
        // never reduce them. With 88 plus fees of 8 and 5, payableTotal becomes 101.
        payableTotal += shippingFee + mindPrice + ticketPrice;

        tvAllPrice.setText("应付总额: ￥" + formatPrice(payableTotal < 0 ? 0 : payableTotal));
        tvLuckyPrice.setText("已优惠: ¥" + formatPrice(luckyPrice));
        tvAllPrice.setOnClickListener(null);

        // Runs again so the default pay channel is chosen against the new total, for example
        // moving off a wallet whose balance no longer covers it.
        showPayTypes(payResp);
    }

    private String formatPrice(double price) {
        // Prints at most two decimals and drops trailing zeros: 8.0 gives "8", 12.5 gives "12.5"
        // and 3.456 gives "3.46".
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(price);
    }

    private void setPrivilegeList(PrivilegeInfo entity) {
        // The privilege list appears only when the extra info has at least one item.
        if (entity == null || entity.getItems() == null || entity.getItems().size() == 0) {
            lvPrivilege.setVisibility(View.GONE);
            return;
        }
        lvPrivilege.setVisibility(View.VISIBLE);
        lvPrivilege.setAdapter(new PrivilegeListAdapter(this, entity));
    }

    private void loadGroupShipping(final ShopOrderResp data) {
        final ArrayList<ShopOrderResp.GoodsInfo> goodsList = data.getGoodsList();
        // With no groups, the list is never set and freight is never requested.
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        // Group shipping needs an address, so without a consignee the goods are shown without a
        // shipping map.
        if (consignee != null) {
            BirthdayApi.requestGroupShipping(cityId, regionId, consignee.getConsigneeId(), consignee.getName(), goodsList,
                    new ApiCallback<OrderGroupShippingResp>() {

                        @Override
                        public void onStart() {
                            showLoadingDialog("");
                        }

                        @Override
                        public void onSuccess(int code, OrderGroupShippingResp data1) {
                            dismissLoadingDialog();
                            if (isFinishing()) {
                                return;
                            }
                            if (goodsAdapter != null && data1 != null) {
                                // The server's map replaces the adapter's map wholesale and is
                                // keyed by group goodsName.
                                goodsAdapter.setShippingMap(data1.getShippingMap());
                            }
                            setGoodsList(goodsList);
                        }

                        @Override
                        public void onError(BirthdayPlusException error) {
                            dismissLoadingDialog();
                            if (isFinishing()) {
                                return;
                            }
                            // An error still shows the goods so the user can continue, just
                            // without shipping details.
                            setGoodsList(goodsList);
                        }
                    });
        } else {
            setGoodsList(goodsList);
        }
    }

    public void setGoodsList(final ArrayList<ShopOrderResp.GoodsInfo> data) {
        MyListView lvGoods = (MyListView) findViewById(R.id.lv_goodsList);
        // The adapter is attached before the data is set, so setGoodsInfos's notifyDataSetChanged
        // redraws this list.
        lvGoods.setAdapter(goodsAdapter);
        goodsAdapter.setGoodsInfos(data);

        // 延时加载运费
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFreight();
            }
        }, 600);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Staying on the form reloads the order if it never loaded, while "稍后再订" closes the
        // screen; the back key, back press and home menu all come here.
        DialogUtils.showDismissableDialog(this, "提示", "\n 确定要放弃填写订单吗？\n", "继续填写", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (NewShoppingCarOrderActivity.this.orderResp == null) {
                    NewShoppingCarOrderActivity.this.loadShopOrder();
                }
            }
        }, "稍后再订", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        }, null);
    }

    /**
     * Builds one row per goods group: it reads the items from orderResp and the per-group shipping
     * from a map keyed by goodsName, and its getView copies the selected shipping onto each item.
     */
    class GoodsAdapter extends BaseAdapter {
        private ArrayList<ShopOrderResp.GoodsInfo> goodsInfos = new ArrayList<>();
        /**
         * Keyed by group goodsName. It is replaced by the server map and updated in place by the
         * shipping dialog and by request code 8.
         */
        private HashMap<String, OrderShippingResp> shippingByGroup = new HashMap<>();

        public void setShippingMap(HashMap<String, OrderShippingResp> shippingMap) {
            shippingByGroup = shippingMap;
        }

        public HashMap<String, OrderShippingResp> getShippingMap() {
            return shippingByGroup;
        }

        public void setGoodsInfos(ArrayList<ShopOrderResp.GoodsInfo> data) {
            // A null list is ignored, so the previous groups stay on screen.
            if (data == null) {
                return;
            }
            goodsInfos = data;
            notifyDataSetChanged();
        }

        public ArrayList<ShopOrderResp.GoodsInfo> getGoodsInfos() {
            return goodsInfos;
        }

        /**
         * Builds "skuId:count", adding ":code" from the first pay type: offline when sortType is
         * 0, online when it is 1. A missing link in that chain leaves code 0 and no suffix, for
         * example "12:2:3" or "12:2". In this file only its size is checked.
         */
        public ArrayList<String> buildPayKeys() {
            ArrayList<String> keys = new ArrayList<>();

            ArrayList<ShopEntity> shopEntities = getShopEntities();

            int key;
            for (ShopEntity se : shopEntities) {
                key = 0;
                if (se.getSortType() == 0) {
                    try {
                        key = se.getPdType().getPriceInfo().getOfflinePayInfo().getPayTypes().get(0).getCode();
                    } catch (Exception e) {

                    }
                } else if (se.getSortType() == 1) {
                    try {
                        key = se.getPdType().getPriceInfo().getOnlinePayInfo().getPayTypes().get(0).getCode();
                    } catch (Exception e) {

                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(se.getPhone() + ":" + se.getOrderCount());
                if (key != 0) {
                    sb.append(":" + key);
                }
                keys.add(sb.toString());
            }
            return keys;
        }

        /**
         * Returns the first order item whose level equals id, or null.
         */
        public ShopEntity findShopEntity(int id) {
            ArrayList<ShopEntity> shopEntities = getShopEntities();
            for (ShopEntity entity : shopEntities) {
                if (id == entity.getLevel()) {
                    return entity;
                }
            }
            return null;
        }

        /**
         * Returns a new list on each call, so adding to it does not change orderResp, but the
         * items are the same objects and setters on them change the order itself.
         */
        public ArrayList<ShopEntity> getShopEntities() {
            ArrayList<ShopEntity> entities = new ArrayList<>();
            if (orderResp != null) {
                entities.addAll(orderResp.getShopList());
            }
            return entities;
        }

        /**
         * Joins "skuId:count:viewCount" for each order item and drops the final comma; it returns
         * "" before the order loads.
         */
        public String buildShopIdParams() {
            StringBuilder sb = new StringBuilder();
            if (orderResp != null) {
                for (ShopEntity shopEntity : orderResp.getShopList()) {
                    sb.append(shopEntity.getPhone() + ":" + shopEntity.getOrderCount() + ":" + shopEntity.getViewCount() + ",");
                }
            }

            String skus = sb.toString();
            if (StringUtils.isNotEmpty(skus)) {
                return skus.substring(0, skus.length() - 1);
            }

            return "";
        }

        @Override
        public int getCount() {
            return goodsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return getGoodsInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ShopOrderResp.GoodsInfo getGoodsInfo(int position) {
            return goodsInfos.get(position);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsHolder holder;
            if (convertView == null) {
                holder = new GoodsHolder();
                convertView = View.inflate(NewShoppingCarOrderActivity.this, R.layout.item_shopcar_order, null);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_into);
                holder.shopList = (MyListView) convertView.findViewById(R.id.lv_shop);
                holder.pdLayout = (LinearLayout) convertView.findViewById(R.id.ll_pdLayout);
                holder.pdName = (TextView) convertView.findViewById(R.id.tv_pdName);
                holder.accessoryLayout = (LinearLayout) convertView.findViewById(R.id.ll_accessoryLayout);
                holder.accessoryTips = (TextView) convertView.findViewById(R.id.tv_accessoryTips);
                holder.accessoryTitle = (TextView) convertView.findViewById(R.id.tv_accessoryTitle);
                holder.jiradaTip = (ImageView) convertView.findViewById(R.id.tip_jirida);
                holder.pdTime = (TextView) convertView.findViewById(R.id.tv_pdTime);
                holder.pdPrice = (TextView) convertView.findViewById(R.id.tv_pdPrice);
                holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.ll_addressLayout);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
                holder.addressLine = convertView.findViewById(R.id.line_address);
                holder.mindLayout = (LinearLayout) convertView.findViewById(R.id.ll_mindLayout);
                holder.mindPrice = (TextView) convertView.findViewById(R.id.tv_mindPrice);
                holder.mindOption = (ImageView) convertView.findViewById(R.id.iv_mindOption);
                holder.mindInfo = (TextView) convertView.findViewById(R.id.tv_mindInfo);
                holder.payLayout = (LinearLayout) convertView.findViewById(R.id.ll_payLayout);
                holder.payText = (TextView) convertView.findViewById(R.id.tv_pay);
                holder.payLine = convertView.findViewById(R.id.line_pay);
                holder.shipDateLayout = (RelativeLayout) convertView.findViewById(R.id.shipDateLayout);
                convertView.setTag(holder);
            } else {
                holder = (GoodsHolder) convertView.getTag();
            }

            // GoodsInfo赋值
            final ShopOrderResp.GoodsInfo goodsInfo = getGoodsInfo(position);
            // Every group is expected to hold at least one item; the first one supplies the
            // accessory data and the store-picker arguments.
            final ShopEntity firstShop = goodsInfo.getShops().get(0);

            // 配送方式、支付方式、门店赋值
            if (shippingByGroup != null) {
                OrderShippingResp resp = shippingByGroup.get(goodsInfo.getGoodsName());
                if (resp != null) {
                    final OrderShippingEntity shippingEntity = resp.getOrderShipping();
                    if (shippingEntity != null) {
                        for (ShopEntity shopEntity : goodsInfo.getShops()) {
                            // Each item in the group copies the selected shipping: quantity into
                            // sortType, itemCount into stock, orderNo as the date and orderTime as
                            // the time. submitOrder later checks these values.
                            shopEntity.setSortType(shippingEntity.getQuantity());
                            shopEntity.setStock(shippingEntity.getItemCount());
                            shopEntity.setShippingDate(new ShippingDate().setDate(shippingEntity.getOrderNo()));
                            shopEntity.setShippingTime(new ShippingTime().setTime(shippingEntity.getOrderTime()));
                        }
                        // The shipment that matches the entity's itemCount supplies the dates, pay
                        // types, address and freight for this row.
                        OrderShipment shipment = resp.getShipmentById(shippingEntity.getItemCount());
                        if (shipment != null) {
                            ShippingDateResp dateResp = shipment.getShippingDate();
                            // Builds the time text from the matching date's day label, or its
                            // weekday when the label is empty, then the matching time label. For
                            // example weekday "周三" and label "10:00-12:00" give "周三 10:00-12:00".
                            StringBuilder dateContent = new StringBuilder();
                            if (dateResp != null) {
                                if (dateResp.getDates() != null && dateResp.getDates().size() > 0) {
                                    for (ShippingDate date : dateResp.getDates()) {
                                        if (date.getDate().equals(shippingEntity.getOrderNo())) {
                                            if (!TextUtils.isEmpty(date.getDayLabel())) {
                                                dateContent.append(date.getDayLabel());
                                            } else {
                                                dateContent.append(date.getWeekday());
                                            }
                                            dateContent.append(" ");
                                            break;
                                        }
                                    }
                                }
                                if (dateResp.getTimes() != null && dateResp.getTimes().size() > 0) {
                                    for (ShippingTime time : dateResp.getTimes()) {
                                        if (time.getTime().equals(shippingEntity.getOrderTime())) {
                                            dateContent.append(time.getLabel());
                                            break;
                                        }
                                    }
                                }
                            }
                            holder.pdTime.setText(dateContent.toString());

                            ArrayList<PayTypeItem> payTypes = shipment.getPayTypes();
                            for (PayTypeItem payType : payTypes) {
                                if (payType.getCode() == shippingEntity.getQuantity()) {
                                    holder.payText.setText(payType.getName());
                                    // getCount is the number of groups, so with several groups
                                    // this is true, and with one group it depends on the matching
                                    // pay type's amount being 1.
                                    deliverable = getCount() > 1 || payType.getAmount() == 1;
                                    break;
                                }
                            }
                            holder.jiradaTip.setVisibility(!TextUtils.isEmpty(resp.getTip()) && shipment.getStatus() != 2 ? View.VISIBLE : View.GONE);
                            holder.pdName.setText(shipment.getAddress());
                            // A zero fee is filled from the shipment's freight on the shared
                            // entity, so computeShipping sums it. For example 0 becomes 6 and
                            // shows "运费¥6".
                            if (shippingEntity.getTotalPrice() == 0) {
                                shippingEntity.setTotalPrice(shipment.getFreight());
                            }
                            holder.pdPrice.setVisibility(shippingEntity.getTotalPrice() == 0 ? View.GONE : View.VISIBLE);
                            holder.pdPrice.setText("运费¥" + formatPrice(shippingEntity.getTotalPrice()));
                            ZTEntity ztEntity = goodsInfo.getZtInfo();
                            if (ztEntity != null) {
                                holder.addressText.setText(ztEntity.getName());
                            } else {
                                holder.addressText.setText("请选择");
                            }
                            // 发货时间
                            holder.shipDateLayout.setVisibility(consignee == null ? View.GONE : View.VISIBLE);
                            // This second call decides visibility: the row is hidden only when no
                            // date or time text was built and the fee is zero.
                            holder.shipDateLayout.setVisibility(dateContent.length() == 0 && shippingEntity.getTotalPrice() == 0 ? View.GONE : View.VISIBLE);
                            // 支付方式
                            holder.payLine.setVisibility(shipment.getPayTypes().size() > 1 ? View.VISIBLE : View.GONE);
                            holder.payLayout.setVisibility(shipment.getPayTypes().size() > 1 ? View.VISIBLE : View.GONE);
                            // 发货方式
                            holder.addressLine.setVisibility(shipment.getCount() == 2 ? View.VISIBLE : View.GONE);
                            holder.addressLayout.setVisibility(shipment.getCount() == 2 ? View.VISIBLE : View.GONE);
                            holder.payLayout.setOnClickListener(new PayTypeClickListener(goodsInfo.getGoodsName(), shipment.getPayTypes()));
                            holder.addressLayout.setOnClickListener(new PickShopClickListener(goodsInfo.getGoodsName(), firstShop));
                        }
                    }
                    // A tap opens the shipping dialog for this group's response; the listener
                    // checks first that a consignee exists.
                    holder.pdLayout.setOnClickListener(new ShippingClickListener(goodsInfo.getGoodsName(), resp));
                }
            }

            holder.accessoryLayout.setVisibility(firstShop.getAccessory() == null ? View.GONE : View.VISIBLE);
            if (firstShop.getAccessory() != null) {
                holder.accessoryTips.setText(firstShop.getAccessory().getTips());
                holder.accessoryTips.setVisibility(TextUtils.isEmpty(firstShop.getAccessory().getTips()) ? View.GONE : View.VISIBLE);
            }

            // 不同商品类型显示不同样式
            switch (goodsInfo.getGoodsId()) {
                case -1:
                    holder.shopList.setAdapter(new ShopListAdapter(goodsInfo.getShops()));
                    holder.pdLayout.setVisibility(View.GONE);
                    holder.accessoryLayout.setVisibility(View.GONE);
                    holder.mindLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.shopList.setAdapter(new ShopListAdapter(goodsInfo.getShops()));
                    holder.pdLayout.setVisibility(View.VISIBLE);
                    holder.accessoryTitle.setText("餐具/蜡烛/贺卡");
                    holder.mindLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.accessoryTitle.setText("附件");
                    holder.shopList.setAdapter(new ShopListAdapter(goodsInfo.getShops()));
                    holder.pdLayout.setVisibility(View.VISIBLE);
                    holder.mindLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.shopList.setAdapter(new ShopListAdapter(goodsInfo.getShops()));
                    holder.pdLayout.setVisibility(View.VISIBLE);
                    holder.accessoryTitle.setText("附件");
                    holder.mindLayout.setVisibility(supportMind ? View.VISIBLE : View.GONE);
                    // Selections are listed only when mindInfo has a non-zero type. The price adds
                    // the card and the box (5 + 10 shows "¥ 15"), and a zero price keeps its space
                    // by being INVISIBLE.
                    if (mindInfo != null && mindInfo.getType() != 0) {
                        StringBuilder mindContent = new StringBuilder();
                        double prices = 0;
                        if (mindInfo.getPaperCard() != null) {
                            mindContent.append("• 已选：纸质贺卡×1");
                            prices += mindInfo.getPaperCard().getPrice();
                        }
                        if (mindInfo.getGiftBox() != null) {
                            mindContent.append(mindContent.length() > 0 ? "<br/>" : "");
                            mindContent.append("• 已选：礼盒包装×1");
                            prices += mindInfo.getGiftBox().getPrice();
                        }
                        if (mindInfo.getVoiceBlessing() != null) {
                            mindContent.append(mindContent.length() > 0 ? "<br/>" : "");
                            mindContent.append("• 已选：语音祝福×1");
                        }
                        holder.mindInfo.setText(Html.fromHtml(mindContent.toString()));
                        holder.mindPrice.setText("¥ " + formatPrice(prices));
                        holder.mindOption.setVisibility(View.GONE);
                        holder.mindPrice.setVisibility(prices != 0 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        // Without a selection, the row offers the service with its option arrow,
                        // provided the order supports it.
                        if (supportMind) {
                            holder.mindPrice.setVisibility(View.INVISIBLE);
                            holder.mindOption.setVisibility(View.VISIBLE);
                            holder.mindInfo.setText("为您提供语音、贺卡、礼盒包装服务");
                        }
                    }
                    break;
            }

            // 点击附件布局
            holder.accessoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewShoppingCarOrderActivity.this, ShoppingCarAccessoriesActivity.class);
                    // The group's quantity becomes the ticket key. A saved list for that ticket is
                    // sent back so earlier edits persist; otherwise the group's items are sent.
                    // The result returns under code 6.
                    String ticket = String.valueOf(goodsInfo.getQuantity());
                    if (accessoryTickets.get(ticket) != null) {
                        intent.putExtra("items", (Serializable) accessoryTickets.get(ticket));
                    } else {
                        intent.putExtra("items", (Serializable) goodsInfo.getShops());
                    }
                    intent.putExtra("ticket", ticket);
                    startActivityForResult(intent, 6);
                }
            });
            holder.mindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users open MindServiceActivity under code 9; others go to login
                    // under code 10, which restarts loading on return.
                    if (MyApplication.getInstance().isLoggedIn()) {
                        openMindService();
                    } else {
                        openLogin();
                    }
                }
            });
            return convertView;
        }

        class GoodsHolder {
            ImageView arrowIcon;
            MyListView shopList;
            LinearLayout pdLayout;
            TextView pdName;
            LinearLayout accessoryLayout;
            TextView accessoryTips;
            TextView accessoryTitle;
            ImageView jiradaTip;
            TextView pdTime;
            TextView pdPrice;
            LinearLayout mindLayout;
            TextView mindPrice;
            ImageView mindOption;
            TextView mindInfo;
            LinearLayout addressLayout;
            TextView addressText;
            View addressLine;
            LinearLayout payLayout;
            TextView payText;
            View payLine;
            RelativeLayout shipDateLayout;
        }

        class ShippingClickListener implements View.OnClickListener {
            private String groupId;
            private OrderShippingResp shippingResp;

            ShippingClickListener(String groupId, OrderShippingResp resp) {
                this.groupId = groupId;
                shippingResp = resp;
            }

            @Override
            public void onClick(View v) {
                // Shipping choices depend on the address, so the dialog does not open without a
                // consignee.
                if (consignee == null) {
                    showToast("请先选择收货人");
                    return;
                }
                showShippingDialog(groupId, shippingResp);
            }
        }

        class PickShopClickListener implements View.OnClickListener {
            private ShopEntity shopEntity;
            private String groupId;

            PickShopClickListener(String groupId, ShopEntity shopEntity) {
                this.shopEntity = shopEntity;
                this.groupId = groupId;
            }

            @Override
            public void onClick(View v) {
                // The store picker gets the item's level, the city and the skuId; groupId comes
                // back with the result under code 5 to find the group.
                Intent intent = new Intent(NewShoppingCarOrderActivity.this, PickShopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("goodsId", shopEntity.getLevel());
                intent.putExtra("cityId", cityId);
                intent.putExtra("unitId", shopEntity.getPhone());
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 5);
            }
        }

        class PayTypeClickListener implements View.OnClickListener {
            private String groupId;
            private ArrayList<PayTypeItem> payTypes;

            PayTypeClickListener(String groupId, ArrayList<PayTypeItem> payTypes) {
                this.groupId = groupId;
                this.payTypes = payTypes;
            }

            @Override
            public void onClick(View v) {
                showPayTypeDialog(groupId, payTypes);
            }
        }
    }

    /**
     * Lists one group's pay types in payDialog and writes the tapped code into that group's live
     * shipping entity.
     */
    class PrivilegeAdapter extends BaseAdapter {
        private String groupId;
        private ArrayList<PayTypeItem> privileges;
        private OrderShippingEntity selectedShipping;

        PrivilegeAdapter(String groupId, ArrayList<PayTypeItem> privileges) {
            this.groupId = groupId;
            this.privileges = privileges;
            // The entity is taken from the shipping map, so changing it here changes what getView
            // copies onto the items.
            if (goodsAdapter != null && goodsAdapter.getShippingMap() != null && goodsAdapter.getShippingMap().get(groupId) != null) {
                selectedShipping = goodsAdapter.getShippingMap().get(groupId).getOrderShipping();
            }
        }

        @Override
        public int getCount() {
            return privileges.size();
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
            View root = View.inflate(NewShoppingCarOrderActivity.this, R.layout.item_privilege_list, null);
            final CheckBox checkBox = (CheckBox) root.findViewById(R.id.cb_privilege);
            TextView tvPrivilege = (TextView) root.findViewById(R.id.tv_privilege);
            final PayTypeItem item = privileges.get(position);

            checkBox.setClickable(false);
            if (selectedShipping != null) {
                // A row is ticked when its code equals the entity's quantity; without an entity
                // every row stays unticked and keeps its default text colour.
                checkBox.setChecked(selectedShipping.getQuantity() == item.getCode());
                tvPrivilege.setTextColor(getResources().getColor(checkBox.isChecked() ? R.color.red : R.color.black));
            }
            tvPrivilege.setText(item.getName());
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice and toggles the coupon row (item count 1) and the score
                    // layout (status 1). It then redraws both lists, so getView copies the new
                    // code into each item's sortType, and closes the dialog.
                    selectedShipping.setQuantity(item.getCode());
                    findViewById(R.id.couponLayout).setVisibility(item.getCount() == 1 ? View.VISIBLE : View.GONE);
                    findViewById(R.id.ll_scoreLayout).setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
                    notifyDataSetChanged();
                    if (goodsAdapter != null) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                }
            });
            return root;
        }
    }

    /**
     * Draws a group's items: image from getTitle, name from getShopId, price from getDistance,
     * spec from getCartCount and quantity from getOrderCount.
     */
    class ShopListAdapter extends BaseAdapter {
        private ArrayList<ShopEntity> shopItems = new ArrayList<ShopEntity>();

        ShopListAdapter(ArrayList<ShopEntity> items) {
            shopItems = items;
        }

        @Override
        public int getCount() {
            return shopItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getShopAt(position);
        }

        public ShopEntity getShopAt(int position) {
            return shopItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopEntity entity;
            ShopHolder holder;
            if (convertView == null) {
                holder = new ShopHolder();
                convertView = View.inflate(NewShoppingCarOrderActivity.this, R.layout.item_shopcar_shoplist, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_shop);
                holder.name = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.skuName = (TextView) convertView.findViewById(R.id.tv_skuName);
                holder.count = (TextView) convertView.findViewById(R.id.tv_cnt);
                convertView.setTag(holder);
            } else {
                holder = (ShopHolder) convertView.getTag();
            }

            entity = getShopAt(position);
            Glide.with(NewShoppingCarOrderActivity.this).load(entity.getTitle()).placeholder(R.drawable.default_img).into(holder.icon);
            holder.name.setText(entity.getShopId());
            holder.price.setText(formatPrice(entity.getDistance()));
            holder.skuName.setText("规格: " + entity.getCartCount());
            holder.count.setText("x" + entity.getOrderCount());

            // The price is hidden only when both the comment count and the distance value are 0.
            if (entity.getCommentCount() == 0 && entity.getDistance() == 0) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ShopHolder {
            ImageView icon;
            TextView name;
            TextView skuName;
            TextView price;
            TextView count;
        }
    }

    private void openMindService() {
        Intent intent = new Intent();
        intent.setClass(this, MindServiceActivity.class);
        // Sends the SKUs the screen was opened with and the current selection; the result returns
        // under code 9.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromOrder", true);
        intent.putExtra("cityId", cityId);
        intent.putExtra("params", (Serializable) shopEntities);
        intent.putExtra("MindServiceInfo", (Serializable) mindInfo);
        startActivityForResult(intent, 9);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 10);
    }

    private void submitOrder() {
        // Checks run in order: login, consignee, shipping for each item, wallet balance, then the
        // form is filled and phone binding is checked. Any failure stops before the request.
        if (!MyApplication.getInstance().isLogin()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, 10);
            return;
        }

        if (consignee == null) {
            showToast("请选择收货人地址");
            return;
        }

        ArrayList<ShopEntity> shopEntities = goodsAdapter.getShopEntities();
        for (ShopEntity shopEntity : shopEntities) {
            // Items with sortType -1 or 0 need a shipping date. getView sets one for every group
            // that has a shipping entity, so this blocks only groups left without one.
            if ((shopEntity.getSortType() == -1 || shopEntity.getSortType() == 0) && shopEntity.getShippingDate() == null) {
                showToast("请选择配送方式和时间");
                return;
            }
        }

        // A type 28 channel is blocked when its balance is below the payable total. For example
        // balance 30 against 50 shows a toast.
        if (selectedPayType != null && selectedPayType.getType() == 28
                && payableTotal > selectedPayType.getBalance()) {
            showToast("钱包余额不足，请使用其他支付方式!");
            return;
        }

        if (mindInfo != null) {
            orderParams.setType(mindInfo.getType());
        }
        orderParams.setSource(orderSource);
        orderParams.setAddressType(consignee.getAddressType());
        orderParams.setShops(goodsAdapter.getShopEntities());
        orderParams.setConsignee(consignee);
        orderParams.setCoupons(selectedCoupons);
        orderParams.setDeliverable(deliverable);
        // The discount goes back to points at 100 per unit. For example a discount of 2.0 sends
        // 200.
        if (scoreChecked) {
            orderParams.setScoreAmount(((int) scoreDiscount) * 100);
        }

        // The binding check runs after the form is filled; a successful binding returns under code
        // 3, which calls submitOrder again.
        if (!checkPhoneBound()) {
            return;
        }

        // Once an order exists, another tap goes straight to payment with the saved response,
        // without posting the form again.
        if (orderConfirmed) {
            routeByPayType(confirmResp);
            return;
        }

        BirthdayApi.submitOrderForm(orderParams, new ApiCallback<OrderConfirmResp>() {

            @Override
            public void onStart() {
                NewShoppingCarOrderActivity.this.showLoadingDialog("");
            }

            @Override
            public void onSuccess(int code, OrderConfirmResp data) {
                if (data == null || isFinishing()) {
                    return;
                }

                // The amount on the response is replaced with this screen's payableTotal, clamped
                // at 0, and that is the amount the wallet payment uses.
                data.setPayAmountText(String.valueOf(payableTotal < 0 ? 0 : payableTotal));
                data.setPayAmount(payableTotal < 0 ? 0 : payableTotal);
                // 广播通知
                Intent broadCast = new Intent("com.health.notice.changed");
                sendBroadcast(broadCast);
                // The flag and the saved response are set before any routing so that a retry or
                // return reuses this order.
                orderConfirmed = true;
                confirmResp = data;
                ArrayList<ClientAction> actions = data.getClientActions();
                boolean isScanBuy = false;
                if (actions != null && actions.size() > 0) {
                    for (ClientAction action : actions) {
                        // Payment starts right away if any client action has type 2 or 5;
                        // otherwise the user goes to the confirmation page without paying.
                        if (action.getActionType() == 2
                                || action.getActionType() == 5) {
                            isScanBuy = true;
                            break;
                        }
                    }
                }
                if (isScanBuy) {
                    // 按所选支付方式发起支付
                    routeByPayType(confirmResp);
                } else {
                    jumpToOrderConfirm(false);
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                // Retry runs the whole submitOrder again, checks included, and "返回" finishes the
                // screen.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }

                DialogUtils.showTitledTwoButtonDialog(
                        NewShoppingCarOrderActivity.this,
                        "",
                        error.getMessage(),
                        "重试",
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                submitOrder();
                            }
                        },
                        "返回",
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        });
            }
        });
    }

    public void routeByPayType(OrderConfirmResp confirmResp) {
        // Without a selected channel nothing starts; types other than those listed below do
        // nothing either.
        if (selectedPayType == null) {
            return;
        }

        int payType = selectedPayType.getType();
        if (payType == 12) {
            startUnionPay(payContext, confirmResp.getOrderId());
        } else if (payType == 9) {
            startAliPay(payContext, confirmResp.getOrderId());
        } else if (payType == 5 || payType == 6) {
            startScanPay(confirmResp.getOrderId());
        } else if (payType == 15) {
            startCmerWalletPay(confirmResp.getOrderId());
        } else if (payType == 28) {
            // 钱包
            startWalletPay(payContext, confirmResp.getOrderId(), payableTotal < 0 ? 0 : payableTotal);
        }
    }

    @Override
    public void onPaySuccess() {
        // Records the event, marks the result OK, broadcasts payRet 0 and then opens both the
        // confirmation page and the success page.
        StatisticsAgent.onEvent(getApplicationContext(), "paySuccessed");
        setResult(RESULT_OK);
        Intent intent = new Intent("com.health.payview");
        intent.putExtra("payRet", 0);
        sendBroadcast(intent);
        showToast("付款成功");
        jumpToOrderConfirm(true);
    }

    @Override
    public void onPayFailure() {
        // A failed payment still shows the created order on the confirmation page, without the
        // success page.
        jumpToOrderConfirm(false);
    }

    public void jumpToOrderConfirm(boolean toOpenPaySuccess) {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        // NO_HISTORY keeps the confirmation page out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (confirmResp != null) {
            intent.putExtra("orderId", confirmResp.getOrderId());
            intent.putExtra("price", confirmResp.getPrice());
        }
        intent.putExtra("cityId", cityId);
        intent.putExtra("fromOrder", true);
        intent.putExtra("name", buildOrderNames(confirmResp));
        startActivity(intent);
        if (toOpenPaySuccess) {
            // The success page is started after the confirmation page so it appears on top of it.
            openPaySuccessPage();
        }
        finish();
    }

    public void openPaySuccessPage() {
        // The success page needs an order id, so it is skipped when no order was confirmed.
        if (confirmResp == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.store.example/order/pay_success?orderId=" + confirmResp.getOrderId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private String buildOrderNames(OrderConfirmResp confirmResp) {
        // Joins each intro's tag with commas, for example ["A", "B"] gives "A,B", or returns ""
        // when there are none.
        if (confirmResp == null || confirmResp.getIntros() == null || confirmResp.getIntros().size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ShopItemIntro intro : confirmResp.getIntros()) {
            sb.append(intro.getTag() + ",");
        }
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * 显示配送方式弹框
     */
    private void showShippingDialog(final String groupId, final OrderShippingResp shippingResp) {
        // A group without a shipping response shows a toast instead of an empty dialog.
        if (shippingResp == null) {
            showToast("没有可选择的配送方式");
            return;
        }
        // The dialog is built once and reused for every group: full width, pinned to the bottom,
        // dimmed behind, and closed by a tap outside.
        if (shippingDialog == null) {
            shippingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = shippingDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.5f;
            shippingDialog.getWindow().setAttributes(lp);
            shippingDialog.setContentView(R.layout.layout_choose_shipping);
            shippingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            shippingDialog.setCanceledOnTouchOutside(true);
            shippingDialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        }
        bindShippingDialog(shippingResp);
        // The listener is replaced on each show so it captures this group. Cancelling, including a
        // tap outside, puts the response (which the pickers have changed) back into the map,
        // redraws the list and reloads freight after 600 ms.
        shippingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goodsAdapter.getShippingMap().put(groupId, shippingResp);
                goodsAdapter.notifyDataSetChanged();
                // 延时加载运费
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFreight();
                    }
                }, 600);
            }
        });
        shippingDialog.show();
    }

    /**
     * 绑定配送方式弹框控件
     */
    private void bindShippingDialog(final OrderShippingResp shippingResp) {
        // The views are found again on every bind because the same dialog object serves every
        // group.
        shipCheckIcon = (ImageView) shippingDialog.findViewById(R.id.iv_duigou);
        shipTabs = (TabLayout) shippingDialog.findViewById(R.id.tab_ship);
        shipDescText = (TextView) shippingDialog.findViewById(R.id.tv_shipDesc);
        dateLayout = (LinearLayout) shippingDialog.findViewById(R.id.date_layout);
        descLayout = (RelativeLayout) shippingDialog.findViewById(R.id.desc_layout);
        dateRecycler = (RecyclerView) shippingDialog.findViewById(R.id.recycler_date);
        timeRecycler = (RecyclerView) shippingDialog.findViewById(R.id.recycler_time);
        // The old listener is removed first so rebuilding and preselecting the tabs below does not
        // run it.
        shipTabs.setOnTabSelectedListener(null);

        final OrderShippingEntity entity = shippingResp.getOrderShipping();
        // Without a shipping entity there is nothing to preselect or write to, so binding stops
        // here.
        if (entity == null) {
            return;
        }

        // New adapters are bound to this group's entity, so date and time taps write straight into
        // it.
        dateAdapter = new ShipDateAdapter(entity);
        timeAdapter = new ShipTimeAdapter(entity);
        dateRecycler.setAdapter(dateAdapter);
        timeRecycler.setAdapter(timeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dateRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager timeManager = new LinearLayoutManager(this);
        timeManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeRecycler.setLayoutManager(timeManager);

        OrderShippingType shippingType = shippingResp.getShippingType();
        // Tabs are added for the first, second and third levels in that order, each tab tagged
        // with its shipment.
        if (shippingType != null) {// 添加配送tab
            shipTabs.removeAllTabs();
            addShippingTabs(shippingType.getFirstEntity());
            addShippingTabs(shippingType.getSecondEntity());
            addShippingTabs(shippingType.getThirdEntity());
        }

        if (entity != null) {
            // 找到当前选中配送方式的第一级，并选中
            ArrayList<OrderShipment> shipments = shippingResp.getShipments();
            // Tab i is assumed to match shipments[i]. The tab whose status equals the entity's
            // itemCount is selected, and selectShippingTab is called directly because no listener
            // is attached yet.
            for (int i = 0; i < shipments.size(); i++) {
                if (entity.getItemCount() == shipments.get(i).getStatus()) {
                    TabLayout.Tab tab = shipTabs.getTabAt(i);
                    tab.select();
                    selectShippingTab(tab, entity);
                    break;
                }
            }
        }
        // Attached only after the preselection, so later tab changes update the entity and the
        // panels.
        shipTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectShippingTab(tab, entity);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addShippingTabs(OrderShippingEntity entity) {
        if (entity != null && entity.getShipments() != null) {
            for (OrderShipment shipment : entity.getShipments()) {
                // The tag carries the shipment so selectShippingTab can read it back from the tab.
                shipTabs.addTab(shipTabs.newTab().setText(shipment.getAddress()).setTag(shipment));
            }
        }
    }

    /**
     * 选择配送方式tab
     */
    private void selectShippingTab(TabLayout.Tab tab, OrderShippingEntity entity) {
        // Every tab was tagged with an OrderShipment in addShippingTabs.
        OrderShipment shipment = (OrderShipment) tab.getTag();

        if (entity != null) {
            // The shipment's status is recorded, and a shipment with a single pay type also gets
            // that code as the entity's quantity.
            entity.setShipmentStatus(shipment.getStatus());
            ArrayList<PayTypeItem> payTypes = shipment.getPayTypes();
            if (payTypes != null && payTypes.size() == 1) {
                entity.setQuantity(payTypes.get(0).getCode());
            }
        }
        ShippingDateResp dateResp = shipment.getShippingDate();
        // The date panel appears only when the shipment has date data; a date list that is empty
        // hides the date column.
        if (dateResp != null) {
            dateLayout.setVisibility(View.VISIBLE);
            ArrayList<ShippingDate> dates = dateResp.getDates();
            if (dates != null && dates.size() > 0) {
                dateRecycler.setVisibility(View.VISIBLE);
                dateAdapter.setDates(dates);
            } else {
                dateRecycler.setVisibility(View.GONE);
            }
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        // A receiver name shows as grey text with no tick. Otherwise a phone shows in red, with
        // the tick only when there is no date panel. With neither, the description is hidden.
        if (!TextUtils.isEmpty(shipment.getReceiverName())) {
            descLayout.setVisibility(View.VISIBLE);
            shipCheckIcon.setVisibility(View.GONE);
            shipDescText.setText(shipment.getReceiverName());
            shipDescText.setTextColor(getResources().getColor(R.color.grey_dark));
        } else if (!TextUtils.isEmpty(shipment.getPhone())) {
            descLayout.setVisibility(View.VISIBLE);
            shipCheckIcon.setVisibility(dateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            shipDescText.setText(shipment.getPhone());
            shipDescText.setTextColor(getResources().getColor(R.color.red));
        } else {
            descLayout.setVisibility(View.GONE);
        }
    }

    private void showPayTypeDialog(String groupId, ArrayList<PayTypeItem> payTypes) {
        // Built once and reused; each opening attaches a new PrivilegeAdapter for the tapped
        // group.
        if (payDialog == null) {
            payDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.5f;
            payDialog.getWindow().setAttributes(lp);
            payDialog.setContentView(R.layout.dialog_choose_paytype);
            payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payDialog.setCanceledOnTouchOutside(true);
            payDialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        }
        ListView listView = (ListView) payDialog.findViewById(R.id.lv_pay);
        listView.setAdapter(new PrivilegeAdapter(groupId, payTypes));
        payDialog.show();
    }

    /**
     * Lists the shipment's dates; a date counts as selected when it equals the entity's orderNo,
     * and a tap stores it together with its shipping fee.
     */
    class ShipDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ShippingDate> dates = new ArrayList<>();
        private OrderShippingEntity shippingEntity;

        ShipDateAdapter(OrderShippingEntity entity) {
            shippingEntity = entity;
        }

        public void setDates(ArrayList<ShippingDate> dates) {
            this.dates = dates;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(NewShoppingCarOrderActivity.this, R.layout.item_ship_date, null);
            ShipDateHolder holder = new ShipDateHolder(view);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_duigou);
            holder.dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShipDateHolder dateHolder = (ShipDateHolder) holder;
            final ShippingDate date = dates.get(position);
            dateHolder.dateText.setText(date.getWeekday());
            // A date that has times uses the two-pane style: the selected date gets a white
            // background and loads its times. A date without times shows a red tick when selected
            // and hides the time list.
            if (date.getTimes() != null && date.getTimes().size() > 0) {
                timeRecycler.setVisibility(View.VISIBLE);
                dateHolder.checkIcon.setVisibility(View.GONE);
                dateHolder.dateText.setTextColor(getResources().getColor(isDateSelected(date) ? R.color.grey_black : R.color.grey_strategy));
                dateHolder.dateLayout.setBackgroundColor(getResources().getColor(isDateSelected(date) ? R.color.white : R.color.grey_tab));
                if (isDateSelected(date)) {
                    timeAdapter.setTimes(date.getTimes());
                }
            } else {
                timeRecycler.setVisibility(View.GONE);
                dateHolder.dateLayout.setBackgroundColor(getResources().getColor(R.color.white));
                dateHolder.checkIcon.setVisibility(isDateSelected(date) ? View.VISIBLE : View.GONE);
                dateHolder.dateText.setTextColor(getResources().getColor(isDateSelected(date) ? R.color.red : R.color.grey_black));
            }

            // The shipping fee follows the selected date row, on bind and when a date is picked.
            if (isDateSelected(date)) {
                // For example, a selected date with a fee of 6 sets the entity's totalPrice to 6,
                // which computeShipping adds once the dialog is cancelled.
                shippingEntity.setTotalPrice(date.getShippingFee());
            }
            dateHolder.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date and its fee are saved first. A date that has times keeps the dialog
                    // open for a time pick; one without times cancels the dialog, which saves the
                    // group and reloads freight.
                    shippingEntity.setOrderNo(date.getDate());
                    shippingEntity.setTotalPrice(date.getShippingFee());
                    notifyDataSetChanged();
                    if (date.getTimes() != null && date.getTimes().size() > 0) {
                        timeAdapter.setTimes(date.getTimes());
                    } else {
                        if (shippingDialog != null && shippingDialog.isShowing()) {
                            shippingDialog.cancel();
                        }
                    }
                }
            });
        }

        private boolean isDateSelected(ShippingDate date) {
            // An empty orderNo means no date is selected.
            return shippingEntity != null && !TextUtils.isEmpty(shippingEntity.getOrderNo()) && date.getDate().equals(shippingEntity.getOrderNo());
        }
    }

    class ShipDateHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        ImageView checkIcon;
        LinearLayout dateLayout;

        ShipDateHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists the selected date's times and writes the tapped time into the group's shipping entity.
     */
    class ShipTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ShippingTime> times = new ArrayList<>();
        private OrderShippingEntity shippingEntity;

        ShipTimeAdapter(OrderShippingEntity entity) {
            shippingEntity = entity;
        }

        public void setTimes(ArrayList<ShippingTime> times) {
            this.times = times;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return times.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(NewShoppingCarOrderActivity.this, R.layout.item_ship_time, null);
            ShipTimeHolder holder = new ShipTimeHolder(view);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_duigou);
            holder.timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShipTimeHolder timeHolder = (ShipTimeHolder) holder;
            final ShippingTime time = times.get(position);
            timeHolder.timeText.setText(time.getLabel());

            // Without a saved orderTime the first row is drawn as selected, but orderTime is
            // written only when a row is tapped.
            boolean selected = shippingEntity != null && !TextUtils.isEmpty(shippingEntity.getOrderTime()) ? time.getTime().equals(shippingEntity.getOrderTime()) : position == 0;
            timeHolder.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            timeHolder.timeText.setTextColor(getResources().getColor(selected ? R.color.red : R.color.grey_black));
            timeHolder.timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the time is the final shipping step, so the dialog closes right
                    // after.
                    shippingEntity.setOrderTime(time.getTime());
                    notifyDataSetChanged();
                    if (shippingDialog != null && shippingDialog.isShowing()) {
                        // cancel() rather than dismiss() is used so that the dialog's cancel
                        // listener runs. That listener saves the shipping response and reloads
                        // freight; the date list cancels the same way.
                        shippingDialog.cancel();
                    }
                }
            });
        }
    }

    class ShipTimeHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView checkIcon;
        LinearLayout timeLayout;

        ShipTimeHolder(View itemView) {
            super(itemView);
        }
    }
}
