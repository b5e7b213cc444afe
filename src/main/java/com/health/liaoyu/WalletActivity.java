/*
 * Shows the signed-in user's wallet: on create it either sends the user to LoginActivity or loads
 * the data at once, and onActivityResult picks up from there, closing the screen if login did not
 * succeed. loadWalletData sends two independent requests. One fills the balance text and the other
 * decides whether the llMaster row is shown. It runs again whenever recharge or withdraw returns.
 * Click handlers, wired through ButterKnife, open the other wallet screens, and the coupon handler
 * also clears the coupon notice count so the dot hides.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.new_liaoyu.activity.NewRechargeActivity;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.utils.StringUtils;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity {

	@BindView(R.id.ll_master)
	LinearLayout llMaster;

	/**
	 * Request codes tell onActivityResult which flow returned; recharge and withdraw share
	 * payRequestCode because both only need a reload.
	 */
	private final int loginRequestCode = 1;
	private final int payRequestCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_layout);

		// Must follow setContentView, since binding looks up llMaster and the click targets in the
		// inflated layout.
		ButterKnife.bind(this);

		if (!MyApplication.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("forLog", "true");
			// Wallet data is not loaded here; onActivityResult loads it once the login screen
			// closes with the user signed in.
			startActivityForResult(intent, loginRequestCode);
		} else {
			loadWalletData();
		}
		// Runs on both branches, so the coupon dot reflects the stored count even while login is
		// pending.
		updateCouponDot();
	}

	private void updateCouponDot() {
		View couponDot = findViewById(R.id.couponDot);
		// TYPE_COUPONS is the one coupon() clears; both places must use the same type for the
		// dot to go away.
		couponDot.setVisibility(MyApplication.getInstance().getNoticeCount(Notice.TYPE_COUPONS) > 0 ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.iv_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.recharge)
	public void recharge() {
		Intent intent = new Intent(this, NewRechargeActivity.class);
		intent.putExtra("r", getPageKey());
		startActivityForResult(intent, payRequestCode);
	}

	@OnClick(R.id.withdraw)
	public void withdraw() {
		Intent intent = new Intent(this, WithdrawActivity.class);
		startActivityForResult(intent, payRequestCode);
	}

	@OnClick(R.id.couponsLayout)
	public void coupon() {
		MyApplication.getInstance().clearNotice(Notice.TYPE_COUPONS);
		updateCouponDot();
		Intent intent = new Intent(this, CouponsActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.ecard)
	public void ecard() {
		Intent intent = new Intent(this, CouponsActivity.class);
		intent.putExtra("isEcard", true);
		startActivity(intent);
	}

	@OnClick(R.id.detail)
	public void detail() {
		Intent intent = new Intent(this, WalletDetailActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_score)
	public void gotoScore() {
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserActivity.class);
		// With SINGLE_TOP, a WebBrowserActivity already on top of the task receives this intent
		// instead of a new instance being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", "https://m.app-site.example/jf?r=YYBDS2017418LPHDSHOUYEQIANDAO");
		startActivity(intent);
	}

	@OnClick(R.id.ll_master)
	public void gotoMasterIncom() {
		Intent i = new Intent(this, MasterIncomActivity.class);
		startActivity(i);
	}

	@OnClick(R.id.tv_wallet_notice)
	public void showHelp() {
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserActivity.class);
		intent.putExtra("url", "https://m.app-site.example/help/wallet_notice");
		// NO_USER_ACTION keeps this launch from triggering onUserLeaveHint on the wallet screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored in both branches: login success is read from MyApplication's
		// state, and a pay flow always reloads, even when it was cancelled.
		if (requestCode == loginRequestCode) {
			if (MyApplication.getInstance().isLoggedIn()) {
				loadWalletData();
			} else {
				showToast("未登录不能查看，请登录后查看");
				finish();
			}
		} else if (requestCode == payRequestCode) {
			loadWalletData();
		}
	}

	@Override
	public String getPageName() {
		return "wallet";
	}

	private void loadWalletData() {
		// Only this request drives the loading dialog; the profile request below runs at the same
		// time and does nothing on start or on failure.
		BirthdayApi.getWalletBalance(new ApiCallback<BaseResp>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int id, BaseResp result) {
				// Skips touching views once the activity is closing, and in that case the dialog
				// is not dismissed here.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();

				TextView balanceText = (TextView) findViewById(R.id.balance);
				JSONObject json = result.getData();
				// A missing or non-numeric "balance" field shows as 0 rather than failing.
				double balance = json.optDouble("balance", 0);
				balanceText.setText(formatBalance(balance));
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog();
				showToast(e.getMessage());
			}
		});

		BirthdayApi.getProfile(new ApiCallback<ProfileEntity>() {
			@Override
			public void onSuccess(int id, ProfileEntity user) {
				if (isFinishing()) {
					return;
				}

				if (user != null) {
					// The master-income row appears only when getFollowers() is exactly 1; a null
					// profile leaves the row in whatever state it already had.
					if (user.getFollowers() == 1) {
						llMaster.setVisibility(View.VISIBLE);
					} else {
						llMaster.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onError(BirthdayPlusException e) {

			}

			@Override
			public void onStart() {

			}
		});
	}

	private String formatBalance(double balance) {
		return StringUtils.formatMoney(balance);
	}

}
