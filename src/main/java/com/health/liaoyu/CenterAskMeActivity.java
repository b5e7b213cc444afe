/*
 * Shows the user's answers in two tabs, in progress and finished. Each tab pairs a
 * CenterListFragment with a CenterListAdapter and a started CenterListPresenter, all keyed by
 * "asking" or "finish". It also runs a toggle in the action bar for whether orders are accepted.
 * The toggle's starting state comes from getMasterInfo. A tap asks the server for the opposite
 * state through updateStatus, and the knob and colour animate only after the server confirms.
 * initTabs hands titles and fragments to the base class before super.onCreate; the pager listener
 * and the toggle are set up afterwards, because they use the inherited viewPager, tvBg and
 * rlActionRight.
 */
package com.health.liaoyu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.health.liaoyu.adapter.CenterListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.MasterInfo;
import com.health.liaoyu.fragement.CenterListFragment;
import com.health.liaoyu.fragement.CenterListPresenter;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CenterAskMeActivity extends CenterListActivity
{

	/**
	 * Tab titles; their order must match fragments2, so the "进行中" title sits over the asking
	 * fragment.
	 */
	private List<String>				tabTitles2		= new ArrayList<String>();
	private List<CenterListFragment>	fragments2		= new ArrayList<CenterListFragment>();

	private CenterListAdapter			finishAdapter;
	private CenterListAdapter			askingAdapter;
	
	CenterListFragment					askingFragment;
	CenterListFragment					finishFragment;

	/**
	 * Index of the selected pager page, updated by the page-change listener.
	 */
	private int							currentPage;

	/**
	 * Local copy of the accepting state. loadMasterStatus sets it, and a tap flips it only after
	 * the server reports success.
	 */
	private boolean						accepting		= false;

	/**
	 * One pill-shaped background shared by both animations; its colour is changed in place on each
	 * frame.
	 */
	private GradientDrawable			bgDrawable;

	/**
	 * Natural width of tvBg, used to work out how far the knob slides to the "not accepting" side.
	 */
	private int							bgWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		initTabs();
		super.onCreate(savedInstanceState);
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int currentPageIndex)
			{
				currentPage = currentPageIndex;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
		
		initRtm();
	}

	private void initRtm()
	{
		// The status request is sent before the measurement below, so the result is applied once
		// the callback arrives.
		loadMasterStatus();
		// Measuring with UNSPECIFIED specs gives tvBg's natural width from its content at this
		// moment, before any layout pass.
		tvBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bgWidth = tvBg.getMeasuredWidth();
		rlActionRight.setVisibility(View.VISIBLE);
		bgDrawable = new GradientDrawable();
		// A 90dp corner radius is larger than the view's half-height, which rounds the ends fully
		// into a pill.
		bgDrawable.setCornerRadius(CommonUtils.dp2px(this, 90));

		rlActionRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				parseIntentStatistics();
			}
		});
	}

	private void parseIntentStatistics()
	{
		// The request asks for the opposite of the current state: while accepting it sends 0,
		// otherwise it sends 1.
		BirthdayApi.updateStatus(accepting ? 0 : 1, new ApiCallback<BaseResp>()
		{

			@Override
			public void onFinish()
			{

			}

			@Override
			public void onSuccess(int statusCode, BaseResp resp)
			{
				// Skips view updates once the activity is closing, because the response may arrive
				// after finish.
				if ( isFinishing() )
					return;

				if ( resp == null )
				{
					return;
				}
				// A status of "0" is treated as success and is the only case that flips the flag
				// and animates. Any other status shows the server's msg text.
				if ( resp.getString("status").equals("0") )
				{
					accepting = !accepting;
					if ( accepting )
					{
						animateToAccepting();
					}
					else
					{
						animateToRejecting();
					}
				}
				else
				{

					showToast(resp.getString("msg"));
				}
			}

			@Override
			public void onError(BirthdayPlusException e)
			{
				if ( isFinishing() )
					return;

				e.printStackTrace();

			}
		});
	}

	private void loadMasterStatus()
	{

		BirthdayApi.getMasterInfo(MyApplication.getInstance().getUserInfo().getUid() + "", new ApiCallback<MasterInfo>()
		{

			@Override
			public void onFinish()
			{

			}

			@Override
			public void onSuccess(int statusCode, MasterInfo masterInfo)
			{
				if ( isFinishing() )
					return;

				if ( masterInfo == null )
				{
					return;
				}
				// Only a fan count of exactly 1 counts as accepting; 0, 2 or any other value shows
				// "not accepting".
				if ( masterInfo.getFanCount() == 1 )
				{
					accepting = true;
				}
				else
				{
					accepting = false;
				}

				if ( accepting )
				{

					bgDrawable.setColor(getResources().getColor(R.color.red));
					tvBg.setBackground(bgDrawable);

					tvBg.setTextColor(getResources().getColor(R.color.white));
					tvBg.setText("接单中");
					// Accepting layout: 10dp on the left and 25dp on the right leave room on the
					// right of the text, and the knob stays at translation 0.
					tvBg.setPadding(CommonUtils.dp2px(CenterAskMeActivity.this, 10),
							CommonUtils.dp2px(CenterAskMeActivity.this, 3), CommonUtils.dp2px(CenterAskMeActivity.this, 25),
							CommonUtils.dp2px(CenterAskMeActivity.this, 3));
					tvSwitch.setTranslationX(0);

				}
				else
				{
					bgDrawable.setColor(getResources().getColor(R.color.white));
					tvBg.setText("不接单");
					tvBg.setTextColor(getResources().getColor(R.color.dark_light));
					tvBg.setBackground(bgDrawable);
					tvBg.setPadding(CommonUtils.dp2px(CenterAskMeActivity.this, 25),
							CommonUtils.dp2px(CenterAskMeActivity.this, 3), CommonUtils.dp2px(CenterAskMeActivity.this, 10),
							CommonUtils.dp2px(CenterAskMeActivity.this, 3));

					// The knob shifts left by bgWidth minus 20dp. For example, with bgWidth 200px
					// and a density of 2 (20dp = 40px), translationX becomes -160px.
					tvSwitch.setTranslationX(-(bgWidth - CommonUtils.dp2px(CenterAskMeActivity.this, 20)));
				}
			}

			@Override
			public void onError(BirthdayPlusException e)
			{
				if ( isFinishing() )
					return;

				e.printStackTrace();
			}

		});

	}

	private void animateToAccepting()
	{
		// The knob slides from wherever it is now to 0, so a slide that was cut short still ends
		// in the right place.
		ObjectAnimator animator = ObjectAnimator.ofFloat(tvSwitch, "translationX", new float[]
		{ tvSwitch.getTranslationX(), 0 });

		ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 1);

		// Values are packed ARGB ints; ArgbEvaluator blends each channel separately instead of
		// interpolating the raw integer.
		ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(R.color.white),
				getResources().getColor(R.color.red));
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int color = (Integer) animation.getAnimatedValue();
				bgDrawable.setColor(color);
				// The drawable is set again on every frame so tvBg picks up the new colour.
				tvBg.setBackground(bgDrawable);
			}
		});
		AnimatorSet set = new AnimatorSet();
		// Slide and colour run together for 150ms with deceleration.
		set.playTogether(animator, colorAnimator);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(150);
		set.start();

		// The listener is added after start; onAnimationEnd still fires, because the set finishes
		// on a later animation frame.
		set.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Text, colour and padding change only when the slide ends, so the old label stays
				// during the motion.
				tvBg.setText("接单中");
				tvBg.setTextColor(getResources().getColor(R.color.white));
				tvBg.setPadding(CommonUtils.dp2px(CenterAskMeActivity.this, 10),
						CommonUtils.dp2px(CenterAskMeActivity.this, 3), CommonUtils.dp2px(CenterAskMeActivity.this, 25),
						CommonUtils.dp2px(CenterAskMeActivity.this, 3));
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

	}

	/**
	 * Mirror of animateToAccepting: the knob goes to -(bgWidth - 20dp), the colour goes from red
	 * to white, and the label switches to "不接单" at the end.
	 */
	private void animateToRejecting()
	{
		ObjectAnimator animator = ObjectAnimator.ofFloat(tvSwitch, "translationX", new float[]
		{ tvSwitch.getTranslationX(), -(bgWidth - CommonUtils.dp2px(this, 20)) });

		ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 0);

		ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(R.color.red),
				getResources().getColor(R.color.white));
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int color = (Integer) animation.getAnimatedValue();
				bgDrawable.setColor(color);
				tvBg.setBackground(bgDrawable);
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator, colorAnimator);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(150);
		set.start();

		set.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				tvBg.setText("不接单");
				tvBg.setTextColor(getResources().getColor(R.color.dark_light));
				// Padding is reversed from the accepting layout, 25dp left and 10dp right, leaving
				// space for the knob on the left.
				tvBg.setPadding(CommonUtils.dp2px(CenterAskMeActivity.this, 25),
						CommonUtils.dp2px(CenterAskMeActivity.this, 3), CommonUtils.dp2px(CenterAskMeActivity.this, 10),
						CommonUtils.dp2px(CenterAskMeActivity.this, 3));
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

	}

	@Override
	public void onBackClick()
	{
		finish();
	}

	private void initTabs()
	{
		// Must run before super.onCreate, because the titles and fragments set here are passed to
		// the base class.
		this.setActionTitle("我的回答");
		// 添加tab栏的内容
		tabTitles2.add("进行中");
		tabTitles2.add("已完成");
		this.setTabTitles(tabTitles2);

		// 创建装载fragment的Adapter
		createAdapters();

		// 创建装载tab的Fragment
		createFragments();

		this.setFragments(fragments2);
	}

	@Override
	public void setupTabIndicator()
	{
		// Narrows the tab indicator by 45dp on each side.
		CommonUtils.setTabIndicatorMargin(tabLayout, CommonUtils.dp2px(this, 45), CommonUtils.dp2px(this, 45));
	}

	private void createAdapters()
	{
		// The type strings select which list each adapter serves and match the keys given to the
		// presenters.
		finishAdapter = new CenterListAdapter(this, "finish");
		askingAdapter = new CenterListAdapter(this, "asking");

	}

	private void createFragments()
	{
		// 进行中
		askingFragment = CenterListFragment.newInstance(askingAdapter);
		// Each presenter is started immediately and is held only in this local variable; the
		// shared pAdapter name is reused for the second one.
		CenterListPresenter pAdapter = new CenterListPresenter("asking",
				askingFragment, askingAdapter);
		pAdapter.start();

		// 已完成
		finishFragment = CenterListFragment.newInstance(finishAdapter);
		pAdapter = new CenterListPresenter("finish", finishFragment,
				finishAdapter);
		pAdapter.start();

		// Adding order is asking, then finish, matching the title order in tabTitles2.
		fragments2.add(askingFragment);
		fragments2.add(finishFragment);
	}
}
