/*
 * Shows a floating strategy banner built from a MainTopAction passed in the launching intent under
 * "mainTopAction". onCreate inflates the layout and hands the action to showStrategy, which fills
 * the views, makes a tap open the action's link and schedules a five-second auto-close. Either the
 * tap or the timer hides the banner and finishes the activity, while the back key is swallowed.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.entity.MainTopAction;

public class StrategyFloatingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_strategy_floating);
		MainTopAction action = (MainTopAction) getIntent().getSerializableExtra("mainTopAction");
		showStrategy(action);
	}

	public void showStrategy(final MainTopAction action) {
		// All four strings must be non-empty; a null action or any empty field finishes the
		// activity at once without showing anything.
		if(action == null || TextUtils.isEmpty(action.getTitle()) || TextUtils.isEmpty(action.getType())
		|| TextUtils.isEmpty(action.getUrl()) || TextUtils.isEmpty(action.getIcon())) {
			finish();
			return;
		}
		((TextView)findViewById(com.health.liaoyu.R.id.tv_title)).setText(action.getUrl());
		((TextView)findViewById(R.id.tv_desc)).setText(action.getIcon());
		ImageView imageView = (ImageView)findViewById(R.id.iv_icon);
		Glide.with(this).load(action.getType()).placeholder(R.drawable.default_img).into(imageView);
		findViewById(R.id.ll_strategy).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// An implicit intent carrying only the parsed URI; any exception from parsing or
				// starting it is ignored, so the banner still closes.
				try {
					Intent intent = new Intent();
					intent.setData(Uri.parse(action.getTitle()));
					startActivity(intent);
				}catch (Exception e){}
				View strategyView = findViewById(R.id.ll_strategy);
				strategyView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(strategyView, View.GONE);
				finish();
			}
		});
		View strategyView = findViewById(R.id.ll_strategy);
		strategyView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(strategyView, View.VISIBLE);
		// After 5000 ms the banner is hidden and the activity finished, even if the user never
		// taps it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View strategyView = findViewById(R.id.ll_strategy);
				strategyView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(strategyView, View.GONE);
				finish();
			}
		},5000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the banner up until the tap or the timeout closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
