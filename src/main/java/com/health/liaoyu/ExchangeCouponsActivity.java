/*
 * Lets the user pick a coupon for an order, or add coupons by entering a code, and returns the
 * choice to the caller through setResult with a "data" extra. The starting list, the selected id,
 * goods id, unit id and price all come from intent extras. Entering a code calls consumeCoupon,
 * which in coupon exchange mode hands the same code on to exchangeCoupon. Both paths put new,
 * non-duplicate coupons at the front of the shared coupons list and refresh CouponAdapter.
 * isUsable and the row click apply the same rules: a coupon flagged by getSelected, or one whose
 * face value is above the price, cannot be chosen.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CouponsResp;
import com.health.liaoyu.api.parser.CouponResp;
import com.health.liaoyu.entity.CouponItem;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExchangeCouponsActivity extends BaseActivity {
	String pageName = "ExchangeCouponsActivity";

	/**
	 * Id of the chosen coupon; the extra defaults to 0, which checks the "don't use" box and
	 * matches the id given to the placeholder built by buildNoUseCoupon.
	 */
	private int selectedId;

	CouponAdapter adapter;
	EditText inputEdit;
	TextView okButton;

	/**
	 * Backing list for CouponAdapter; onCreate may replace it by reference with the list from
	 * couponResp, and later additions are inserted at index 0.
	 */
	private ArrayList<CouponItem> coupons = new ArrayList<CouponItem>();

	private CouponsResp couponResp;

	private CouponItem selectedCoupon;

	private String goodsId;
	private String unitId;
	/**
	 * -1 means no price was passed, and then the face value limit is skipped; e.g. with price 50 a
	 * coupon of face value 60 is greyed out and refused.
	 */
	private double price = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_coupons_layout);
		goodsId = getIntent().getStringExtra("goodsId");
		unitId = getIntent().getStringExtra("unitId");
		price = getIntent().getDoubleExtra("price", -1);

		selectedId = getIntent().getIntExtra("selected", 0);
		couponResp = (CouponsResp) getIntent().getSerializableExtra(
				"couponResp");

		((CheckBox) findViewById(R.id.dontUseCB)).setChecked(selectedId == 0);

		((LinearLayout) findViewById(R.id.dontUse))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View arg0) {
						VdsAgent.onClick(this, arg0);
						// Choosing not to use a coupon still returns a coupon object, the
						// placeholder with id 0, so the caller always receives a "data" extra.
						selectedCoupon = buildNoUseCoupon();
						Intent data = new Intent();
						data.putExtra("data", selectedCoupon);
						setResult(RESULT_OK, data);
						finish();
					}
				});

		setTitle("优惠券");
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);

		inputEdit = (EditText) findViewById(R.id.input);
		okButton = (TextView) findViewById(R.id.ok);

		if (StringUtils.isNotEmpty(goodsId)) {
			inputEdit.setHint("请输入您的兑换码或特权码");
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				String code = inputEdit.getText().toString();

				if (StringUtils.isEmpty(code)) {
					showToast("请输入兑换码");
					return;
				}

				// The code is upper-cased before it is sent, e.g. "ab12" goes out as "AB12".
				consumeCoupon(code.toUpperCase());
			}
		});

		// With no coupons the list stays empty; all listeners are already set, so the early return
		// skips only the list update. notifyDataSetChanged is needed because the field is replaced
		// after the adapter was attached.
		if (couponResp == null || couponResp.getCoupons() == null
				|| couponResp.getCoupons().size() == 0) {
			return;
		} else {
			coupons = couponResp.getCoupons();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 兑换优惠券
	 */
	public void exchangeCoupon(final String code) {
		// An empty goods id is sent as "0".
		BirthdayApi.exchangeCoupon(code, StringUtils.isEmpty(goodsId) ? "0" : goodsId,
				unitId, new ApiCallback<CouponResp>() {

					@Override
					public void onStart() {
						showLoadingDialog("请稍候...");
					}

					@Override
					public void onError(BirthdayPlusException e) {
						dismissLoadingDialog();
						showToast(e.getMessage());
					}

					@Override
					public void onSuccess(int code, CouponResp t) {
						dismissLoadingDialog();
						// The success dialog shows only when the response carries at least one
						// coupon; an empty response only closes the loading dialog.
						if (t != null && t.getCoupons() != null
								&& t.getCoupons().size() != 0) {
							for (CouponItem coupon : t.getCoupons()) {
								if (isDuplicate(coupon)) {
									continue;
								} else {
									// Inserting each coupon at index 0 reverses their order: a
									// response of A then B gives a list starting B, A.
									coupons.add(0, coupon);
								}
							}
							adapter.notifyDataSetChanged();
							DialogUtils
									.showDialog(
											ExchangeCouponsActivity.this,
											"恭喜您，兑换优惠券成功！下单时直接点击优惠券使用即可！",
											"确定", (DialogCallbacks.Callback) null);

						}
					}
				});
	}

	/**
	 * A null coupon counts as a duplicate, so it is never added; otherwise it scans every coupon
	 * in the list and compares item ids.
	 */
	public boolean isDuplicate(CouponItem coupon) {
		if (coupon == null) {
			return true;
		}
		for (CouponItem item : coupons) {
			if (item.getItemId() == coupon.getItemId()) {
				return true;
			}
		}
		return false;
	}

	public CouponItem buildNoUseCoupon() {
		CouponItem coupon = new CouponItem();
		coupon.setItemId(0);
		coupon.setTitle("不使用优惠券");
		return coupon;
	}

	public void consumeCoupon(final String code) {
		BirthdayApi.consumeCoupon(code, StringUtils.isEmpty(goodsId) ? "0"
				: goodsId, unitId, new ApiCallback<CouponResp>() {

			@Override
			public void onStart() {
				showLoadingDialog("请稍候。。。");
			}

			@Override
			public void onSuccess(int resultCode, CouponResp t) {
				dismissLoadingDialog();
				// The input box is cleared as soon as the request returns, before the response is
				// checked.
				inputEdit.setText("");
				if (t != null && t.getCoupons() != null) {
					// In exchange mode the consume response is not used; a second request,
					// exchangeCoupon, is sent with the same code.
					if (MyApplication.getInstance().isCouponExchangeMode()) {
						ExchangeCouponsActivity.this.exchangeCoupon(code);
						return;
					}
					for (CouponItem coupon : t.getCoupons()) {
						// Each coupon's title is rebuilt from its original price before the
						// duplicate check.
						coupon.setTitle("消耗优惠券（" + coupon.getOriginalPrice()
								+ "）");

						coupon.setStartTime(inputEdit.getText().toString());

						if (isDuplicate(coupon)) {
							continue;
						} else {
							coupons.add(0, coupon);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}
		});
	}

	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CouponViewHolder viewHolder;
			// Child views are looked up once per inflated row and kept in a holder stored in the
			// view's tag.
			if (convertView == null) {
				viewHolder = new CouponViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.exchange_coupons_item, null);
				viewHolder.titleTv = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.scopeTv = (TextView) convertView
						.findViewById(R.id.scope);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				viewHolder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.itemLayout);
				viewHolder.numTv = (TextView) convertView.findViewById(R.id.num);
				viewHolder.indicator = (ImageView) convertView
						.findViewById(R.id.indicator);
				viewHolder.rmbTv = (TextView) convertView.findViewById(R.id.rmb);
				viewHolder.containerLayout = (LinearLayout) convertView
						.findViewById(R.id.containerLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponViewHolder) convertView.getTag();
			}

			final CouponItem coupon = coupons.get(position);
			// The scope line is hidden when the coupon has no start time text.
			int scopeVisibility = StringUtils.isEmpty(coupon
					.getStartTime()) ? View.GONE : View.VISIBLE;
			viewHolder.scopeTv.setVisibility(scopeVisibility);
			VdsAgent.onSetViewVisibility(viewHolder.scopeTv, scopeVisibility);

			viewHolder.scopeTv.setText(coupon.getStartTime());

			viewHolder.titleTv.setText(coupon.getTitle());
			// The int cast drops the fraction, so an original price of 19.9 shows as "19".
			viewHolder.numTv.setText("" + (int) coupon.getOriginalPrice());
			viewHolder.checkBox.setChecked(coupon.getItemId() == selectedId);

			boolean isUsable = isUsable(coupon);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.itemLayout
					.getLayoutParams();

			// Only the last row gets a 10dp bottom margin; other rows are reset to 0 because a
			// recycled view may still carry the margin from the last position.
			if (position == coupons.size() - 1) {
				params.bottomMargin = CommonUtils.dpToPx(
						getApplicationContext(), 10);
			} else {
				params.bottomMargin = 0;
			}

			viewHolder.indicator
					.setBackgroundResource(isUsable ? R.drawable.coupon_red
							: R.drawable.coupon_grey);
			viewHolder.rmbTv.setTextColor(isUsable ? getResources().getColor(
					R.color.red) : Color.parseColor("#d8d8d8"));
			viewHolder.numTv.setTextColor(isUsable ? getResources().getColor(
					R.color.red) : Color.parseColor("#d8d8d8"));

			viewHolder.titleTv.setTextColor(isUsable ? getResources().getColor(
					R.color.dark) : Color.parseColor("#d8d8d8"));
			viewHolder.scopeTv.setTextColor(isUsable ? getResources().getColor(
					R.color.grey) : Color.parseColor("#d8d8d8"));

			int checkBoxVisibility = isUsable ? View.VISIBLE
					: View.INVISIBLE;
			viewHolder.checkBox.setVisibility(checkBoxVisibility);
			VdsAgent.onSetViewVisibility(viewHolder.checkBox, checkBoxVisibility);

			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The click repeats the isUsable rules so that a greyed-out row shows a toast
					// explaining why, instead of returning a result.
					if (coupon.getSelected()) {
						showToast("此优惠券暂不可用");
					} else {
						if (price != -1 && coupon.getFaceValue() > price) {
							showToast("要使用此优惠券至少需要消费" + coupon.getFaceValue() + "元");
							return;
						}

						// A valid pick updates the selection, returns the coupon as the result and
						// closes the screen.
						selectedId = coupon.getItemId();
						selectedCoupon = coupon;
						Intent data = new Intent();
						data.putExtra("data", selectedCoupon);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * A coupon is unusable when its getSelected flag is set, or when a price was given and the
	 * face value is above it; otherwise it is usable.
	 */
	public boolean isUsable(CouponItem coupon) {
		if (coupon.getSelected()) {
			return false;
		}

		if (price != -1 && coupon.getFaceValue() > price) {
			return false;
		}

		return true;
	}

	class CouponViewHolder {
		CheckBox checkBox;
		TextView titleTv;
		TextView scopeTv;
		LinearLayout itemLayout;
		LinearLayout containerLayout;
		TextView numTv;
		ImageView indicator;
		TextView rmbTv;
	}
}
