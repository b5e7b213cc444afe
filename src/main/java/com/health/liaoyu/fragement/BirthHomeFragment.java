/*
 * Hosts a three-page home screen (dynamic, care and discover tabs) in a ViewPager, with a floating
 * activity icon, an add-menu popup and a subscription shortcut around it. onActivityCreated builds
 * the pages and adapter, registers a login broadcast receiver and loads the floating icon. Later,
 * onResume and onShow use shouldRefresh and the shared lastRefreshTime to decide whether to reload
 * the icon and forward onShow to the current page. The fragments list is shared with
 * HomePagerAdapter, which swaps in the instances the FragmentManager actually holds, so onShow and
 * onHide reach the live pages. A pending page position kept by the base class is applied once the
 * pager exists and is then reset to -1.
 */
package com.health.liaoyu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.AnniversaryListActivity;
import com.health.liaoyu.DiceGameNewActivity;
import com.health.liaoyu.MVP.birthdayFind.View.BirthdayFindFragment;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.NewAddActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.SubscriptionManager;
import com.health.liaoyu.TarotDisabuseActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ActivityResp;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.service.BackgroundTaskHelper;
import com.health.liaoyu.utils.ActivityFloatHelper;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.popup.PopupBuilder;
import com.health.statistics.statistics.AppInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 生日首页，为三个tab：
 * 动态 / 关心 / 发现
 */
public class BirthHomeFragment extends BaseHomeFragment {
    /**
     * Inflated layout; setUserVisibleHint checks it to know whether the view has been created yet.
     */
    private View rootView;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Pages in tab order (0 dynamic, 1 care, 2 discover). setupTabs rebuilds it and
     * HomePagerAdapter.instantiateItem overwrites entries in place, so indices must stay aligned
     * with the adapter's titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @BindView(R.id.manager)
    LinearLayout manager;
    @BindView(R.id.add)
    ImageView ivAdd;
    @BindView(R.id.dot_add)
    ImageView dotAdd;

    // 浮动Icon（活动）
    @BindView(R.id.floatingIcon)
    ImageView floatingIcon;

    /**
     * Created in setupTabs only when an activity is attached; refreshFloatingIcon does nothing
     * while it is null.
     */
    private ActivityFloatHelper activityHelper;

    /**
     * On login, and only while the inherited visible flag is set, hides the floating icon at once
     * and then reloads activities for the new session.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.health.login")) {
                if (visible) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Hiding is posted to the UI thread; the reload below shows the icon again
                        // only if a birth activity comes back.
                        getActivity().runOnUiThread(this::hideFloatingIcon);
                    }
                    refreshFloatingIcon();
                }
            }
        }

        private void hideFloatingIcon() {
            floatingIcon.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from a container are not applied.
        rootView = inflater.inflate(R.layout.second_fragment_layout, null);
        // Fills every @BindView field through the generated binding; all later view access in this
        // class depends on this call.
        ButterKnife.bind(this, rootView);
        // The subscription shortcut is shown only while the first tab is selected, as set by the
        // tab listener.
        manager.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            openSubscription();
        });
        return rootView;
    }

    private void openSubscription() {
        Intent i = new Intent(getActivity(), SubscriptionManager.class);
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs must exist before the pending position is applied, because setCurrentItem needs the
        // adapter in place.
        setupTabs();
        // -1 means no pending page; the value is cleared after use so it is applied only once.
        if (getPendingPosition() != -1) {
            if (viewPager != null) {
                viewPager.setCurrentItem(getPendingPosition());
                setPendingPosition(-1);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.login");
        // Paired with unregisterReceiver in onDestroyView, so the receiver lives as long as the
        // view.
        getActivity().registerReceiver(loginReceiver, intentFilter);

        // 浮动Icon数据刷新
        refreshFloatingIcon();
    }

    private void setupTabs() {
        fragments.clear();
        fragments.add(NewMovementFragment.newInstance());
        // 关心
        fragments.add(BirthFragment.newInstance());
        // 发现
        fragments.add(BirthdayFindFragment.Companion.newInstance());
        // A limit of 4 is above the three pages, so every page stays alive once created and none
        // is destroyed when swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // 25dp converted to pixels and used as both left and right margin of every tab.
        int margin = CommonUtils.dp2px(getContext(), 25);
        setTabMargins(tabLayout, margin, margin);
        // The dot shows only when the remote config value exceeds the value stored at the last tap
        // on the add button, e.g. config 3 against stored 2 shows it; tapping stores 3 and hides
        // it until the config rises again.
        dotAdd.setVisibility(AppInfo.getConfigValue(getActivity(), "HOME_ACTION_MENU") > PrefUtils.getHomeMenuValue() ? View.VISIBLE : View.GONE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // At this point the TabLayout already reports the new tab as selected, so onShow
                // goes to the page being entered.
                refreshSelectedTab();
                viewPager.setCurrentItem(tab.getPosition());
                int visibility = tab.getPosition() == 0 ? View.VISIBLE : View.GONE;
                manager.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(manager, visibility);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dotAdd.setVisibility(View.GONE);
                // Stores the current config value so the dot stays hidden on later setups until
                // the config grows.
                PrefUtils.setHomeMenuValue(AppInfo.getConfigValue(getActivity(), "HOME_ACTION_MENU"));
                showAddPopup();
            }
        });

        if (getActivity() != null) {
            activityHelper = new ActivityFloatHelper(getActivity());
        }

        // Another component can post go_find to jump to the discover page at index 2 with
        // animation.
        AgoraMessenger.observeValue(String.class, "go_find", getActivity(), (string) -> {
            if (string != null && string.equals("go_find")) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(2, true);
                }
            }
            return null;
        });

        // 监听Activity拉取消息
        AgoraMessenger.observeEvent("onActivityPull", this, (str) -> {
            if (!TextUtils.isEmpty(str)) {
                refreshFloatingIcon();
            }
            return null;
        });
    }

    /**
     * Loads activities for the home and birth positions using the saved city, or an empty
     * CityEntity when none is saved, and shows only the first birth activity; errors and empty
     * lists leave the icon as it was.
     */
    private void refreshFloatingIcon() {
        if (getActivity() == null || activityHelper == null) {
            return;
        }

        CityEntity city = PrefUtils.getCity(getActivity());
        if (city == null) {
            city = new CityEntity();
        }
        activityHelper.loadActivities(city, new String[]{"home", "birth"}, new ApiCallback<ActivityResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int code, ActivityResp activityResp) {
                // The response can arrive after the activity starts closing; views are not touched
                // then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (activityResp != null) {
                    if (activityResp.getActivities("birth") != null && activityResp.getActivities("birth").size() != 0) {
                        activityHelper.showFloatingIcon(activityResp.getActivities("birth").get(0), floatingIcon, 1);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });

    }

    /**
     * The popup is built on the first tap and reused afterwards; each tap shows it below the add
     * button, shifted up by 10dp.
     */
    private void showAddPopup() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (popupWindow == null) {
                popView = View.inflate(getActivity(), R.layout.pop_action_add, null);
                popupWindow = PopupBuilder.Companion.create(getActivity(), popView);
                popupWindow.setOnViewListener((view, helper) -> {
                    initPopupViews(view, helper);
                }).apply();
            }
            popupWindow.showAsDropDown(ivAdd, 0, -CommonUtils.dp2px(getActivity(), 10));
        }
    }

    /**
     * popupWindow and popView are created together in showAddPopup; the four text fields are
     * looked up in initPopupViews.
     */
    private PopupBuilder popupWindow;
    private TextView annivText;
    private TextView tarotText;
    private TextView diceText;
    private View popView;
    private TextView addText;

    /**
     * Popup view listener: reads the entries from popView rather than the view argument. Tarot and
     * dice entries are shown only when the app-level ask entry flag is on, and every entry
     * dismisses the popup before starting its screen.
     */
    private void initPopupViews(View view, com.zyyoona7.popup.BasePopup helper) {
        addText = popView.findViewById(R.id.tv_add);
        annivText = popView.findViewById(R.id.tv_anni);
        tarotText = popView.findViewById(R.id.tv_tarot);
        diceText = popView.findViewById(R.id.tv_dice);
        // Each visibility change is also reported to the analytics agent alongside the real
        // setVisibility call.
        if (MyApplication.getInstance().askEntryEnabled) {
            tarotText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tarotText, View.VISIBLE);
            diceText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(diceText, View.VISIBLE);
        } else {
            tarotText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tarotText, View.GONE);
            diceText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(diceText, View.GONE);
        }
        addText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            popupWindow.dismiss();
            openNewAdd();
        });
        annivText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            popupWindow.dismiss();
            openAnniversaryList();
        });
        tarotText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // 增加塔罗入口popup埋点
            CommonUtils.onEvent(getActivity(), "ask_taro_enter", "youshangjiao");
            popupWindow.dismiss();
            Intent itTarot = new Intent(getActivity(), TarotDisabuseActivity.class);
            // The trace extra tells the started screen which entry point opened it.
            itTarot.putExtra("trace", "home_menu_tarot");
            startActivity(itTarot);
        });
        diceText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // 增加骰子入口popup埋点
            CommonUtils.onEvent(getActivity(), "ask_shaizi_enter", "youshangjiao");
            popupWindow.dismiss();
            openDiceGame();
        });
    }

    private void openNewAdd() {
        Intent i = new Intent(getActivity(), NewAddActivity.class);
        startActivity(i);
    }

    private void openAnniversaryList() {
        Intent i = new Intent(getActivity(), AnniversaryListActivity.class);
        startActivity(i);
    }

    private void openDiceGame() {
        Intent i = new Intent(getActivity(), DiceGameNewActivity.class);
        // Same trace convention as the tarot entry, with a dice-specific value.
        i.putExtra("trace", "home_menu_dice");
        startActivity(i);
    }

    /**
     * Forwards onShow to the page at the pager's current index; any exception, such as a page that
     * is not a BaseHomeFragment, is ignored.
     */
    private void refreshCurrentPage() {
        try {
            ((BaseHomeFragment) fragments.get(viewPager.getCurrentItem())).onShow();
        } catch (Exception e) {
        }
    }

    /**
     * Millisecond timestamp of the last refresh; 0 means never set. onResume and onShow stamp it
     * on their first call before asking shouldRefresh.
     */
    private long lastRefreshTime = 0;

    /**
     * True when the day of month differs from the last refresh or the hours of day are at least 6
     * apart, and then restamps the time. E.g. last at 08:00, now 13:00 same day gives 5 and false;
     * 14:00 gives 6 and true. A stamp made just before the call yields false.
     */
    private boolean shouldRefresh() {
        if (lastRefreshTime == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curDay = calendar.get(Calendar.DATE);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastRefreshTime);
        int lastDay = last.get(Calendar.DATE);
        int lastHour = last.get(Calendar.HOUR_OF_DAY);
        boolean result = (curDay != lastDay) || (Math.abs(lastHour - curHour) >= 6);
        if (result) {
            lastRefreshTime = System.currentTimeMillis();
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        if (shouldRefresh()) {
            // The icon is reloaded here and on login or pull events; onShow refreshes only the
            // page.
            refreshFloatingIcon();
            refreshCurrentPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            if (getUserVisibleHint()) {
            } else {
            }
        }
    }

    /**
     * Parent-driven visibility hook: forwards to the selected tab, applies any pending page,
     * starts background tasks and refreshes the current page under the same day/six-hour rule as
     * onResume.
     */
    @Override
    public void onShow() {
        super.onShow();
        //刷新     界面
        refreshSelectedTab();
        if (getPendingPosition() != -1) {
            if (viewPager != null) {
                viewPager.setCurrentItem(getPendingPosition());
                setPendingPosition(-1);
            }
        }

        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A failure to start background tasks is logged and does not stop the rest of
                // onShow.
                BackgroundTaskHelper.start(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        if (shouldRefresh()) {
            refreshCurrentPage();
        }
    }

    /**
     * Calls onShow only on the page whose index matches the selected tab; the cast requires every
     * page to extend BaseHomeFragment.
     */
    private void refreshSelectedTab() {
        for (int i = 0; i < fragments.size(); i++) {
            if (tabLayout.getSelectedTabPosition() == i) {
                ((BaseHomeFragment) fragments.get(i)).onShow();
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Mirrors refreshSelectedTab, so only the selected page is told it is hidden.
        for (int i = 0; i < fragments.size(); i++) {
            if (tabLayout.getSelectedTabPosition() == i) {
                ((BaseHomeFragment) fragments.get(i)).onHide();
            }
        }
    }

    /**
     * Reads the TabLayout's private slidingTabIndicator field by reflection and gives each tab
     * view zero padding, zero width with weight 1 and the given margins, so tabs share the width
     * evenly. The margins are applied as pixels; returns unchanged if the field is absent.
     */
    public static void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null)
            return;
        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View tabView = layout.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Errors from unregistering, such as a receiver that was never registered, are ignored.
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(loginReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Titles and pages share indices; getCount comes from fragments, so titles needs at least as
     * many entries.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add("动态");
            titles.add("关心");
            titles.add("发现");
        }

        // 返回对应位置的页面
        @Override
        public Fragment getItem(int position) {
            // Used only when the FragmentManager has no fragment for this position yet.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds when there is one, e.g.
            // after recreation; writing it back keeps fragments pointing at the live instance
            // instead of the one made in setupTabs.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
