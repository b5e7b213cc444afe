/*
 * Shows a push message as a dialog-styled screen built from a DialogInfo passed in the intent
 * extras. onCreate stores the title, HTML message and button texts in fields, then buildButtons
 * lays out zero, one or two buttons depending on which texts are non-null. Each button runs the
 * matching action from DialogInfo, if there is one, and closes the screen; back closes it without
 * running any action. Resume and pause are reported to two analytics agents.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.push.DialogInfo;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

public class PushDialogActivity extends Activity {

	private View messageView;
	private DialogInfo dialogInfo;
	private String title = null;
	private String positiveText = null;
	private String negativeText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it takes effect when the window is set up,
		// and FEATURE_NO_TITLE has to be requested before setContentView.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_dialog_layout);
		// Any exception here closes the screen before buttons are built, including the
		// NullPointerException bindDialogInfo throws when the dialogInfo extra is missing, so the
		// click listeners never see a null dialogInfo.
		try {
			dialogInfo = (DialogInfo) this.getIntent().getExtras().getSerializable("dialogInfo");
			bindDialogInfo(dialogInfo);
		} catch (Exception e) {
			finish();
			return;
		}

		buildButtons();
	}

	/**
	 * An empty negative text is ignored, so no negative button appears; the positive text is kept
	 * as given, so an empty string still counts as present and gives a blank positive button.
	 */
	private void bindDialogInfo(DialogInfo dialogInfo) {
		title = dialogInfo.getTitle();
		setMessage(dialogInfo.getMessage());
		positiveText = dialogInfo.getPositiveText();
		if (!TextUtils.isEmpty(dialogInfo.getNegativeText())) {
			negativeText = dialogInfo.getNegativeText();
		}
	}

	/**
	 * Builds the message view from HTML in 15 dp dark text; buildButtons later adds it to the
	 * content layout.
	 */
	public void setMessage(String message) {
		TextView messageTView = new TextView(this);
		messageTView.setText(Html.fromHtml(message));
		messageTView.setTextColor(getResources().getColor(R.color.dark));
		messageTView.setLineSpacing(1, 1.2f);
		messageTView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
		messageView = messageTView;
	}

	/**
	 * The tag holds the DialogInterface button constant; positive buttons get the theme background
	 * and positive listener, the others get the grey selector and negative listener.
	 */
	public Button createButton(String text, int id, int textColor, boolean isPositive) {
		Button button = new Button(this);
		button.setText(text);
		button.setTag(id);
		button.setTextColor(getResources().getColor(textColor));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
		button.setGravity(Gravity.CENTER);
		if (isPositive) {
			button.setOnClickListener(positiveListener);
			button.setBackgroundDrawable(ThemeUtils.getButtonBackground(this));
		} else {
			button.setOnClickListener(negativeListener);
			button.setBackgroundResource(R.drawable.btn_grey_selector);
		}
		return button;
	}

	public Button createPositiveButton() {
		return createButton(positiveText, DialogInterface.BUTTON_POSITIVE, R.color.white, true);
	}

	public Button createNegativeButton() {
		return createButton(negativeText, DialogInterface.BUTTON_NEGATIVE, R.color.dark, false);
	}

	public void buildButtons() {
		((TextView) findViewById(R.id.title)).setText(title);
		LinearLayout contentLayout = (LinearLayout) findViewById(com.health.liaoyu.R.id.content);
		if (messageView != null) {
			contentLayout.addView(messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.button_area);
		int height = getResources().getDimensionPixelSize(R.dimen.btn_medium_height);
		int width = getResources().getDimensionPixelSize(R.dimen.btn_medium_width);
		// With both texts, the negative button is pinned left and the positive one right, each at
		// the medium button size.
		if (positiveText != null && negativeText != null) {
			Button negativeButton = createNegativeButton();
			negativeButton.setHeight(height);
			negativeButton.setWidth(width);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			layout.addView(negativeButton, lp);

			Button positiveButton = createPositiveButton();
			positiveButton.setHeight(height);
			positiveButton.setWidth(width);
			positiveButton.setLineSpacing(1, 1);
			lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			layout.addView(positiveButton, lp);
		} else if (positiveText != null) {
			Button positiveButton = new Button(this);
			positiveButton.setText(positiveText);
			positiveButton.setTag(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setTextColor(getResources().getColor(R.color.dark));
			positiveButton
					.setBackgroundDrawable(ThemeUtils.getButtonBackground(getApplicationContext()));
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
					R.dimen.btn_medium_text_size));
			positiveButton.setOnClickListener(positiveListener);
			positiveButton.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			layout.addView(positiveButton, lp);
		} else if (negativeText != null) {
			Button negativeButton = new Button(this);
			negativeButton.setText(negativeText);
			negativeButton.setTag(DialogInterface.BUTTON_NEGATIVE);
			negativeButton
					.setTextColor(getResources().getColor(R.color.dark));
			negativeButton.setBackgroundResource(R.drawable.btn_grey_selector);
			negativeButton.setOnClickListener(negativeListener);
			negativeButton
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
							R.dimen.btn_medium_text_size));
			negativeButton.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			layout.addView(negativeButton, lp);
		} else {
			layout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(layout, View.GONE);
		}
	}

	/**
	 * Listener fields are set when the activity object is constructed, so they exist before
	 * buildButtons attaches them.
	 */
	private View.OnClickListener positiveListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Runs the optional positive action with this activity as context, then closes the
			// screen in either case.
			if (dialogInfo.getPositiveAction() != null) {
				dialogInfo.getPositiveAction().execute(PushDialogActivity.this);
			}
			finish();
		}
	};

	private View.OnClickListener negativeListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (dialogInfo.getNegativeAction() != null) {
				dialogInfo.getNegativeAction().execute(PushDialogActivity.this);
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without running the negative action and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.onPageResume(getApplicationContext());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.onPagePause(getApplicationContext());
		MobclickAgent.onPause(this);
	}
}
