/*
 * Runs a timed surprise sequence on vertically stacked pages, each one screen in size.
 * startSurprise sizes the pages, starts a call sound and a countdown thread, and wires the
 * buttons. When the thread posts to CountdownHandler, the sound switches, the fire and blow images
 * go away and falling flakes start. The next button then steps through currentStep: first it shows
 * last year's wish and the wish box, then it saves the wish and offers a retry of the server
 * result, which fetchResult loads and showResult displays. closeSurprise stops the media and
 * returns to MainFrameActivity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.utils.AlphaAnimUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ProgressInterpolator;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CountdownThread;
import com.health.liaoyu.utils.ScreenUtils;
import com.health.liaoyu.view.FlakeView;
import com.health.liaoyu.view.HappyBirthdayBg;
import com.health.liaoyu.view.VerticalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SurpriseActivity extends BaseActivity {
	private final int initialStep = 0, secondStep = 1, thirdStep = initialStep + 1 ;
	private ImageView nextButton;
	/**
	 * hujiaoPlayer plays during the countdown and oncallPlayer after it. Each is set to null once
	 * stopped, and every use checks for null first.
	 */
	private MediaPlayer oncallPlayer, hujiaoPlayer;
	private CountdownThread countdownTimer;
	private CountdownHandler countdownHandler;
	private ImageView fireImage, blowImage;
	private VerticalScrollView scrollView;
	private EditText wishEdit;
	private FlakeView flakeView;
	/**
	 * These are static and are overwritten on every startSurprise from the display metrics. Each
	 * page container is sized to them.
	 */
	public static int screenWidth, screenHeight;

	ImageView soundButton;
	String pageName = "SurpriseActivity";
	/**
	 * 0 means the call sound is the active track and 1 the sound played after the countdown. The
	 * sound toggle and onResume restart only that track.
	 */
	private int currentTrack = 0;
	/**
	 * Starts at 1 and rises once per next click: 1 on the first page, 2 once the wish page is
	 * shown, 3 after submitting. Audio is paused and resumed only while it is 1.
	 */
	private int currentStep = 1 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and window feature are set before super.onCreate and setContentView, because
		// requestWindowFeature fails once content has been added.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext())) ;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surprise_layout);

		ScreenUtils.setupDecorView(getWindow().getDecorView()) ;

		Map<String,String> properties = new HashMap<String,String>();
		properties.put("type","surprise");
        CommonUtils.trackEvent(getApplicationContext(), "LocalNotification", (Map)properties);

		scrollView = (VerticalScrollView) findViewById(R.id.container);
		nextButton = (ImageView) findViewById(R.id.next);
		blowImage = (ImageView) findViewById(R.id.blow);
		wishEdit = (EditText) findViewById(R.id.wishband);
		nextButton.setImageResource(R.drawable.nextbutton);
		// The cast holds only if the nextbutton drawable is an animation list. start begins its
		// frame loop.
		AnimationDrawable btnAd = ((AnimationDrawable) nextButton.getDrawable());
		btnAd.start();

		startSurprise();
		// The first fetch sends whatever the wish box holds and shows no dialog or error toast, so
		// a failure here goes unseen. The retry button in submitWish fetches again.
		fetchResult(false) ;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	public void startSurprise() {
		blowImage.setVisibility(View.VISIBLE);
		Animation alp = AnimationUtils.loadAnimation(this, R.anim.shake_y);
		blowImage.setAnimation(alp);
		countdownHandler = new CountdownHandler();
		// The thread is given the handler so it can post the end-of-countdown message, so the
		// handler must exist first.
		countdownTimer = new CountdownThread(countdownHandler);
		countdownTimer.start();
		playHujiaoSound();

		// 下一步按钮事件
		nextButton.setVisibility(View.GONE);

		flakeView = (FlakeView) findViewById(R.id.flakeview);
		// Two calls add 120 flakes in all; they stay hidden and paused until the countdown ends.
		flakeView.addFlakes(20);
		flakeView.addFlakes(20);
		flakeView.setVisibility(View.INVISIBLE);
		VdsAgent.onSetViewVisibility(flakeView, View.INVISIBLE);
		flakeView.stopAnimation();

		DisplayMetrics dm=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		LinearLayout layoutView = (LinearLayout) findViewById(R.id.one_layout);
		ViewGroup.LayoutParams lp = layoutView.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenHeight;

		HappyBirthdayBg tbBg = (HappyBirthdayBg) findViewById(R.id.bg_one);
		tbBg.getLayoutParams().height = screenHeight;
		tbBg.getLayoutParams().width = screenWidth;
		// The first page's bottom colour equals the second page's top colour, so the two pages
		// meet in the same shade.
		tbBg.setTopPaintColor(Color.parseColor("#FFD34E"));
		tbBg.setBottomPaintColor(Color.parseColor("#69D2E7"));

		tbBg = (HappyBirthdayBg) findViewById(R.id.bg_two);
		tbBg.getLayoutParams().height = screenHeight;
		tbBg.getLayoutParams().width = screenWidth;
		tbBg.setTopPaintColor(Color.parseColor("#69D2E7"));
		tbBg.setBottomPaintColor(Color.parseColor("#FF8E9B"));

		RelativeLayout twoContainer = (RelativeLayout) findViewById(R.id.two_container);
		ViewGroup.LayoutParams alp2 = twoContainer.getLayoutParams();
		alp2.width = screenWidth;
		alp2.height = screenHeight;

		fireImage = (ImageView) findViewById(R.id.fire);
		Animation alp4 = AnimationUtils.loadAnimation(this, R.anim.shake_fire);
		fireImage.setAnimation(alp4);

		RelativeLayout ltBg = (RelativeLayout) findViewById(R.id.three_bg);
		ltBg.getLayoutParams().width = screenWidth;
		ltBg.getLayoutParams().height = screenHeight;

		findViewById(R.id.next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Both checks read currentStep before the increment, and showLastWish
						// leaves it unchanged, so a click runs at most one branch. The first click
						// shows the wish page, and the second submits and swaps the next button
						// for close.
						if (currentStep == 1) {
							showLastWish();
						}
						if (currentStep == 2) {
							submitWish();
							View view = findViewById(R.id.close);
							view.setVisibility(View.VISIBLE);
							VdsAgent.onSetViewVisibility(view, View.VISIBLE);
							view = findViewById(R.id.next);
							view.setVisibility(View.GONE);
							VdsAgent.onSetViewVisibility(view, View.GONE);
						}
						++currentStep;
						// Every click scrolls on a page, including the one that submits.
						scrollView.scrollToNext();
					}
				});

		soundButton = (ImageView) findViewById(R.id.sound);
		soundButton.setTag("play");
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The tag doubles as the mute flag, with "play" meaning sound is on. Muting pauses
				// both players, while unmuting resumes only the track named by currentTrack.
				if (soundButton.getTag().equals("play")) {
					if (hujiaoPlayer != null)
						hujiaoPlayer.pause();

					if (oncallPlayer != null)
						oncallPlayer.pause();

					soundButton
							.setBackgroundResource(R.drawable.sound_mute);
					soundButton.setTag("pause");
				} else {
					soundButton
							.setBackgroundResource(R.drawable.sound_open);
					if (currentTrack == 0 && hujiaoPlayer != null)
						hujiaoPlayer.start();
					if (currentTrack == 1 && oncallPlayer != null)
						oncallPlayer.start();
					soundButton.setTag("play");
				}

			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				closeSurprise();
			}
		});
	}

	/**
	 * Stops the players, tells the countdown thread to stop and halts the flakes before switching
	 * to MainFrameActivity and finishing.
	 */
	public void closeSurprise() {
		if (hujiaoPlayer != null) {
			hujiaoPlayer.stop();
			hujiaoPlayer = null;
		}

		if (oncallPlayer != null) {
			oncallPlayer.stop();
			oncallPlayer = null;
		}

		if (countdownTimer != null) {
			countdownTimer.setRunning(false);
			countdownTimer = null;
		}

		// 完成，跳转到首页
		if (flakeView != null) {
			flakeView.stopAnimation();
			flakeView = null;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, MainFrameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);

		finish();
	}

	public void showLastWish() {
		// Both sounds end for good once the wish page opens. Nulling the fields makes onPause,
		// onResume and the sound toggle skip them.
		if (hujiaoPlayer != null) {
			hujiaoPlayer.stop();
			hujiaoPlayer = null;
		}

		if (oncallPlayer != null) {
			oncallPlayer.stop();
			oncallPlayer = null;
		}

		wishEdit.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(wishEdit, View.GONE);
		TextView huaOne = (TextView) findViewById(R.id.hua_one);
		TextView huaTwo = (TextView) findViewById(R.id.hua_two);
		TextView huaThree = (TextView) findViewById(R.id.hua_three);
		TextView huaFour = (TextView) findViewById(R.id.hua_four);
		TextView huaFive = (TextView) findViewById(R.id.hua_five);
		TextView tvLastWish = (TextView) findViewById(R.id.lastwish);

		// Wishes are keyed by year and only last year's entry is shown. A missing map or year
		// leaves the text as laid out.
		Map<Integer,String> wishHist = PrefUtils.getWishHistory(getApplicationContext()) ;

		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1 ;
		if(wishHist != null
				&& wishHist.containsKey(lastYear)) {
			tvLastWish.setText("您去年的愿望是：" + wishHist.get(lastYear)) ;
		}

		// The views go to AlphaAnimUtils in the order one, three, four, five, two, not in the
		// order of their ids.
		ArrayList<View> huaViews = new ArrayList<View>();

		huaViews.add(huaOne);
		huaViews.add(huaThree);
		huaViews.add(huaFour);
		huaViews.add(huaFive);
		huaViews.add(huaTwo);

		AlphaAnimUtils.animate(huaViews, wishEdit);
	}

	public void submitWish() {
		// Only non-blank trimmed text is stored, both on the user and in the wish history. A blank
		// wish stores nothing, but the buttons below are still wired.
		if(!StringUtils.isEmpty(wishEdit.getText().toString().trim())) {
			Person user = PrefUtils.getUser(getApplicationContext()) ;
			user.setWish(wishEdit.getText().toString().trim());

			PrefUtils.saveUser(getApplicationContext(), user, true);

			PrefUtils.saveWish(getApplicationContext(), wishEdit.getText().toString().trim());
		}
		final Button getAgainButton = (Button) findViewById(R.id.btn_reget);
		final Button giveUpButton = (Button) findViewById(R.id.btn_giveup);

		// Unlike the first fetch, a retry shows the loading dialog and any error toast.
		getAgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				fetchResult(true);
			}
		});

		// 放弃按钮事件
		giveUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				closeSurprise();
			}
		});
	}

	public void showResult(BaseResp result) {
		if(result == null)
			return ;

		// These come from five string keys of the server response. The final values are captured
		// by the share listener.
		final String uri = result.getString("uri") ;
		final String totalValue = result.getString("totalValue") ;
		final String shareTitle = result.getString("shareTitle") ;
		final String shareText = result.getString("shareText") ;
		String showText = result.getString("showText") ;

		TextView bottomBar = (TextView) findViewById(R.id.bottomHint);
		bottomBar.setText(showText);

		// Retry and give-up are hidden, so a result that is shown cannot be fetched again from
		// this page.
		View view = findViewById(R.id.btn_reget);
		view.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(view, View.GONE);
		view = findViewById(R.id.btn_giveup);
		view.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(view, View.GONE);

		Animation rotateAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.progress_anim);
		rotateAnim.setInterpolator(new ProgressInterpolator(1));
		rotateAnim.setDuration(3000);

		ImageView lightView = (ImageView) findViewById(R.id.lightBg);
		lightView.startAnimation(rotateAnim);
		lightView.setVisibility(View.VISIBLE);

		ImageView surpriseBg = (ImageView) findViewById(R.id.surpriseBg);
		surpriseBg.setBackgroundResource(R.drawable.surprise_money_bg);
		view = findViewById(R.id.num);
		view.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(view, View.VISIBLE);
		((TextView) view).setText(totalValue);

		ImageView btnShare = (ImageView) findViewById(R.id.share);
		TextView shareHint = (TextView) findViewById(R.id.hint);
		btnShare.setVisibility(View.VISIBLE);
		shareHint.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(shareHint, View.VISIBLE);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				ShareHelper mShareHelper = new ShareHelper();
				ShareEntity se = new ShareEntity();
				se.setTitle(shareTitle);
				se.setText(shareText);
				se.setIconRes(R.drawable.weixin_thumb);
				se.setUrl(uri);
				mShareHelper.share(SurpriseActivity.this, "分享到",
						se, new int[] { 1, 0 }, new int[] {}, null);
			}
		});
	}

	public void fetchResult(final boolean showLoading) {
		// The trimmed wish text is sent with the request. showLoading decides only whether the
		// dialog and the error toast appear.
		BirthdayApi.fetchSurprise(wishEdit.getText().toString().trim(), new ApiCallback<BaseResp>(){

			@Override
			public void onStart() {
				if(showLoading) {
					showLoadingDialog("请稍候...") ;
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoadingDialog() ;
				if(showLoading) {
					showToast(e.getMessage()) ;
				}
			}

			@Override
			public void onSuccess(int code, BaseResp result) {
				dismissLoadingDialog() ;
				// A null result shows a toast even on the first fetch, which otherwise stays
				// silent.
				if(result == null) {
					showToast("貌似服务器有点问题呢，重试一下吧。") ;
				} else {
					showResult(result);
				}
			}

		}) ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The flakes stop here and restart in onResume. Audio pauses only on the first page,
		// because later steps have already stopped both players.
		if (flakeView != null)
			flakeView.stopAnimation();
		if (oncallPlayer != null && currentStep == 1)
			oncallPlayer.pause();

		if (hujiaoPlayer != null && currentStep == 1)
			hujiaoPlayer.pause();
		MobclickAgent.onPageEnd(pageName) ;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (flakeView != null)
			flakeView.startAnimation();
		// The tag check keeps a muted screen muted on return. start is wrapped because MediaPlayer
		// throws IllegalStateException when started from a state that does not allow it, and any
		// such error is ignored.
		if (currentStep == 1
				&& soundButton.getTag().equals("play")) {
			if (currentTrack == 0 && hujiaoPlayer != null) {
				try {
					hujiaoPlayer.start();
				}catch(Exception ex){};
			}
			if (currentTrack == 1 && oncallPlayer != null){
				try {
					oncallPlayer.start();
				}catch(Exception ex){};
			}

		}
	}
	private void playHujiaoSound() {
		currentTrack = 0;
		hujiaoPlayer = MediaPlayer.create(this, R.raw.hujiao);
		hujiaoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		hujiaoPlayer.setLooping(false);
		hujiaoPlayer.start();
		// When playback ends the player is stopped and cleared so later checks treat it as gone.
		// The null check covers the case where the handler or the wish page cleared it first.
		hujiaoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (hujiaoPlayer == null)
					return;
				hujiaoPlayer.stop();
				hujiaoPlayer = null;
			}

		});
	}

	// 吹蜡烛自动播放的共功音
	private void playOncallSound() {
		currentTrack = 1;
		// This runs only from CountdownHandler and only when sound is on. With no completion
		// listener, the field stays set after playback ends.
		oncallPlayer = MediaPlayer.create(this, R.raw.oncall);
		oncallPlayer.start();
		oncallPlayer.setLooping(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null)
			countdownTimer.setRunning(false);
		// Removing pending messages keeps handleMessage from touching views or starting sound
		// after the screen is gone.
		if (countdownHandler != null)
			countdownHandler.removeCallbacksAndMessages(null);
		if (hujiaoPlayer != null) {
			hujiaoPlayer.release();
			hujiaoPlayer = null;
		}
		if (oncallPlayer != null) {
			oncallPlayer.release();
			oncallPlayer = null;
		}
		if (flakeView != null) {
			flakeView.stopAnimation();
			flakeView.destroyDrawingCache();
		}

	}

	/**
	 * Created in startSurprise on the main thread, so messages posted by the countdown thread are
	 * handled on the UI thread, where views may be changed. Any message gets the same handling: it
	 * ends the call sound, stops the thread, plays the second sound unless muted, shows the next
	 * button and starts the flakes.
	 */
	public class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (hujiaoPlayer != null) {
				hujiaoPlayer.stop();
				hujiaoPlayer = null;
			}
			countdownTimer.setRunning(false);
			if (soundButton.getTag().equals("play")) {
				playOncallSound();
			}
			// 下一步按钮事件
			nextButton.setVisibility(View.VISIBLE);
			fireImage.setAnimation(null);
			fireImage.setVisibility(View.INVISIBLE);
			flakeView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(flakeView, View.VISIBLE);
			blowImage.setAnimation(null);
			blowImage.setVisibility(View.GONE);
			flakeView.startAnimation();
		}
	}
}
