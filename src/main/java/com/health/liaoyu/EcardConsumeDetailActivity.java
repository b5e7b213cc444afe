/*
 * Shows the consumption records of one e-card, whose id arrives as the "id" string extra. onCreate
 * checks that id, asks BirthdayApi for the card detail, and on success fills the list through
 * ConsumeAdapter and writes the header text views. Tapping a row opens OrderConfirmActivity with
 * that row's order id. formatDate turns second-based timestamps into display text for both the
 * header and the rows.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ConsumeItem;
import com.health.liaoyu.entity.EcardConsumeDetailResp;
import com.health.liaoyu.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EcardConsumeDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ecard_consume_detail);
		setTitle("消费记录");

		String id = this.getIntent().getStringExtra("id");

		// An empty or missing id ends the screen before any request is made; the return is needed
		// because finish() does not stop the rest of onCreate from running.
		if (StringUtils.isEmpty(id)) {
			showToast("无订单Id");
			finish();
			return;
		}

		// The loading dialog shown in onStart is dismissed in both onError and onSuccess; onError
		// shows no message to the user.
		BirthdayApi.getEcardConsumeDetail(id,
				new ApiCallback<EcardConsumeDetailResp>() {
					@Override
					public void onStart() {
						showLoadingDialog("");
					}

					@Override
					public void onError(BirthdayPlusException e) {
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(int code, EcardConsumeDetailResp resp) {
						dismissLoadingDialog();
						if (resp == null) {
							showToast("未知错误");
							return;
						}

						// An empty or null item list only shows a toast, and the header fields
						// below are still filled in, since that code runs after either branch.
						if (resp.getConsumeItems() == null
								|| resp.getConsumeItems().size() == 0) {
							showToast("未查到消费记录");
						} else {
							ListView listView = (ListView) findViewById(R.id.listview);
							ConsumeAdapter adapter = new ConsumeAdapter(
									resp.getConsumeItems());
							listView.setAdapter(adapter);
						}

						TextView cardId = (TextView) findViewById(R.id.cardId);
						TextView endTime = (TextView) findViewById(R.id.endTimeTv);
						TextView moneyAll = (TextView) findViewById(R.id.moneyAll);
						TextView moneyLeft = (TextView) findViewById(R.id.moneyLeft);

						cardId.setText("卡号：" + resp.getMerchantName());
						endTime.setText(formatDate(resp.getConsumeTime(), true));
						// String concatenation turns the numbers into text, so an amount of 12.5
						// shows as "12.5".
						moneyAll.setText("" + resp.getConsumeAmount());
						moneyLeft.setText("" + resp.getRemainingBalance());
					}
				});
	}

	/**
	 * Takes a timestamp in seconds and formats it in the device's default time zone, with date
	 * only when simple is true and date plus time otherwise. A new SimpleDateFormat is built on
	 * each call.
	 */
	public String formatDate(long date, boolean simple) {
		Date d = new Date();
		// Seconds become milliseconds; the multiplication is done in long, so no int overflow,
		// e.g. 86400 becomes 86,400,000 ms, one day after the epoch.
		d.setTime(date * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat(
				simple ? "yyyy.MM.dd" : "yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * Keeps the list passed to its constructor as is, with no copy, and binds one row per consume
	 * item.
	 */
	class ConsumeAdapter extends BaseAdapter {

		ArrayList<ConsumeItem> items;

		public ConsumeAdapter(ArrayList<ConsumeItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View converView, ViewGroup arg2) {
			ConsumeViewHolder viewHolder;

			// Row views are inflated and their child views cached in a holder only when no
			// recycled view is offered; a reused row takes its holder back from the tag.
			if (converView == null) {
				converView = getLayoutInflater().inflate(
						R.layout.layout_ecard_consume_detail_item, null);
				viewHolder = new ConsumeViewHolder();
				viewHolder.consumeTimeTv = (TextView) converView
						.findViewById(R.id.consume_time);
				viewHolder.orderNumTv = (TextView) converView
						.findViewById(R.id.orderNum);
				viewHolder.consumeValueTv = (TextView) converView
						.findViewById(R.id.consume_value);

				converView.setTag(viewHolder);
			}

			viewHolder = (ConsumeViewHolder) converView.getTag();
			ConsumeItem item = items.get(arg0);
			viewHolder.consumeTimeTv.setText(formatDate(item.getConsumeTime(),
					false));
			viewHolder.orderNumTv.setText("订单号：" + item.getOrderId());

			double v = item.getConsumeValue();
			// Only positive values get a "+" prefix; negative values keep their own minus sign and
			// zero gets none, e.g. 5.0 shows "+5.0" and -3.0 shows "-3.0".
			viewHolder.consumeValueTv.setText((v > 0 ? "+" : "")
					+ item.getConsumeValue());

			// A new listener is set on every bind, so a recycled row opens the order of the item
			// it now shows.
			converView.setOnClickListener(new ConsumeClickListener(item));

			return converView;
		}

		class ConsumeViewHolder {
			TextView consumeTimeTv;
			TextView orderNumTv;
			TextView consumeValueTv;
		}

		class ConsumeClickListener implements View.OnClickListener {

			ConsumeItem item;

			public ConsumeClickListener(ConsumeItem item) {
				this.item = item;
			}

			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				Intent intent = new Intent();
				intent.setClass(EcardConsumeDetailActivity.this,
						OrderConfirmActivity.class);
				intent.putExtra("orderId", item.getOrderId());
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on this
				// activity when the order screen starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				EcardConsumeDetailActivity.this.startActivity(intent);
			}
		}
	}
}
