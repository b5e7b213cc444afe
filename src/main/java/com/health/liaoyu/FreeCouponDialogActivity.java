/*
 * Shows a coupon red-packet dialog whose get button asks the server for a payment result under a
 * trace value. That trace defaults to "freecoupon", is replaced by the "trace" extra and then by
 * the intent JSON's "r" key. On status "0" it keeps the coupon id and sends the "com.free.coupon"
 * broadcast. It then either closes (when fromMode is 1) or hides the red-packet layout and shows
 * the success layout. On any other status or on an error it closes only in FROM_FINISH mode. The
 * success layout's two buttons log an event and open the tarot screen or the dice game.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.CommonUtils;
import com.kf5.sdk.system.utils.ToastUtil;

import org.json.JSONObject;

public class FreeCouponDialogActivity extends BaseActivity {
	private ImageView closeIcon;
	private Button btnGet;

	private View redbagLayout;

	private View successLayout;

	private ImageView closeSuccessIcon;

	private Button btnAskTarot;

	private Button btnAskDice;

	/**
	 * Compared with fromMode in the callbacks; the value 1 makes both outcomes close the dialog
	 * instead of leaving it open. FROM_INLINE stays 0, the same value fromMode gets when the
	 * "from" extra is absent.
	 */
	public static int FROM_FINISH = 1;
	public static int FROM_INLINE;
	private int fromMode;
	private String couponId;

	/**
	 * Sent as the trace argument of getPaymentResult when neither the "trace" extra nor the intent
	 * JSON supplies one.
	 */
	private String trace = "freecoupon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_red_bag);
		ButterKnife.bind(this);
		String trace = getIntent().getStringExtra("trace");
		if (!TextUtils.isEmpty(trace)) {
			this.trace = trace;
		}
		// This runs after the extra check, so when both are present the JSON "r" value wins.
		JSONObject json = getIntentJson();
		if (json != null && json.has("r")) {
			this.trace = json.optString("r");
		}
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "from" extra gives 0, which later takes the switch's default branch and
			// shows the success layout in place.
			fromMode = intent.getIntExtra("from", 0);
		}
		closeIcon = (ImageView) findViewById(R.id.tv_close);
		closeSuccessIcon = (ImageView) findViewById(R.id.tv_close_success);
		btnGet = (Button) findViewById(R.id.btn_get);
		redbagLayout = findViewById(R.id.rl_redbag_layout);
		successLayout = findViewById(R.id.icd_success);
		btnAskTarot = (Button) findViewById(R.id.btn_ask_tarot);
		btnAskDice = (Button) findViewById(R.id.btn_ask_dice);
		CommonUtils.trackEvent(this, "askhongbao");

		bindListeners();
	}

	private void bindListeners() {
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		closeSuccessIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				BirthdayApi.getPaymentResult(trace, new ApiCallback<BaseResp>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, BaseResp resp) {
						// The result arrives asynchronously, so the views are not touched once the
						// activity is already closing.
						if (isFinishing()) {
							return;
						}
						if (!TextUtils.isEmpty(resp.getParam("msg"))) {
							ToastUtil.showToast(FreeCouponDialogActivity.this,
									resp.getParam("msg"));
						}
						// Only status "0" counts as success; the broadcast goes out before the
						// dialog possibly finishes, so listeners hear of the coupon either way.
						if (resp.getParam("status").equals("0")) {
							couponId = resp.getParam("coupon_id");
							sendBroadcast(new Intent("com.free.coupon"));
							// Example: with fromMode 1 the dialog simply closes. With fromMode 0
							// the red-packet layout goes GONE and the success layout becomes
							// VISIBLE, each change also reported to VdsAgent.
							switch (fromMode) {
							case 1:
								finish();
								break;
							default:
								redbagLayout.setVisibility(View.GONE);
								VdsAgent.onSetViewVisibility(redbagLayout, View.GONE);
								successLayout.setVisibility(View.VISIBLE);
								VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
								break;
							}
						} else {
							// A non-zero status keeps the dialog open unless fromMode equals
							// FROM_FINISH. Any server message has already been shown above.
							if (fromMode == FROM_FINISH) {
								finish();
							}
						}
					}

					@Override
					public void onError(BirthdayPlusException e) {
						if (isFinishing()) {
							return;
						}
						ToastUtil.showToast(FreeCouponDialogActivity.this,
								e.getMessage());
						// Same closing rule as a non-zero status, after showing the error's
						// message.
						if (fromMode == FROM_FINISH) {
							finish();
						}
					}
				});
			}
		});

		btnAskTarot.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				CommonUtils.trackEventWithLabel(FreeCouponDialogActivity.this, "ask_taro_enter", "redbeg");
				Intent intent = new Intent(FreeCouponDialogActivity.this,
						TarotDisabuseActivity.class);
				startActivity(intent);
			}
		});

		btnAskDice.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				CommonUtils.trackEventWithLabel(FreeCouponDialogActivity.this, "ask_shaizi_enter", "redbeg");
				Intent intent = new Intent(FreeCouponDialogActivity.this,
						DiceGameNewActivity.class);
				// Marks entry into the dice game from this dialog; the result screen passes
				// "coupon_dice_new" instead.
				intent.putExtra("trace", "coupon_dice_old");
				startActivity(intent);
			}
		});
	}
}
