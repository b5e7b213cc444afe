/*
 * Shows the payment screen for a store order and lets the user pick a pay channel. It reads the
 * order id, name, price, quantity and WeChat flag from intent extras, or from a URL-encoded JSON
 * "intent" query parameter. It then fetches the order's pay channels and lists them. The adapter
 * and the row click listener share payType and selectedPayItem with the confirm button, which
 * calls a BasePayActivity start method chosen by channel type. Results arrive through
 * onPaySuccess, and every exit sends a "com.health.payview" broadcast whose payRet is 0 after a
 * success and -1 otherwise.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.PayItem;
import com.health.liaoyu.entity.PayResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.MyListView;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class StorePayActivity extends BasePayActivity {
	public static final String PAY_ACTION = "pay_action";
	public static final String WXPAY_ACTION = "wxpay_action";

	/**
	 * The channel whose row matches payType, set while rows are bound and when a row is tapped;
	 * the balance-pay branch reads its balance.
	 */
	PayItem selectedPayItem;
    String pageName = "StorePayActivity";         //页面的名称
	private String orderId;
    private String price = null;
	private String goodsName;

	private boolean weixinOrder = false;
    private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
    private PayAdapter adapter = new PayAdapter();

	/**
	 * Numeric type of the selected channel; it starts as the first channel returned and decides
	 * which start method the confirm button calls.
	 */
	private int payType;
	/**
	 * Set once the user taps any channel row; when true, onDestroy records no cancel event.
	 */
	private boolean userSelected = false;
	/**
	 * Set only in onPaySuccess; it stops onDestroy from sending the -1 broadcast.
	 */
	private boolean paySucceeded = false;

	/**
	 * Item count; 0 hides the quantity row and its divider.
	 */
	private int amount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // layout uses it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
        setContentView(R.layout.choosepay);
		setTitle("选择支付方式");

		orderId = getIntent().getStringExtra("orderId");
		goodsName = getIntent().getStringExtra("name");
		price = getIntent().getStringExtra("price");
		// Strips both the full-width and the half-width yuan sign so the price can be parsed and
		// later prefixed again; for example "¥12.50" becomes "12.50".
		if(StringUtils.isNotEmpty(price) && (price.contains("￥") || price.contains("¥"))) {
			price = price.replace("￥", "");
			price = price.replace("¥", "");
		}
		amount = getIntent().getIntExtra("amount", 0);

		weixinOrder = getIntent().getBooleanExtra("weixinOrder", false);

		// 通过链接打开时，从 intent 参数中读取订单信息
		 Uri uri =getIntent().getData();
		 // Link data overrides the extras: the JSON supplies orderId, amount and weixinOrder,
		 // while name and price stay as read from the extras. optInt gives 0 for a missing key, so
		 // a missing or zero weixinOrder marks a WeChat order. A null parameter or bad JSON fails
		 // before any assignment and is only printed, leaving the extra values in place.
		 if(uri!=null){
			 String params = uri.getQueryParameter("intent");
			 try {
				 String json = URLDecoder.decode(params, "utf-8");
				 JSONObject jsonObject = new JSONObject(json);
				 orderId = jsonObject.optString("orderId");
				 amount = jsonObject.optInt("amount");
				 weixinOrder = jsonObject.optInt("weixinOrder") == 0 ? true : false;
			 }
			 catch (Exception e){
				 e.printStackTrace();
			 }

		 }

		// Nothing can be fetched without an order id, so the page closes. An orderId missing from
		// the link JSON reaches this check as an empty string from optString.
		if(TextUtils.isEmpty(orderId)) {
			showToast("参数错误");
			finish();
			return;
		}
		loadPayInfo();
	}

	/**
	 * Fetches the pay channels for orderId. A null response or an empty channel list is handled
	 * like an error and offers a retry, which calls this method again.
	 */
	private void loadPayInfo() {
		BirthdayApi.getPayChannels(orderId, new ApiCallback<PayResp>() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, PayResp response) {
                // The response can arrive after the page has started closing; returning early
                // keeps it from touching views and dialogs of a finishing activity.
                if(isFinishing()) {
                    return;
                }
				dismissLoadingDialog();
				if(response == null || response.getChannels() == null || response.getChannels().size() == 0) {
					showRetryDialog("");
				} else {
					showPayInfo(response);
				}
			}

			@Override
			public void onError(BirthdayPlusException exception) {
				showRetryDialog(exception.getMessage());
			}
		});
	}

	/**
	 * Retry runs loadPayInfo again. Cancel closes the page, and onDestroy then sends the -1
	 * broadcast. With an empty msg the prompt holds only the retry question.
	 */
	private void showRetryDialog(String msg) {
		DialogUtils.showConfirmDialog(this, msg + " ，重试？", "重试", new DialogCallbacks.DialogClickListener() {

			@Override
			public void onClick(int whichButton) {
				loadPayInfo();
			}
		}, "取消", new DialogCallbacks.DialogClickListener() {

			@Override
			public void onClick(int whichButton) {
				finish();
			}
		}

		);
	}

	/**
	 * Fills the header, name, price and quantity, binds the channel list and sets up the confirm
	 * button. It runs again after each successful retry, which replaces the click listener.
	 */
	public void showPayInfo(PayResp payResp) {
		if (weixinOrder) {
			View header = findViewById(R.id.weixinOrderHeader);
			header.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(header, View.VISIBLE);
			CommonUtils.trackEvent(StorePayActivity.this, "wxpay");
		} else {
			CommonUtils.trackEvent(StorePayActivity.this, "pay");
			View header = findViewById(R.id.weixinOrderHeader);
			header.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(header, View.GONE);
		}

		TextView goodsName = (TextView) findViewById(R.id.goodsName);
		TextView goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		TextView goodsNum = (TextView) findViewById(R.id.goodsNum);
		goodsNum.setText(""+amount);
		View numLayout = findViewById(R.id.numLayout);
		// One visibility value drives both the quantity row and its divider line.
		int numVisibility = amount == 0 ? View.GONE : View.VISIBLE;
		numLayout.setVisibility(numVisibility);
		VdsAgent.onSetViewVisibility(numLayout, numVisibility);
		View numLine = findViewById(R.id.numLine);
		numLine.setVisibility(numVisibility);
		VdsAgent.onSetViewVisibility(numLine, numVisibility);
		goodsName.setText(this.goodsName);
		String priceText = price;
		// A numeric price goes through CommonUtils.formatPrice; any other text is shown as given
		// after the ¥ prefix.
		if(StringUtils.isNumeric(price)){
			double priceDouble = Double.parseDouble(price);
			priceText = CommonUtils.formatPrice(priceDouble);
		}
		goodsPrice.setText("¥"+priceText);
		if(StringUtils.isEmpty(this.goodsName)) {
			View nameLayout = findViewById(R.id.nameLayout);
			nameLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(nameLayout, View.GONE);
		}
		// An empty name or price hides its whole row; the texts set above are then not visible.
		if(StringUtils.isEmpty(price)) {
			View priceLayout = findViewById(R.id.priceLayout);
			priceLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(priceLayout, View.GONE);
		}

		MyListView listView = findViewById(R.id.listview);
		listView.setAdapter(adapter);

        // Replaces the list the adapter reads, then preselects the first channel so confirm works
        // without a tap; notifyDataSetChanged redraws the rows with that check mark.
        payItems = payResp.getChannels();
        if(payItems != null && payItems.size() != 0) {
        	payType = payItems.get(0).getPayType();
        }
        adapter.notifyDataSetChanged();

        // Confirm first records a tracking event, then starts payment by payType. Types other than
        // 12, 9, 5, 6, 15 and 28 start nothing.
        this.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (weixinOrder) {
					CommonUtils.trackLabeledEvent(StorePayActivity.this,
							StorePayActivity.WXPAY_ACTION, "paysusses");
				} else {
					CommonUtils.trackLabeledEvent(StorePayActivity.this,
							StorePayActivity.PAY_ACTION, "pay_click");
				}

				// 按选中的支付渠道类型发起支付
				if (payType == 12) {
					startWeixinWebPay(payHelper, orderId);
				} else if (payType == 9) {
					startAlipayWebPay(payHelper, orderId);
				} else if (payType == 5
				|| payType == 6) {
					startAppPay(orderId);
				} else if (payType == 15) {
					startJcbWebPay(orderId);
				}else if(payType == 28) {
					// selectedPayItem is set when rows are bound or tapped; if no row has been
					// bound yet it is null and the click is ignored.
					if(selectedPayItem == null){
						return;
					}
					try {
						// Balance pay needs a non-empty price that is not above the chosen
						// channel's balance. For example, price 30 with balance 25 shows the
						// shortage toast. A price that does not parse throws, and the empty catch
						// ends the click without a message.
						boolean balanceNotEnough = StringUtils.isNotEmpty(StringUtils.normalize(price)) && Double.valueOf(price) > selectedPayItem.getBalance();
						if(balanceNotEnough){
							showToast("余额不足，请更换支付方式");
							return;
						}
						startBalancePay(payHelper, orderId, Double.parseDouble(price));
					}catch (Exception e){}
				}
			}
		});
	}


	/**
	 * Marks the success before finish so onDestroy sends no -1 broadcast, returns RESULT_OK and
	 * broadcasts payRet 0. Only orders that are not WeChat orders open the success web page.
	 */
	@Override
	public void onPaySuccess() {
		StatisticsAgent.onEvent(getApplicationContext(),
				"paySuccessed");
		CommonUtils.trackLabeledEvent(StorePayActivity.this, PAY_ACTION,
				"paysusses");
		CommonUtils.trackEvent(getApplicationContext(), "paySucceed");
		paySucceeded = true;
		setResult(RESULT_OK);
		Intent data = new Intent("com.health.payview");
		data.putExtra("payRet", 0);
		sendBroadcast(data);
		if (!weixinOrder) {
			openOrderSuccessPage();
		}
		finish();
		showToast("付款成功");
	}

	@Override
	public void onPayFailure() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); // 手动统计页面
	}

	/**
	 * 打开支付成功页面
	 */
	public void openOrderSuccessPage() {
		// Opens the store's success page in WebBrowserActivity with the order id as a query
		// parameter. FLAG_ACTIVITY_NO_USER_ACTION keeps the outgoing activity from getting
		// onUserLeaveHint.
		Intent intent = new Intent();
		intent.setClass(StorePayActivity.this, WebBrowserActivity.class);
		intent.putExtra("url", "https://m.store.example/order/pay_success?"
				+ "orderId=" + orderId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Any exit without a success reports payRet -1, including back, a cancelled retry and a
		// missing order id. The cancel event is recorded only when the user never tapped a
		// channel.
		if(!paySucceeded) {
			if(!userSelected){
				CommonUtils.trackLabeledEvent(StorePayActivity.this,
						weixinOrder ? WXPAY_ACTION : PAY_ACTION,
						"cancel");
			}
			Intent data = new Intent("com.health.payview");
			data.putExtra("payRet", -1);
			sendBroadcast(data);
		}
		super.onDestroy();
	}
	

	/**
	 * Rows come straight from payItems and are inflated fresh on each call, without reusing
	 * convertView. Binding also stores the row whose type matches payType as selectedPayItem.
	 */
	class PayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return payItems.size();
		}

		@Override
		public Object getItem(int position) {
			return payItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.pay_item, null);
			PayItem payItem = payItems.get(position);

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			ImageView check = (ImageView) view.findViewById(R.id.check);
            ImageView line = (ImageView) view.findViewById(R.id.line_long);
            // Only the last row loses its divider.
            line.setVisibility(position == (payItems.size()-1) ? View.GONE : View.VISIBLE);

			title.setText(payItem.getTitle());
			subTitle.setText(payItem.getSubTitle());
			Glide.with(StorePayActivity.this)
                    .load(payItem.getIconUrl())
                    .into(img);
			check.setBackgroundResource(payItem.getPayType() == payType ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
			if(payItem.getPayType() == payType){
				selectedPayItem = payItem;
			}
			view.setOnClickListener(new PayItemClickListener(payItem));
			return view;
		}
	}

	/**
	 * A tap makes the row's channel the selection and redraws every row, so only this row shows
	 * the checked box.
	 */
	class PayItemClickListener implements View.OnClickListener{

		PayItem payItem;

		PayItemClickListener(PayItem payItem){
			this.payItem = payItem;
		}

		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			userSelected = true;
			selectedPayItem = payItem;
			payType = payItem.getPayType();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fixed source tag "storePay" reported to the base payment flow.
	 */
	@Override
	public String getPaySource() {
		return "storePay";
	}
}
