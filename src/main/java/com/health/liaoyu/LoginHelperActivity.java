/*
 * Shows a prompt screen asking the user to log in or register, with an image chosen from the type
 * extra and a title from the title extra, falling back to the word for login. The login button
 * starts LoginActivity for a result and finishes with RESULT_OK once that result is OK; the
 * register button opens RegisterByPhoneActivity and finishes at once. A broadcast with action
 * com.health.login also ends the screen with RESULT_OK through finishHandler. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginHelperActivity extends BaseActivity{
	private final int defaultType = 1;
	String pageName="LoginHelperActivity";
	/**
	 * Handles only message 0, which reports RESULT_OK and finishes; the no-argument Handler is
	 * tied to the looper of the thread that creates the activity.
	 */
	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	/**
	 * Does not finish directly but posts message 0, so the finish runs through finishHandler.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			finishHandler.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the layout inflates with it.
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_helper);

		String title = getIntent().getStringExtra("title");
		final int type = getIntent().getIntExtra("type", 0);
		if (StringUtils.isEmpty(title)) {
			title = "登录";
		}
		
		ImageView im = (ImageView) findViewById(R.id.icon);
		// Types 0, 1 and 3 each set a background; any other value, such as 2, leaves the layout's
		// own background. Type 3 also logs an entry event.
		switch (type) {
		case 0:
			im.setBackgroundResource(R.drawable.log_backup);
			break;
		case 1:
			im.setBackgroundResource(R.drawable.who_re_bg);
			break;
		case 3:
			im.setBackgroundResource(R.drawable.rem_no_log);
			CommonUtils.onEvent(this, "entry_rememberMyBirth_sign");
			break;
		}
		
		setTitle(title);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Type 3 logs which button was pressed, signin here and signup in the register
				// listener.
				if (type == 3) {
					CommonUtils.onEvent(LoginHelperActivity.this,
							"rememberMyBirth_sign", "signin");
				}
				
				Intent intent = new Intent();
				intent.setClass(LoginHelperActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Request code 1 is the one onActivityResult matches to pass the login result on.
				startActivityForResult(intent, 1);
			}
		});

		findViewById(R.id.regi).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (type == 3) {
					CommonUtils.onEvent(LoginHelperActivity.this,
							"rememberMyBirth_sign", "signup");
				}
				Intent intent = new Intent();
				intent.setClass(LoginHelperActivity.this, RegisterByPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				// Finishes straight away without setting a result, unlike the login path.
				finish();
			}
		});
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(finishReceiver, new IntentFilter("com.health.login"));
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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes LoginActivity's OK result on to whoever started this screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
