/*
 * Shows a swipeable pager with one HappyBirthdayFragment per birthday person, plus back and share
 * buttons. onCreate records where the user came from, then initRtm either takes one person id from
 * the intent or fetches the birthday friends of the current session, and setupViewPager turns
 * birthdayNames into pages. When there are several pages, a single tap runs toggleMode, which
 * animates the pager margins between an inset card layout and a full-screen layout. isOpen,
 * canClick and currentPosition are shared by the tap handler, the page listener and onBackPressed,
 * so full-screen mode triggers checkFallHongbao on the visible page and back first leaves
 * full-screen before closing.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.TitledFragmentAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BuddiesEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.fragement.HappyBirthdayFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.mViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HappyBirthdayActivity extends BaseFragmentActivity {
  private TitledFragmentAdapter pagerAdapter;
  @BindView(R.id.viewpager)
  mViewPager viewpager;
  private List<Fragment> fragments = new ArrayList<>();
  private String logTag = "HappyBirthday";

  private ArrayList<String> birthdayNames = new ArrayList<>();
  /**
   * Counts session resets after error 432 in parseIntentStatistics; the request is repeated at
   * most three times.
   */
  private int retryCount = 0;
  /**
   * True while the pager is in its inset layout; toggleMode's animation ends by flipping it, so
   * false means full-screen with zero margins.
   */
  boolean isOpen = true;
  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.iv_share)
  ImageView ivShare;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.happybirthday_layout);
    ButterKnife.bind(this);
    CommonUtils.sendAction("ACTION_START_HAPPY");
    // The "src" extra wins, and the parsed intent params are consulted only when it is empty; a
    // params object without "src" yields "unknow".
    source = getIntent().getStringExtra("src");
    if (StringUtils.isEmpty(source) && parseIntentParams() != null) {
      source = parseIntentParams().optString("src","unknow");
    }
    CommonUtils.onEvent(getApplicationContext(),"happybirthday_enter",source);
    initRtm();
    // Flags the page as opened app-wide and stores today's date under "reserve-wish".
    MyApplication.getInstance().setBirthdayPageOpened(true);
    PrefUtils.save("reserve-wish", SolarDate.today().toDateString());
  }

  private void setupViewPager() {
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
    ivShare.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Acts on whichever page is visible; the cast holds because setupViewPager fills the
        // adapter only with HappyBirthdayFragment instances.
        if (pagerAdapter != null &&
            pagerAdapter.getItem(viewpager.getCurrentItem()) != null) {
          ((HappyBirthdayFragment) pagerAdapter.getItem(viewpager.getCurrentItem())).share();
        }
      }
    });
    // The page list is rebuilt from birthdayNames on each call, so earlier fragments are dropped
    // rather than appended to.
    fragments.clear();
    for (String name : birthdayNames) {
      fragments.add(HappyBirthdayFragment.newInstance(name));
    }
    pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments, null);
    // Only multi-page pagers get the 20dp page gap and the tap listener, so only they can ever
    // enter full-screen mode.
    if (fragments.size() > 1) {
      viewpager.setPageMargin(CommonUtils.dip2px(getApplicationContext(), 20));
      viewpager.setSingleTapListener(new mViewPager.OnSingleTapListener() {
        @Override
        public void onSingleTap() {
          toggleMode();
        }
      });
    } else {
      // A single page is shown edge to edge with stepping off and never toggles; its red-envelope
      // check runs once, 1000 ms after setup.
      FrameLayout.LayoutParams params =
          (FrameLayout.LayoutParams) viewpager.getLayoutParams();
      params.leftMargin = 0;
      params.rightMargin = 0;
      params.topMargin = 0;
      params.bottomMargin= 0;
      viewpager.setStepin(false);
      if (fragments != null && fragments.size() == 1) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ((HappyBirthdayFragment) fragments.get(0)).checkFallHongbao();
          }
        }, 1000);
      }
    }
    viewpager.setAdapter(pagerAdapter);
    viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        // Stored so startCurrentFragment knows which fragment to check after a swipe or after the
        // toggle animation ends.
        currentPosition = i;
        Log.e(logTag, "onPageSelected: " + i);
        startCurrentFragment();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private int currentPosition;

  /**
   * Does nothing in the inset layout; in full-screen mode it asks the current page to run
   * checkFallHongbao, and any exception from the lookup or cast is ignored.
   */
  private void startCurrentFragment() {
    if (!isOpen) {
      try {
        ((HappyBirthdayFragment) fragments.get(currentPosition)).checkFallHongbao();
      } catch (Exception e) {

      }
    }

  }

  String source = "unknow";

  /**
   * Parsed params override the "shouxing" extra whenever they exist, even without a "shouXing"
   * key: optString then returns "" and the code falls back to fetching the friend list.
   */
  private void initRtm() {
    String shouxing = getIntent().getStringExtra("shouxing");
    JSONObject params = parseIntentParams();
    if (params != null) {
      shouxing = params.optString("shouXing");
    }
    birthdayNames.clear();
    if (!TextUtils.isEmpty(shouxing)) {
      birthdayNames.add(shouxing);
      setupViewPager();
    } else {
      parseIntentStatistics();
    }
  }

  /**
   * Two chained asynchronous calls: first a session, then that session's uid and token are used to
   * fetch the birthday buddies; each friend's id becomes one page name.
   */
  private void parseIntentStatistics() {
    SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
      @Override
      public void onStart() {

      }

      @Override
      public void onSuccess(UserSession session) {
        BirthdayApi.getBirthdayBuddies(session.getUid(), session.getToken(), new ApiCallback<BuddiesEntity>() {
          @Override
          public void onStart() {

          }

          @Override
          public void onSuccess(int code, BuddiesEntity response) {
            // The callback can arrive after the user has left, so the pager is not built on a
            // finishing activity.
            if (isFinishing()) return;
            if (response == null) {

            } else if (response.getFriends() != null && response.getFriends().size() > 0) {
              birthdayNames.clear();
              for (Person person : response.getFriends()) {
                birthdayNames.add(person.getId());
              }
              setupViewPager();
            } else {
              // An empty or missing friend list closes the page with a "no recent birthdays"
              // toast; a null response closes nothing and leaves the screen empty.
              showToast("最近没有寿星过生日");
              finish();
            }
          }

          @Override
          public void onError(BirthdayPlusException exception) {
            // Code 432 clears the stored session and restarts the whole chain; for example, the
            // fourth consecutive 432 finds retryCount at 3 and is ignored.
            if (exception.getCode() == 432 && retryCount < 3) {
              PrefUtils.clearSession();
              parseIntentStatistics();
              retryCount += 1;
            }
          }
        });
      }

      @Override
      public void onError(BirthdayPlusException exception) {

      }
    });
  }

  boolean canClick = true;

  /**
   * Guarded by canClick so taps during the 500 ms animation are dropped; stepping is flipped at
   * once, while isOpen only flips when the animation ends.
   */
  private void toggleMode() {
    Log.e(logTag, "changeMode: isOpen:" + isOpen + " canClick:" + canClick);
    if (!canClick) return;
    viewpager.setStepin(!viewpager.getStepin());
    canClick = false;
    final int margins = CommonUtils.dip2px(getApplicationContext(), 40);
    // From the inset layout the margins shrink from 40dp to 0; from full-screen they grow from 0
    // back to 40dp.
    ValueAnimator va = ValueAnimator.ofInt(isOpen ? new int[]{margins, 0} : new int[]{0, margins});
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer currentValue = (Integer) valueAnimator.getAnimatedValue();
        Log.e(logTag, "onAnimationUpdate: " + currentValue);
        FrameLayout.LayoutParams params =
            (FrameLayout.LayoutParams) viewpager.getLayoutParams();
        params.topMargin = currentValue;
        params.leftMargin = currentValue;
        params.rightMargin = currentValue;
        params.bottomMargin= currentValue;
        // Reassigning the params is what makes the pager re-layout on each animation frame.
        viewpager.setLayoutParams(params);
      }
    });
    va.setInterpolator(new AccelerateDecelerateInterpolator());
    va.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      // Entering full-screen mode immediately checks the visible page, so the user does not need
      // to swipe first.
      @Override
      public void onAnimationEnd(Animator animator) {
        canClick = true;
        isOpen = !isOpen;
        if (!isOpen) startCurrentFragment();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        // A cancelled animation re-enables taps but keeps isOpen unchanged, even though stepping
        // was already flipped.
        canClick = true;
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    va.setDuration( 500);
    va.start();
  }

  /**
   * In full-screen mode back returns to the inset layout; otherwise it reopens the main screen if
   * it is no longer alive, then closes this page.
   */
  @Override
  public void onBackPressed() {
    Log.e(logTag, "onBackPressed: " + isOpen);
    if (!isOpen) {
      toggleMode();
    } else {
      if (!MyApplication.getInstance().isMainActivityAlive()) {
        Intent intent = new Intent(this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
      finish();
    }
  }
}
