/*
 * Explains the special-birthday reminder and lets the user toggle it. Each tap flips the flag,
 * saves it through PrefUtils, and updates the button text, background and tip. Leaving by the back
 * key or the home arrow sets RESULT_OK if the value differs from the one read on opening,
 * otherwise RESULT_CANCELED.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class SpecialBirthdayNotice extends BaseActivity {
	String pageName = "SpecialBirthdayNotice";
	private boolean enabled;
	/**
	 * Snapshot of the setting at creation; it is compared with enabled on exit, so toggling twice
	 * returns RESULT_CANCELED.
	 */
	private boolean initialEnabled;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// report a change of the setting to the caller
				if (initialEnabled != enabled) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
				break;

		}
		// Returns true for every key code, so keys other than back are consumed without any
		// action.
		return true;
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

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		boolean ret;
		switch (item.getItemId()) {

			case android.R.id.home:
				if (initialEnabled != enabled) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
				break;
		}
		// super is still called after finish for the home item, and its value is what gets
		// returned.
		ret = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(ret));
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeStyle(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_birthday_notice);

		setTitle("温馨提示");
		enabled = PrefUtils.isSpecialNoticeEnabled(this);
		initialEnabled = enabled;

		final Button button = (Button) findViewById(R.id.btn_open);
		button.setText(enabled ? "关闭此功能" : "开启此功能");
		// The red selector marks the enabled state; the same rule is repeated after each toggle.
		if (enabled) {
			button.setBackgroundResource(R.drawable.btn_red_selector);
		} else {
			button.setBackgroundResource(R.drawable.theme_red_btn_primary_selector);
		}
		TextView last_line = (TextView) findViewById(R.id.last_line);
		last_line
				.setText(Html
						.fromHtml("知语针对这种情况，推出智能调整提醒日期功能，"
								+ "<font color=\"#ff0303\">"
								+ "特殊生日会自动提前一天提醒"
								+ "</font>"
								+ "，我们建议您开启此功能，以便到时给亲友送上祝福。"));
		final TextView tips = (TextView) findViewById(R.id.tips);
		tips.setText(enabled ? "· 您已经开启此功能" : "· 您尚未开启此功能");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The flag is flipped before it is saved, so the stored preference always holds
				// the new value.
				enabled = !enabled;
				((Button) v).setText(enabled ? "关闭智能调整" : "开启智能调整");
				tips.setText(enabled ? "· 您已经开启智能调整" : "· 您尚未开启智能调整");
				PrefUtils.setSpecialNoticeEnabled(SpecialBirthdayNotice.this,
						enabled);
				if (enabled) {
					button.setBackgroundResource(R.drawable.btn_red_selector);
				} else {
					button.setBackgroundResource(R.drawable.theme_red_btn_primary_selector);
				}
			}
		});
	}
}
