/*
 * Shows a payment sheet for either a gift ("gift" type) or a paid question (any other type), lists
 * the payment channels fetched from the API, and pays the chosen order through the inherited
 * startPay. onCreate reads the Intent, sets up the views, and requests the channel config. A row
 * tap stores payType and calls doPay. A question first needs PostForumService to create its order,
 * whose id arrives through EventBus in onEvent; a gift brings its order id in the Intent. After a
 * payment screen returns, onActivityResult and onResume poll payResult and route status 1 to
 * onPaySuccess and 2 to onPayFailure.
 */
package com.health.liaoyu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.app.entity.response.PayConfig;
import com.health.liaoyu.app.entity.response.ResponsePayConfig;
import com.health.liaoyu.entity.EventHelper;
import com.health.liaoyu.entity.ForumEntity;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.service.PostForumService;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.MyListView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class InterlocutionPayDialogActivity extends BasePayActivity{

    /**
     * Only the exact value "gift" selects gift mode; null or any other value gives question mode,
     * which requests the "ask" config.
     */
    private String type;
    private String position = "";
    /** 支付项布局 */
    LinearLayout payLayout;
    /** 关闭按钮 */
    ImageView closeIcon;

    TextView priceText;

    GridView gridView;

    MyListView payListView;


    Button confirmButton;

    TextView tipText;

    /**
     * Price in yuan, derived from totalPrice in cents: "1990" gives 19.9. doPay multiplies it back
     * by 100 for the question keyword.
     */
    private double amount; // 支付金额

    /** 支付渠道配置适配器 */
    private PayConfigAdapter payAdapter;

    /**
     * Numeric id kept as a string; Integer.parseInt is applied before startPay and payResult, so a
     * non-numeric id throws there. Gift mode reads it from the Intent, question mode from the
     * "updatepost" event.
     */
    private String orderId;
    TextView submitText;

    RelativeLayout giftLayout;
    /**
     * Gift price in cents as a string, read only in gift mode.
     */
    private String totalPrice;

    /**
     * The first back or close shows the give-up dialog and clears this flag; the next one finishes
     * at once.
     */
    private boolean exitAllowed = true;

    /**
     * Channel chosen by the last row tap; it stays null until a tap, so onEvent does not submit
     * the order it receives.
     */
    private String payType;
    private ForumEntity forumEntity;
    /**
     * When true, onResume clears it and calls doPay instead of checking the order status.
     */
    private boolean returnFromPay;
    /**
     * True from starting PostForumService until "updatepost" or "UPDATEPOST_FAIL" arrives; it
     * blocks a second service start and makes onEvent ignore events outside that window.
     */
    private boolean orderPending;

    static {
        String imgPath = MyApplication.getInstance().getFilesDir()
                .getPath() + "/365shengri/share/";
    }

    public void onRechargeReturn() {
    }

    private void showGiveUpDialog() {
        // The sheet is hidden while the dialog is up; "想知道答案" shows it again through
        // continueAnswering, while giving up or dismissing finishes the activity.
        payLayout.setVisibility(View.GONE);

        if (!exitAllowed) {
            finish();
            return;
        }
        exitAllowed = false;
       DialogUtils.showDismissableDialog(this, "提示",
                "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", which -> continueAnswering(which), "放弃",
               which -> giveUp(which), dialog -> onDialogDismissed(dialog));

    }

    private void finishWithResult(boolean z) {
        Intent intent = new Intent();
        intent.putExtra("payResult", z);
        // -1 is Activity.RESULT_OK; the caller reads success from the "payResult" extra, not from
        // the result code.
        setResult(-1, intent);
        finish();
    }

    private void setupPrice() {
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            giftLayout.setVisibility(View.VISIBLE);
            // Cents to yuan, e.g. "500" shows "5.0"; Double.valueOf throws if totalPrice is null
            // or not a number.
            priceText.setText(""+(Double.valueOf(totalPrice) / 100));
            amount = Double.valueOf(totalPrice) / 100;
        }
        // The channel config is loaded in both modes; only gift mode shows a price.
        loadPayConfig();
    }
    private void loadPayConfig() {
        if (isFinishing()) {
            return;
        }
        String type1 = "gift".equals(type) ? type : "ask";
        new ApiClient().api().payConfig(type1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ResponsePayConfig>() {
                    @Override
                    public void onFailure(Throwable e) {
                        // The error dialog's "重新提交" button calls retryPayConfig, which runs this
                        // request again.
                        toastOnUiThread(e.getMessage());
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponsePayConfig responsePayConfig) {
                        // The callback runs on the main thread, possibly after the activity has
                        // started finishing.
                        if (isFinishing() || responsePayConfig == null) {
                            return;
                        }

                        payLayout.setVisibility(View.VISIBLE);

                        // The adapter is built only on the first success; later successes reattach
                        // it with its first list, so a reload does not replace the channels.
                        if (payAdapter != null) {
                        } else {
                            payAdapter = new PayConfigAdapter(responsePayConfig.getPayConfigs());
                            payAdapter.setPosition(position);
                        }

                        payListView.setAdapter(payAdapter);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
    /**
     * Asks the server for the order's payment state; request failures are ignored, so a failed
     * check leaves the sheet as it is.
     */
    private void checkOrderStatus(String s) {
        new ApiClient()
                .api()
                .payResult(Integer.parseInt(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GiveLiveVoiceBean>() {
                    @Override
                    public void onSuccess(GiveLiveVoiceBean d) {
                        if (isFinishing()) {
                            return;
                        }
                        if (d == null) {
                            return;
                        }
                        // The loading dialog is dismissed only for a non-null response.
                        dismissLoadingDialog();
                        if (d.getMsg() != null) {
                            toastOnUiThread(d.getMsg());
                        }
                        // Status 0 means waiting, 1 paid, 2 failed; any other value only shows the
                        // server message, if present.
                        if (d.getStatus() == 0) {
                            toastOnUiThread("等待支付");
                        } else if (d.getStatus() == 1) {
                            onPaySuccess();
                        } else if (d.getStatus() == 2) {
                            onPayFailure();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void submitOrder() {
        // Without an order id the payment cannot start, so the activity closes after the toast.
        if (TextUtils.isEmpty(orderId)) {
            toastOnUiThread("提问失败");
            finish();
            return;
        }
        startPay(payType, Integer.parseInt(orderId));
    }


    /**
     * 支付方式点击回调
     */
    class PayOptionClickListener implements View.OnClickListener {

        private PayConfig payConfig;


        public PayOptionClickListener(double price, PayConfig payConfig) {
            this.payConfig = payConfig;
        }

        @Override
        public void onClick(View v) {
            // Stored on the activity so that onEvent can still pay through this channel when the
            // order id arrives later.
            payType = payConfig.getPay_type();

            doPay();
        }
    }
    private void continueAnswering(int which){
        payLayout.setVisibility(View.VISIBLE);
    }
    private void giveUp(int which){
        finish();
    }
    /**
     * Clears returnFromPay so onResume does not re-trigger payment. Without an order id, or while
     * an order is pending, this shows the loading dialog and stores the amount back in cents, for
     * example 19.9 becomes "1990.0"; without an order id it also hands the question to
     * PostForumService, whose "updatepost" event brings the order id (see onEvent). Otherwise it
     * submits the order.
     */
    private void doPay() {
        returnFromPay = false;
        // A tap while the question is still being posted lands here too: it shows the loading
        // dialog and updates the keyword but starts no second service.
        if (TextUtils.isEmpty(orderId) || orderPending) {
            showLoadingDialog();
            if (forumEntity != null) {
                forumEntity.setKeyword(String.valueOf( amount*100));
            }
            if (!orderPending) {
                orderPending = true;
                Intent intent = new Intent(this, PostForumService.class);
                intent.putExtra("fromTarot", getIntent().getBooleanExtra("fromTarot", false));
                intent.putExtra("ForumEntity", forumEntity);
                startService(intent);
            }

        } else {
                submitOrder();

        }

    }
    /**
     * The posted question's order is paid through the channel picked (the confirm button picks
     * none, so its order waits for a channel tap); a failed post shows the error dialog.
     */
    public void onEvent(final BaseResp resp) {
        // An event that arrives while no post is pending cannot replace orderId.
        if (isFinishing() || !orderPending) {
            return;
        }
        if (EventHelper.isEvent(resp, "updatepost")) {
            orderPending = false;
            orderId = resp.getString("orderId");
            dismissLoadingDialog();
            if (payType != null) {
                submitOrder();
            }
        } else if (EventHelper.isEvent(resp, "UPDATEPOST_FAIL")) {
            orderPending = false;
            dismissLoadingDialog();
            showErrorDialog(resp.getString("message"));
        }
    }
    private void onDialogDismissed(DialogInterface dialog){
        finish();
    }

    private void resetPayState() {

    }
    private void onCloseClicked(View view){
        // A gift closes at once with payResult false; a question asks for confirmation first.
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            finishWithResult(false);
        } else {
            showGiveUpDialog();
        }
    }
    private void onConfirmClicked(View view) {
        doPay();
    }


    /**
     * 错误弹窗中重新提交的回调，重新加载支付配置
     */
    private void retryPayConfig(int which) {
        loadPayConfig();
    }
    /**
     * Each row inflates a fresh view without reusing convertView, shows the channel name and its
     * icon loaded through Glide, and pays through that channel on tap.
     */
    class PayConfigAdapter extends BaseAdapter {

        ArrayList<PayConfig> payConfigs = new ArrayList<PayConfig>();

        public PayConfigAdapter(ArrayList<PayConfig> payConfigs) {
            // A null list keeps the empty default, so getCount returns 0 and no rows are shown.
            if (payConfigs != null) {
                this.payConfigs = payConfigs;
            }
        }

        @Override
        public int getCount() {
            return payConfigs.size();
        }

        @Override
        public Object getItem(int position) {
            return payConfigs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(
                    R.layout.interlocution_recharge_item, null);
            PayConfig payConfig = payConfigs.get(position);
            RelativeLayout.LayoutParams layoutParams;

            TextView title_tv = (TextView) view
                    .findViewById(R.id.title);
            TextView description_tv = (TextView) view
                    .findViewById(R.id.description);
            ImageView icon = (ImageView) view
                    .findViewById(R.id.icon);
            ImageView wechat_icon = (ImageView) view
                    .findViewById(R.id.wechat_icon);
            ImageView bankcard_icon = (ImageView) view
                    .findViewById(R.id.bankcard_icon);
            LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg_layout);
            RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.type_icon_view);

            layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // The icon's left margin is reset to 0 on every row.
            layoutParams.leftMargin = 0;
            icon.setLayoutParams(layoutParams);
            wechat_icon.setVisibility(View.GONE);
            bankcard_icon.setVisibility(View.VISIBLE);
            title_tv.setText(payConfig.getName());
            linearLayout.setVisibility(View.VISIBLE);
            Glide.with(InterlocutionPayDialogActivity.this).load(payConfig.getIcon()).centerCrop().into(icon);
            // The listener receives the amount as it is when the row is bound.
            view.setOnClickListener(new PayOptionClickListener(amount, payConfig));
            return view;
        }

        public void setPosition(String position) {

        }
    }


    @Override
    public void onPayFailure() {
        // The result is set before the toast; the activity is already finishing when the toast
        // appears.
        finishWithResult(false);
        toastOnUiThread("支付失败");
    }

    @Override
    public void onPaySuccess() {
        if (isFinishing()) {
            return;
        }
        // Clearing payProcessing keeps onResume from redisplaying the gift price after a completed
        // payment.
        payProcessing = false;
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            finishWithResult(true);

        } else {
            // A question stays open after payment; only the toast shows the outcome.
            resetPayState();
            toastOnUiThread("支付成功");
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 hides the sheet and calls the onRechargeReturn hook, which does nothing
        // here.
        if (requestCode == 2) {
            payLayout.setVisibility(View.GONE);
            onRechargeReturn();
        }
        // Request code 3 reports the outcome in the "payResult" extra, read only when the result
        // is RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (data.getBooleanExtra("payResult", false)) {
                onPaySuccess();
            } else {
                onPayFailure();
            }
        }
        // Runs after every result, whatever the request code, so the server check follows even an
        // outcome that was just handled.
        if (!TextUtils.isEmpty(orderId)) {
            checkOrderStatus(orderId);
        }
    }

    private void showErrorDialog(String msg) {
        DialogUtils.showDialog(
                this,
                "提示",
                msg == null ? "发帖失败，是否重新提交?" : msg, "重新提交",
                which -> retryPayConfig(which),
                "取消", null);
    }

    private void readIntentExtras() {
        type = getIntent().getStringExtra("type");
        // position may be null; it is later passed to setPosition.
        position = getIntent().getStringExtra("position");

        // Only a gift brings its order id and price; a question gets its order id from
        // PostForumService.
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            orderId = getIntent().getStringExtra("orderId");
            totalPrice = getIntent().getStringExtra("total_price");
        }

        // forumEntity may be null; doPay then skips the keyword but still starts the service with
        // it.
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
    }
    private void initViews() {
        // The HTML colors the leading asterisk red.
        tipText.setText(Html.fromHtml("<font color='#ff3939'>*</font>" + "48小时未获得解答自动退款（不包含提问券）"));
        closeIcon.setOnClickListener(this::onCloseClicked);
        confirmButton.setText("确定使用");
        confirmButton.setOnClickListener(this::onConfirmClicked);
        // Gift mode hides the tip, confirm button and price grid, so payment starts only from a
        // channel row.
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            tipText.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            submitText.setText("支付");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interlocution_pay_dialog);
        closeIcon = findViewById(R.id.close);
        priceText = findViewById(R.id.price);
        gridView = findViewById(R.id.priceList);
        payListView = findViewById(R.id.ad_list);
        confirmButton = findViewById(R.id.btnNoCheck1);
        tipText = findViewById(R.id.content);
        payLayout = findViewById(R.id.pay_info_layout);
        submitText = findViewById(R.id.submit);
        giftLayout = findViewById(R.id.gift_layout);
        // 从Intent获取数据
        readIntentExtras();
        // 初始化UI
        initViews();
        // 设置价格
        setupPrice();
        // Registered after setup so onEvent can receive PostForumService results; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a non-back key in gift mode goes to the default handling; the back key in gift
        // mode, or any key in question mode, shows the give-up dialog and is consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(type) && type.equals("gift")) {
            return super.onKeyDown(keyCode, event);
        }
        showGiveUpDialog();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the spinner is gone when the user comes back from the payment
        // screen.
        dismissLoadingDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This branch returns early, so the order status check below is skipped while doPay runs
        // again.
        if (returnFromPay) {
            returnFromPay = false;
            doPay();
            return;
        } else if (payProcessing) {
            // With a null orderId nothing else runs; otherwise the gift price is derived again as
            // in setupPrice, then the status is checked.
            payProcessing = false;
            if (orderId == null) {
                return;
            }
            giftLayout.setVisibility(View.VISIBLE);
            priceText.setText(""+(Double.valueOf(totalPrice) / 100));
            amount = Double.valueOf(totalPrice) / 100;
        }
        // Every resume with an order id polls the server, so coming back from an outside payment
        // app updates the state.
        if (!TextUtils.isEmpty(orderId)) {
            checkOrderStatus(orderId);
        }


    }
}
