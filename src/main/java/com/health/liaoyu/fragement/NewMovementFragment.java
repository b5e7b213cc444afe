/*
 * Builds a scrollable home feed whose modules are picked by a server config and filled by separate
 * network requests, under a header with a search box, an entrance strip and a one-line notice
 * banner. loadData fetches the session and the config, applyConfig rebuilds the item list, and
 * applyEntity adds each enabled module and starts its loader, which later fills it through
 * setItemData or drops it through removeItem. The dataRequested and dataLoaded flags decide
 * whether reloads go through; reloads can come from onResume, onShow, pull-to-refresh, the
 * no-network view and a broadcast receiver. refreshNoticeBanner walks a fixed priority of
 * permission and account hints and leaves at most one of them in the banner.
 */
package com.health.liaoyu.fragement;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.OPPOMasterChattingSetActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.SearchBirthActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.EntranceAdapter;
import com.health.liaoyu.adapter.MovementAdapter;
import com.health.liaoyu.api.AnniResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthCountDownResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CommonArrayResp;
import com.health.liaoyu.api.DailyForecastInfo;
import com.health.liaoyu.api.DivinationData;
import com.health.liaoyu.api.FestivalResp;
import com.health.liaoyu.api.HistoryResp;
import com.health.liaoyu.api.LuckyTabResp;
import com.health.liaoyu.api.MovementConfigResp;
import com.health.liaoyu.api.NotifyBannerResp;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.api.VideoResp;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.AstrologyEntity;
import com.health.liaoyu.entity.ForumTopicEntity;
import com.health.liaoyu.entity.LiveMoudleEntity;
import com.health.liaoyu.entity.MasterRecommendBean;
import com.health.liaoyu.entity.MasterServicesBean;
import com.health.liaoyu.entity.MomentMedia;
import com.health.liaoyu.entity.MomentResp;
import com.health.liaoyu.entity.MovementConfigEntity;
import com.health.liaoyu.entity.MovementItem;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.StrategyNewEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.WishesEntity;
import com.health.liaoyu.entity.WishesResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.ModuleStateUtils;
import com.health.liaoyu.utils.MovementItemComparator;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.WishesLoader;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.statistics.StatisticsManager;
import com.health.statistics.util.LogUtils;
import com.health.statistics.util.TimeUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the list's pull-to-refresh header calls onRefresh. Views
 * are built in onCreateView, the receiver is registered in onActivityCreated and unregistered in
 * onDestroy. The banner, search and entrance fields are only set once setupHeaderView has run.
 */
public class NewMovementFragment extends BaseHomeFragment implements OnRefreshListener {

    /**
     * The banner container and its two text views are assigned once in setupHeaderView. Every show
     * and hide method below rewrites their visibility, text and click listeners, so the last
     * method to run decides what the banner shows.
     */
    private RelativeLayout noticeView;
    /**
     * Set when the user taps or closes the hint from showWechatHint. After that,
     * refreshNoticeBanner skips the status request and goes straight to showCombineHint. It is
     * held only in memory, so a new fragment instance starts with false.
     */
    private boolean wechatHintDismissed;
    /**
     * Set true when the contacts hint is dismissed or the permission is finally denied. Once true,
     * refreshNoticeBanner no longer stops at the contacts step and goes on to the later hints.
     */
    private boolean contactsGranted;
    private LinearLayout noInternetLayout;
    private TextView noticeHint;
    private TextView noticeClose;
    /**
     * loadData returns early only when both flags are true. dataRequested is set by loadData and
     * cleared by the refresh branch of onResume, by onRefresh and by every broadcast. dataLoaded
     * is set by a successful config or moments response and cleared by their errors, so a failed
     * load can be retried even while dataRequested is still true.
     */
    private boolean dataRequested;
    private boolean dataLoaded;
    /**
     * 0 means no refresh has been recorded yet. onResume stamps the time before it calls
     * shouldRefresh, and shouldRefresh moves the time forward each time it returns true.
     */
    private long lastRefreshTime = 0;
    /**
     * Lets onShow skip its first call, because the first load comes from the one-second timer set
     * in onActivityCreated.
     */
    private boolean firstShow = true;
    /**
     * Cleared by loadStrategy when a topic of a hot response is in the stored read list. Nothing
     * in this class sets it back to true, so it stays false for the rest of this instance and
     * later hot responses skip replaceItem.
     */
    private boolean strategyVisible = true;
    /**
     * Set just before openNotificationSettings starts the settings activity on the second
     * manufacturer branch. The next onResume then refreshes the banner once and clears the flag.
     */
    private boolean returnedFromOppo = false;

    // data
    private ArrayList<MovementItem> items = new ArrayList<MovementItem>();
    private int currentPosition = -1;
    /**
     * Created by the first applyConfig and reused after that. Until it exists, setItemData,
     * removeItem and replaceItem do nothing, so any loader result that arrives earlier is not
     * kept.
     */
    private MovementAdapter adapter;
    private IRecyclerView recyclerView;
    private View headerView;
    private TextView searchView;
    /**
     * Once true, showCombineHint only hides the banner and makes no candidates request.
     */
    private boolean combineHintDismissed;

    public static NewMovementFragment newInstance() {
        NewMovementFragment fragment = new NewMovementFragment();
        return fragment;
    }

    /**
     * Inflates with a null parent, so the container's layout params are not applied to the root
     * view. recordLaunchCount runs here, so the count grows each time the view is created, not
     * each time the process starts. setupRecyclerView needs recyclerView and noInternetLayout, so
     * it has to follow the two findViewById calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_movement, null);
        recyclerView = (IRecyclerView) mView.findViewById(R.id.list);
        noInternetLayout = (LinearLayout) mView.findViewById(R.id.noInternetLayout);

        recordLaunchCount();
        setupRecyclerView();
        Log.e(logTag, "onCreateView: ");
        return mView;
    }

    /**
     * Reports whether enough time has passed since lastRefreshTime. When it returns true it also
     * stores the current time as the new refresh time, so each call can change state. A different
     * day of the month always counts. On the same day, the two hour-of-day values must be at least
     * 6 apart. Example: a last refresh at 08:40 and a current time of 14:05 give |8 - 14| = 6, so
     * the result is true. A last refresh at 09:50 with the same current time gives 5, so the
     * result is false.
     */
    private boolean shouldRefresh() {
        if (lastRefreshTime == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        int currentHr = calendar.get(Calendar.HOUR_OF_DAY);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(lastRefreshTime);
        int lastRefreshDay = c2.get(Calendar.DAY_OF_MONTH);
        int lastRefreshHr = c2.get(Calendar.HOUR_OF_DAY);

        boolean ret = false;
        if (currentDay != lastRefreshDay) {
            ret = true;
        } else {
            int hrDiff = Math.abs(lastRefreshHr - currentHr);
            if (hrDiff >= 6) {
                ret = true;
            }
        }

        if (ret) {
            lastRefreshTime = System.currentTimeMillis();
        }

        return ret;
    }

    /**
     * When lastRefreshTime is 0 it is stamped before shouldRefresh runs, so the first onResume
     * compares now with now (same day, 0 hours apart) and does not load. The first load comes from
     * the timer in onActivityCreated instead. Later resumes reload once a day change or a six-hour
     * gap is seen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }

        // Runs before the refresh branch. It may show the one-time dialog or refresh the banner,
        // and the refresh branch below can then refresh the banner a second time.
        checkNotificationPermission();
        if (shouldRefresh()) {
            // Clearing the flag lets loadData go through even when the last load succeeded.
            dataRequested = false;
            refreshNoticeBanner();
            loadData();
        }

        // On return from the settings screen opened by onNoticeClick, the banner is recomputed so
        // that a setting changed there is reflected.
        if (returnedFromOppo) {
            returnedFromOppo = false;
            refreshNoticeBanner();
        }
    }

    /**
     * Registers one receiver for ten app-defined actions and schedules the first loadData one
     * second later. The TimerTask runs on a background thread, so it posts loadData to the UI
     * thread and skips it if the fragment has no activity by then. cancel() stops this task from
     * running again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.birthday.birthsyncover");
        intentFilter.addAction("com.health.updateanni");
        intentFilter.addAction("com.health.updatetarotgame");
        intentFilter.addAction("com.health.login");
        intentFilter.addAction("com.health.update_subscribe");
        intentFilter.addAction("com.health.update_subscr_sort");
        intentFilter.addAction("com.health.person.update");
        intentFilter.addAction("com.health.unshow_module");
        intentFilter.addAction("com.health.updaterecommmodule");
        intentFilter.addAction("com.health.removerecommmodule");
        new Timer().schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (getActivity() != null)
                                         getActivity().runOnUiThread(() -> {
                                             loadData();
                                         });
                                     this.cancel();
                                 }

                             }
                , 1000);
        // Registration is wrapped in a try block so that a failure only prints a stack trace. The
        // matching unregister in onDestroy is wrapped the same way.
        try {
            getActivity().registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录启动次数
    private void recordLaunchCount() {
        // Reads, increments and writes back the stored count, so the first call stores 1. The
        // preference goes through the activity context, so this must run while the fragment is
        // attached, as it does from onCreateView.
        int count = PrefUtils.getLaunchCount(getActivity());
        count++;
        PrefUtils.setLaunchCount(getActivity(), count);

    }

    /**
     * Skips the very first call and asks for a reload on every later one. loadData still returns
     * early when the last load was requested and succeeded, so repeated shows after a good load
     * make no network requests.
     */
    @Override
    public void onShow() {
        super.onShow();
        Log.e(logTag, "timeToShow: ");
        if (!firstShow) {
            loadData();
        }
        firstShow = false;
    }

    /**
     * Sets up a vertical list with an 80dp pull-to-refresh header, and pulling it calls onRefresh
     * on this fragment. The header view is added here, before any adapter exists. Tapping the
     * no-network view calls loadData directly, and that call is still gated by the two load flags.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dp2px(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setOnRefreshListener(this);

        setupHeaderView();

        noInternetLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * The headerView == null guard means the header and its listeners are created and added once
     * per fragment instance. The method also assigns the banner, search and entrance fields that
     * refreshNoticeBanner, loadSearchHint and loadTopEntrance read, so it has to run before any of
     * them.
     */
    private void setupHeaderView() {

        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.news_header, null, false);
            noticeHint = (TextView) headerView.findViewById(R.id.noticeHint);
            noticeClose = (TextView) headerView.findViewById(R.id.noticeClose);
            noticeView = (RelativeLayout) headerView.findViewById(R.id.noticeView);
            searchView = (TextView) headerView.findViewById(R.id.search);
            entranceList = (RecyclerView) headerView.findViewById(R.id.list_entrance);
            entranceLine = headerView.findViewById(R.id.line_entrance);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            entranceList.setLayoutManager(layoutManager);

            // Opens the search screen with showTag set. overridePendingTransition must come right
            // after startActivity for the bottom-in and fade-out animations to apply to that
            // transition.
            headerView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchBirthActivity.class);
                    intent.putExtra("showTag", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
                }
            });
            loadSearchHint();
            recyclerView.addHeaderView(headerView);
        }
    }

    /**
     * Sets the search box hint to a text that contains the number of persons returned; for
     * example, 12 persons give a hint with 12 in it. A null list leaves the hint unchanged, and
     * the callback also returns early when the activity is gone. It is called again on login,
     * person-update and birth-sync broadcasts.
     */
    private void loadSearchHint() {

        if (searchView == null) {
            return;
        }
        PersonLoader.getInstance().loadPersons(2, new PersonLoader.LoadCallback() {

            @Override
            public void onLoaded(ArrayList<Person> result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                String text = "搜索" + result.size() + "位好友";
                searchView.setHint(text);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Drops a module in two places. It removes the entry from items by building a MovementItem
     * with the same type, so the match depends on how MovementItem defines equality. It then tells
     * the adapter to drop the module data and passes it the updated list. When the adapter is null
     * nothing changes; during the first applyConfig items has just been cleared, so there is no
     * entry to remove there anyway.
     */
    public void removeItem(int type) {
        if (adapter != null) {
            items.remove(new MovementItem(type, 0));
            adapter.removeModule(type);
            adapter.setItems(items);
        }
    }

    /**
     * Removes the entry for the type and appends a new MovementItem built from the same type, with
     * the given value as the second constructor argument. applyEntity fills that argument with the
     * config sort order. The list is not re-sorted here, so the new entry sits at the end of items
     * when it is handed to the adapter.
     */
    private void replaceItem(int original, int newType) {
        if (adapter != null) {
            items.remove(new MovementItem(original, 0));
            items.add(new MovementItem(original, newType));
            adapter.setItems(items);
        }
    }

    /**
     * Every loader delivers its result here, keyed by a DataType constant. Some modules receive
     * several objects of different classes: fortune and tarot each get their own data and also a
     * LuckyTabResp. A null adapter means the data is not kept.
     */
    private void setItemData(int type, Object obj) {
        if (adapter != null) {
            adapter.setModuleData(type, obj);
        }
    }

    /**
     * Returns early when the view is not built yet, or when a load was requested and succeeded.
     * The config and the top entrance are requested side by side. The per-module loaders start
     * later, from applyConfig, once the config arrives.
     */
    private void loadData() {
        if (recyclerView == null) {
            return;
        }
        if (dataRequested && dataLoaded) {
            return;
        }
        dataRequested = true;
        Log.d(logTag, "getData");
        loadMovementConfig();
        loadTopEntrance();
    }

    /**
     * Fills the horizontal entrance strip in the header from the dynamic_top tab group. The strip
     * and its divider are hidden when no tabs come back or featuresEnabled is off. Errors leave
     * the strip as it was.
     */
    private void loadTopEntrance() {
        BirthdayApi.getLuckyTabs("dynamic_top", new ApiCallback<LuckyTabResp>() {

            @Override
            public void onSuccess(int retCode, LuckyTabResp result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }

                if (entranceList == null || entranceLine == null) {
                    return;
                }
                if (result.getTabs() != null && result.getTabs().size() > 0 && MyApplication.getInstance().featuresEnabled) {
                    entranceList.setVisibility(View.VISIBLE);
                    entranceList.setAdapter(new EntranceAdapter(getActivity(), result.getTabs()));
                } else {
                    entranceList.setVisibility(View.GONE);
                    entranceLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Runs in two stages: the session first, then the config request using the session's token and
     * uuid. A loading indicator is shown when the session request starts. Both error paths stop
     * the refresh spinner, clear dataLoaded and show the no-network view, which the user can tap
     * to retry.
     */
    private void loadMovementConfig() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(UserSession userSession) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getMovementConfig(userSession.getToken(), userSession.getUuid(), new ApiCallback<MovementConfigResp>() {

                    @Override
                    public void onSuccess(int retCode, MovementConfigResp result) {
                        dismissLoading();

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        dataLoaded = true;
                        recyclerView.setRefreshing(false);
                        noInternetLayout.setVisibility(View.GONE);

                        // The config is saved before the empty-titles check, so the broadcast
                        // handlers that read it back through CommonUtils.getMovementConfig see the
                        // latest response. An empty title list then leaves the current feed as it
                        // is.
                        CommonUtils.saveMovementConfig(getActivity(), result);

                        if (result.getTitles() == null || result.getTitles().size() <= 0) {
                            return;
                        }
                        applyConfig(result);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoading();

                        dataLoaded = false;
                        recyclerView.setRefreshing(false);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoading();

                dataLoaded = false;
                recyclerView.setRefreshing(false);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    private String logTag = "Movement";

    /**
     * Rebuilds the whole feed from one config. items is cleared, fixed modules are applied before
     * ordinary ones, and the list is sorted with MovementItemComparator before the adapter gets
     * it. Each applyEntity call starts its module's request at once, and the responses fill
     * modules later through setItemData. The adapter is created on the first call and reused after
     * that. Callers are a fresh server config and the subscription broadcasts, which pass the
     * stored copy.
     */
    private void applyConfig(MovementConfigResp result) {
        if (result == null) {
            return;
        }
        items.clear();

        if (result.getFixedModules() != null && result.getFixedModules().size() > 0) {
            for (MovementConfigEntity configEntity : result.getFixedModules()) {
                applyEntity(configEntity);
            }
        }
        if (result.getModules() != null && result.getModules().size() > 0) {
            for (MovementConfigEntity configEntity : result.getModules()) {
                applyEntity(configEntity);
            }
        }
        Collections.sort(items, new MovementItemComparator());
        if (adapter == null) {
            adapter = new MovementAdapter(getActivity());
            recyclerView.setIAdapter(adapter);
        }
        adapter.setItems(items);
        reportStatistics();
    }

    /**
     * Maps one config title to a DataType. A module is added and its loader started only when the
     * config duration is non-zero and the title's stored hidden date differs from today's date
     * string. Otherwise removeItem clears it. Example: festival with duration 3 and a hidden date
     * of yesterday is added; the same title with today's date as its hidden date is removed.
     * Titles not listed here, and recommend, add nothing.
     */
    private void applyEntity(MovementConfigEntity configEntity) {
        String currDate = SolarDate.today().toDateString();
        switch (configEntity.getTitle()) {
            case "answer":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("answer"))) {
                    items.add(new MovementItem(DataType.TYPE_ANSWER, configEntity.getSortOrder()));
                    loadAnswer();
                } else {
                    removeItem(DataType.TYPE_ANSWER);
                }
                break;
            case "birth":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("birth"))) {
                    items.add(new MovementItem(DataType.TYPE_BIRTHDAY, configEntity.getSortOrder()));
                    loadBirthdayMoment();
                } else {
                    removeItem(DataType.TYPE_BIRTHDAY);
                }
                break;
            case "chat":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("chat"))) {
                    items.add(new MovementItem(DataType.TYPE_CHAT, configEntity.getSortOrder()));
                    loadChat();
                } else {
                    removeItem(DataType.TYPE_CHAT);
                }
                break;
            case "fact":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("fact"))) {
                    items.add(new MovementItem(DataType.TYPE_ANNIVERSARY, configEntity.getSortOrder()));
                    loadAnniversary();
                } else {
                    removeItem(DataType.TYPE_ANNIVERSARY);
                }
                break;
            case "famous":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("famous"))) {
                    items.add(new MovementItem(DataType.TYPE_FAMOUS, configEntity.getSortOrder()));
                    loadFamous();
                } else {
                    removeItem(DataType.TYPE_FAMOUS);
                }
                break;
            case "festival":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("festival"))) {
                    items.add(new MovementItem(DataType.TYPE_FESTIVAL, configEntity.getSortOrder()));
                    loadFestival();
                } else {
                    removeItem(DataType.TYPE_FESTIVAL);
                }
                break;
            case "forum":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("forum"))) {
                    items.add(new MovementItem(DataType.TYPE_FORUM, configEntity.getSortOrder()));
                    loadForum();
                } else {
                    removeItem(DataType.TYPE_FORUM);
                }
                break;
            case "fortune":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("fortune"))) {
                    items.add(new MovementItem(DataType.TYPE_FORTUNE, configEntity.getSortOrder()));
                    loadFortune();
                } else {
                    removeItem(DataType.TYPE_FORTUNE);
                }
                break;
            case "live":
                // When featuresEnabled is off, the live title is skipped without calling
                // removeItem.
                if (!MyApplication.getInstance().featuresEnabled)
                    break;
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("live"))) {
                    items.add(new MovementItem(DataType.TYPE_LIVE, configEntity.getSortOrder()));
                    LogUtils.debug(logTag, "add live");
                    // The config entity is passed on so that the response can carry it to the
                    // adapter.
                    loadLiveModule(configEntity);
                } else {
                    removeItem(DataType.TYPE_LIVE);
                }
                break;
            case "specalDay":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("specalDay"))) {
                    items.add(new MovementItem(DataType.TYPE_COUNT_DOWN, configEntity.getSortOrder()));
                    loadCountDown();
                } else {
                    removeItem(DataType.TYPE_COUNT_DOWN);
                }
                break;
            case "history":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("history"))) {
                    items.add(new MovementItem(DataType.TYPE_HISOTRY, configEntity.getSortOrder()));
                    loadHistory();
                } else {
                    removeItem(DataType.TYPE_HISOTRY);
                }
                break;
            case "serverNoti":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("serverNoti"))) {
                    items.add(new MovementItem(DataType.TYPE_SERVER_NTOTI, configEntity.getSortOrder()));
                    loadNotifyBanner();
                } else {
                    removeItem(DataType.TYPE_SERVER_NTOTI);
                }
                break;
            case "strategy":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("strategy"))) {
                    items.add(new MovementItem(DataType.TYPE_STRATEGY, configEntity.getSortOrder()));
                    loadStrategy();
                } else {
                    removeItem(DataType.TYPE_STRATEGY);
                }
                break;
            case "tarot":
                if (MyApplication.getInstance().featuresEnabled && configEntity.getDuration() != 0
                        && !currDate.equals(PrefUtils.getHiddenDate("tarot"))) {
                    items.add(new MovementItem(DataType.TYPE_TAROT, configEntity.getSortOrder()));
                    loadTarot();
                } else {
                    removeItem(DataType.TYPE_TAROT);
                }
                break;
            // This title ignores the hidden date; only a zero duration removes it.
            case "happyBirthday":
                if (configEntity.getDuration() != 0) {
                    items.add(new MovementItem(DataType.TYPE_WISHES, configEntity.getSortOrder()));
                    loadHappyBirthday();
                } else {
                    removeItem(DataType.TYPE_WISHES);
                }
                break;
            case "video":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("video"))) {
                    items.add(new MovementItem(DataType.TYPE_VIDEO, configEntity.getSortOrder()));
                    loadVideo();
                } else {
                    removeItem(DataType.TYPE_VIDEO);
                }
                break;
            case "divination":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("divination"))) {
                    items.add(new MovementItem(DataType.TYPE_DIVINATION, configEntity.getSortOrder()));
                    loadDivination(configEntity);
                } else {
                    removeItem(DataType.TYPE_DIVINATION);
                }
                break;
            case "divinationRecommend":
                if (configEntity.getDuration() != 0 && !currDate.equals(PrefUtils.getHiddenDate("divinationRecommend"))) {
                    items.add(new MovementItem(DataType.TYPE_DIVINATION_RECOMMEND, configEntity.getSortOrder()));
                    loadDivinationRecommend(configEntity);
                } else {
                    removeItem(DataType.TYPE_DIVINATION_RECOMMEND);
                }
                break;
            // Accepted as a known title but adds nothing. TYPE_RECOMMEND appears elsewhere only in
            // removeCompletedModules, which removes it.
            case "recommend":
                break;
        }
    }

    /**
     * Handles the unshow_module broadcast. For each listed title whose hidden date is today, it
     * removes the module without fetching anything. Titles outside this list, such as birth, fact
     * or video, stay visible until the next applyConfig applies the hidden-date check.
     */
    private void removeCompletedModules() {
        String currDate = SolarDate.today().toDateString();
        if (currDate.equals(PrefUtils.getHiddenDate("famous")))
            removeItem(DataType.TYPE_FAMOUS);
        if (currDate.equals(PrefUtils.getHiddenDate("festival")))
            removeItem(DataType.TYPE_FESTIVAL);
        if (currDate.equals(PrefUtils.getHiddenDate("fortune")))
            removeItem(DataType.TYPE_FORTUNE);
        if (currDate.equals(PrefUtils.getHiddenDate("history")))
            removeItem(DataType.TYPE_HISOTRY);
        if (currDate.equals(PrefUtils.getHiddenDate("tarot")))
            removeItem(DataType.TYPE_TAROT);
        if (currDate.equals(PrefUtils.getHiddenDate("recommend")))
            removeItem(DataType.TYPE_RECOMMEND);
        if (currDate.equals(PrefUtils.getHiddenDate("forum")))
            removeItem(DataType.TYPE_FORUM);
        if (currDate.equals(PrefUtils.getHiddenDate("answer")))
            removeItem(DataType.TYPE_ANSWER);
        if (currDate.equals(PrefUtils.getHiddenDate("chat")))
            removeItem(DataType.TYPE_CHAT);
        if (currDate.equals(PrefUtils.getHiddenDate("divinationRecommend")))
            removeItem(DataType.TYPE_DIVINATION_RECOMMEND);
        if (currDate.equals(PrefUtils.getHiddenDate("live")))
            removeItem(DataType.TYPE_LIVE);
    }

    /**
     * Keeps the live module only when the response reports a positive count, and attaches the
     * config entity to the response before handing it over. Errors also remove the module, unless
     * the activity is already gone.
     */
    private void loadLiveModule(MovementConfigEntity item) {
        if (!MyApplication.getInstance().featuresEnabled) {
            removeItem(DataType.TYPE_LIVE);
            LogUtils.debug(logTag, "remove live");
            return;
        }
        BirthdayApi.getLiveModule(new ApiCallback<LiveMoudleEntity>() {
            @Override
            public void onSuccess(int retCode, LiveMoudleEntity result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (result != null && result.getCount() > 0) {
                    result.setMovementConfig(item);
                    setItemData(DataType.TYPE_LIVE, result);
                } else {
                    removeItem(DataType.TYPE_LIVE);
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                removeItem(DataType.TYPE_LIVE);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Attaches the config entity to the response before handing it to the adapter. A null response
     * or an empty services list removes the module. Errors leave the entry that applyEntity added.
     */
    private void loadDivinationRecommend(MovementConfigEntity item) {
        BirthdayApi.getMasterRecommend(new ApiCallback<MasterRecommendBean>() {
            @Override
            public void onSuccess(int retCode, MasterRecommendBean result) {
                if (result == null || (result.getServices().size() <= 0)) {
                    removeItem(DataType.TYPE_DIVINATION_RECOMMEND);
                    return;
                }
                result.setMovementConfig(item);
                setItemData(DataType.TYPE_DIVINATION_RECOMMEND, result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Wraps the services list in a DivinationData, together with the config entity when one is
     * given. An empty list removes the module, and errors change nothing.
     */
    private void loadDivination(MovementConfigEntity item) {
        BirthdayApi.getMasterServices(null, new ApiCallback<CommonArrayResp<MasterServicesBean>>() {
            @Override
            public void onSuccess(int retCode, CommonArrayResp<MasterServicesBean> result) {
                if (result != null && result.getList().size() > 0) {
                    DivinationData bean = new DivinationData();
                    bean.setServices(result);
                    if (item != null)
                        bean.setMovementConfig(item);
                    setItemData(DataType.TYPE_DIVINATION, bean);
                } else {
                    removeItem(DataType.TYPE_DIVINATION);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }


    /**
     * Like loadMovementConfig, this shows the loading indicator. On success it sets dataLoaded and
     * hides the no-network view, so either request can mark the feed as loaded. Its errors clear
     * dataLoaded and show the no-network view. With data present it also starts showTodayWishes.
     */
    private void loadBirthdayMoment() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(UserSession userSession) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getBirthdayMoments(userSession.getToken(), userSession.getUuid(),
                        new ApiCallback<MomentResp>() {

                            @Override
                            public void onSuccess(int retCode, MomentResp result) {

                                dismissLoading();

                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (result == null) {
                                    removeItem(DataType.TYPE_BIRTHDAY);
                                    return;
                                }
                                dataLoaded = true;
                                noInternetLayout.setVisibility(View.GONE);

                                // Sums the moment counts of all groups. For example, groups with
                                // 0, 2 and 1 moments give 3 and keep the module, while all-empty
                                // groups give 0 and remove it.
                                int len = 0;
                                for (MomentResp item : result.getGroups()) {
                                    len += item.getMoments().size();
                                }
                                if (len == 0) {
                                    removeItem(DataType.TYPE_BIRTHDAY);
                                    return;
                                }
                                setItemData(DataType.TYPE_BIRTHDAY, result);
                                showTodayWishes(result);
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {

                                dismissLoading();

                                dataLoaded = false;
                                noInternetLayout.setVisibility(View.VISIBLE);
                            }
                        });
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoading();

                dataLoaded = false;
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends two dynamicState events, guarded by a stored flag that is set after both have been
     * sent, so they go out once until that flag is cleared. Each status is 1 or 0 from
     * ModuleStateUtils for module ids 1 and 3.
     */
    private void reportStatistics() {
        if (!PrefUtils.isDynamicStateReported()) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "famous");
            params.put("status", ModuleStateUtils.isModuleShown(1) ? "1" : "0");
            params.put("time", TimeUtils.currentTime());
            params.put("uid", (MyApplication.getInstance().getUserInfo().getUid()) + "");
            params.put("udid", StatisticsManager.getInstance()
                    .getDeviceInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            StatisticsManager.getInstance().report(
                    MyApplication.getInstance().getApplicationContext(), "dynamicState",
                    "birthdaylite", params);

            // The same map is reused, so the second report overwrites only type and status and
            // carries the same time, uid and udid as the first.
            params.put("type", "todayOnHistory");
            params.put("status", ModuleStateUtils.isModuleShown(3) ? "1" : "0");
            StatisticsManager.getInstance().report(
                    MyApplication.getInstance().getApplicationContext(), "dynamicState",
                    "birthdaylite", params);
            PrefUtils.setDynamicStateReported(true);

        }
    }

    /**
     * Only the first countdown item is shown. An empty item list removes the module, while a null
     * response or any error leaves the entry that applyEntity added.
     */
    private void loadCountDown() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserSession userSession) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getCountDown(userSession.getToken(), userSession.getUuid(), "",
                        "cd_funny", new ApiCallback<BirthCountDownResp>() {

                            @Override
                            public void onSuccess(int retCode, BirthCountDownResp result) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (result == null) {
                                    return;
                                }

                                if (result.getItems().size() > 0) {
                                    setItemData(DataType.TYPE_COUNT_DOWN, result.getItems().get(0));
                                } else {
                                    removeItem(DataType.TYPE_COUNT_DOWN);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {

                            }
                        });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Fetches banners for the dynamic placement. The whole response goes to the adapter when it
     * has at least one banner; otherwise the module is removed.
     */
    private void loadNotifyBanner() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserSession userSession) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getNotifyBanners(userSession.getToken(), userSession.getUuid(),
                        "dynamic", new ApiCallback<NotifyBannerResp>() {

                            @Override
                            public void onSuccess(int retCode, NotifyBannerResp result) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (result == null) {
                                    return;
                                }

                                if (result.getBanners().size() > 0) {
                                    setItemData(DataType.TYPE_SERVER_NTOTI, result);
                                } else {
                                    removeItem(DataType.TYPE_SERVER_NTOTI);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {

                            }
                        });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Issues two independent requests that both feed TYPE_FORTUNE. The forecast needs network
     * access and a birthday on the self person, and it sends the lunar flag as 1 or 0; without
     * those the module gets null right away. The luck tabs are requested either way, so the
     * adapter receives the forecast or null, plus a LuckyTabResp, in whatever order the responses
     * come back.
     */
    private void loadFortune() {

        if (isNetworkAvailable() && MyApplication.getInstance().getSelfPerson().hasBirthday()) {
            final Person person = MyApplication.getInstance().getSelfPerson();
            BirthdayApi.getDailyForecast(person.getBirthYear(), person.getBirthMonth(),
                    person.getBirthDay(), person.isLunar() ? 1 : 0, 0,
                    new ApiCallback<DailyForecastInfo>() {

                        @Override
                        public void onSuccess(int retCode, DailyForecastInfo result) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (result == null) {
                                return;
                            }

                            setItemData(DataType.TYPE_FORTUNE, result);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(BirthdayPlusException exception) {

                        }
                    });
        } else {
            setItemData(DataType.TYPE_FORTUNE, null);
        }
        BirthdayApi.getLuckyTabs("luck", new ApiCallback<LuckyTabResp>() {
            @Override
            public void onSuccess(int retCode, LuckyTabResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                setItemData(DataType.TYPE_FORTUNE, result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Never removes its module. An empty or missing anniversary list is sent as null data, so the
     * module entry stays. A null response, a missing session or an error leaves the data
     * unchanged. It is also called from the person-update and anniversary broadcasts.
     */
    private void loadAnniversary() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserSession userSession) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getAnniversaries(userSession.getToken(), userSession.getUuid(), new ApiCallback<AnniResp>() {

                    @Override
                    public void onSuccess(int retCode, AnniResp result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }

                        if (result.getAnniversaries() != null && result.getAnniversaries().size() > 0) {
                            setItemData(DataType.TYPE_ANNIVERSARY, result.getAnniversaries());
                        } else {
                            setItemData(DataType.TYPE_ANNIVERSARY, null);
                        }

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Sends only the festival list, not the whole response. An empty or missing list removes the
     * module.
     */
    private void loadFestival() {
        BirthdayApi.getFestivals(new ApiCallback<FestivalResp>() {

            @Override
            public void onSuccess(int retCode, FestivalResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }

                if (result.getFestivals() != null && result.getFestivals().size() > 0) {
                    setItemData(DataType.TYPE_FESTIVAL, result.getFestivals());
                } else {
                    removeItem(DataType.TYPE_FESTIVAL);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Two parallel chains feed TYPE_TAROT. The first goes through the session to the tarot status,
     * and only a status of 1 leads on to the detail request. The second requests the tarot lucky
     * tabs and sends them as a LuckyTabResp. It is also called from the login and tarot-game
     * broadcasts when the stored config lists tarot.
     */
    private void loadTarot() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserSession userSession) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getTarotStatus(userSession.getToken(), userSession.getUuid(), new ApiCallback<BaseResp>() {

                    @Override
                    public void onSuccess(int retCode, BaseResp result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // A status of 0 sends null data and stops. A status of 1 fetches the
                        // detail, passing null as the third argument, and sends it. Any other
                        // value sends nothing.
                        if ("0".equals(result.getValue("status"))) {
                            setItemData(DataType.TYPE_TAROT, null);
                            return;
                        }
                        if ("1".equals(result.getValue("status"))) {

                            BirthdayApi.getTarotDetail(userSession.getToken(),
                                    userSession.getUuid(), null,
                                    new ApiCallback<TarotDetailResp>() {

                                        @Override
                                        public void onSuccess(int retCode, TarotDetailResp result) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            if (result == null) {
                                                return;
                                            }
                                            setItemData(DataType.TYPE_TAROT, result);
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onError(BirthdayPlusException exception) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
        BirthdayApi.getLuckyTabs("tarot", new ApiCallback<LuckyTabResp>() {
            @Override
            public void onSuccess(int retCode, LuckyTabResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                setItemData(DataType.TYPE_TAROT, result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Keeps the module when the wishes entity has non-empty text or a non-empty image; for
     * example, empty text with an image is still shown. A null entity, both fields empty, or an
     * error removes it.
     */
    private void loadHappyBirthday() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserSession userSession) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (userSession == null) {
                    return;
                }
                BirthdayApi.getWishes(userSession.getToken(),
                        userSession.getUuid(),
                        new ApiCallback<WishesEntity>() {

                            @Override
                            public void onSuccess(int retCode, WishesEntity result) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                if (result != null && (!TextUtils.isEmpty(result.getText()) || !TextUtils.isEmpty(result.getImage()))) {
                                    setItemData(DataType.TYPE_WISHES, result);
                                } else {
                                    removeItem(DataType.TYPE_WISHES);
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                removeItem(DataType.TYPE_WISHES);
                            }
                        });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Sends the entity as it arrives. A null result or an error removes the module.
     */
    private void loadAnswer() {
        BirthdayApi.getAnswer(new ApiCallback<AstrologyEntity>() {

            @Override
            public void onSuccess(int retCode, AstrologyEntity result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    removeItem(DataType.TYPE_ANSWER);
                    return;
                }
                setItemData(DataType.TYPE_ANSWER, result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                removeItem(DataType.TYPE_ANSWER);
            }
        });
    }

    /**
     * Requests videos with 0 as the first argument. A null response, an empty list or an error
     * removes the module.
     */
    private void loadVideo() {
        BirthdayApi.getVideos(0, new ApiCallback<VideoResp>() {
            @Override
            public void onSuccess(int code, VideoResp resp) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (resp == null || resp.getVideos().size() <= 0) {
                    removeItem(DataType.TYPE_VIDEO);
                    return;
                }
                setItemData(DataType.TYPE_VIDEO, resp);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                removeItem(DataType.TYPE_VIDEO);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * A null topic or any error removes the module. The error path has no activity check before
     * removeItem.
     */
    private void loadForum() {
        BirthdayApi.getForumTopic(new ApiCallback<ForumTopicEntity>() {

            @Override
            public void onSuccess(int retCode, ForumTopicEntity result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result == null) {
                    removeItem(DataType.TYPE_FORUM);
                    return;
                }

                setItemData(DataType.TYPE_FORUM, result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                removeItem(DataType.TYPE_FORUM);
            }
        });
    }

    /**
     * Decides whether the strategy module is re-added through replaceItem. For a hot response it
     * checks every topic and clears strategyVisible if any topic id is in the stored read list.
     * For example, topics with ids 5 and 9 and a read list containing 9 clear it. A hot response
     * with strategyVisible still true re-adds the module with the response count, and the data is
     * then sent to the adapter.
     */
    private void loadStrategy() {
        BirthdayApi.getStrategy(new ApiCallback<StrategyNewEntity>() {

            @Override
            public void onSuccess(int retCode, StrategyNewEntity result) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getTopics() != null && result.getTopics().size() != 0) {
                    // 查询是否已经读过了这条攻略
                    for (int i = 0; i < result.getTopics().size(); i++) {

                        if (result.isHot() && result.getTopics().get(i) != null
                                && PrefUtils.getReadStrategyIds().contains(result.getTopics().get(i).getTopicId())) {
                            strategyVisible = false;
                        }
                    }
                } else {
                    // An empty topic list removes the module but does not return, so a non-null
                    // response still reaches setItemData below; only a null response stops here.
                    removeItem(DataType.TYPE_STRATEGY);
                    if (result == null) {
                        return;
                    }
                }
                if (result.isHot() && strategyVisible) {
                    replaceItem(DataType.TYPE_STRATEGY, result.getCount());
                }
                setItemData(DataType.TYPE_STRATEGY, result);

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                removeItem(DataType.TYPE_STRATEGY);
            }
        });
    }

    /**
     * Makes no request; a bare Object gives the chat module non-null data.
     */
    private void loadChat() {
        setItemData(DataType.TYPE_CHAT, new Object());
    }

    /**
     * Finds the first group whose day is today and joins its moment uuids with commas; for
     * example, three moments give u1,u2,u3. It then asks WishesLoader for wishes for them. The
     * result goes straight to adapter.setWishes, not through setItemData. No today group, or no
     * uuids, means no request is made.
     */
    private void showTodayWishes(MomentResp result) {

        MomentResp today = null;
        if (result != null && result.getGroups().size() > 0) {
            for (MomentResp item : result.getGroups()) {
                if ("today".equals(item.getDay())) {
                    today = item;
                    break;
                }
            }
        }
        if (today == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (MomentMedia moment : today.getMoments()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(moment.getUuid());
        }
        String uuids = sb.toString();

        if (TextUtils.isEmpty(uuids))
            return;
        WishesLoader.load(uuids, new WishesLoader.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(WishesResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getWishes() != null) {
                    if (adapter != null) {
                        adapter.setWishes(result.getWishes());
                    }
                }

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Sends only the moments list. A null or empty list removes the module, and errors keep it.
     */
    private void loadFamous() {
        BirthdayApi.getFamous(new ApiCallback<MomentResp>() {

            @Override
            public void onSuccess(int retCode, MomentResp result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.getMoments() != null && result.getMoments().size() > 0) {
                    setItemData(DataType.TYPE_FAMOUS, result.getMoments());
                } else {
                    removeItem(DataType.TYPE_FAMOUS);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Builds the date key as a zero-padded month, a slash and an unpadded day, and passes the year
     * as a separate string. For example, March 7 gives 03/7 and November 25 gives 11/25.
     */
    private void loadHistory() {
        SolarDate solar = SolarDate.today();
        BirthdayApi.getHistory((solar.getMonth() < 10 ? "0" : "") + solar.getMonth() + "/" + solar.getDay(),
                solar.getYear() + "", new ApiCallback<HistoryResp>() {

                    @Override
                    public void onSuccess(int retCode, HistoryResp result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }

                        setItemData(DataType.TYPE_HISOTRY, result);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
    }

    /**
     * Clears dataRequested so that loadData always sends new config and entrance requests. The
     * spinner is stopped by the config callbacks.
     */
    @Override
    public void onRefresh() {
        dataRequested = false;
        loadData();
    }

    /**
     * Asks the sync framework to run the sync adapter for this account and authority. The MANUAL
     * and EXPEDITED extras make it a user-started request to run at once. onActivityResult calls
     * this for the calendar request code.
     */
    private void requestCalendarSync() {
        Account ac = new Account("birthdayplus", "com.health.liaoyu.type");
        Bundle b = new Bundle();
        // 通知 Sync Adapter 系统，强制进行同步
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        // 该Sync Adapter 立即启动
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(ac, "com.health.liaoyu.provider", b);
    }

    /**
     * Module ids shared by MovementItem, the adapter's setModuleData and removeModule, and the
     * title mapping in applyEntity, so each value must be unique per module. The numbering skips
     * 18.
     */
    public class DataType {
        public static final int TYPE_BIRTHDAY = 1;
        public static final int TYPE_RECOMMEND = 2;
        public static final int TYPE_HISOTRY = 3;
        public static final int TYPE_FAMOUS = 4;
        public static final int TYPE_ANNIVERSARY = 5;
        public static final int TYPE_FESTIVAL = 6;
        public static final int TYPE_TAROT = 7;
        public static final int TYPE_COUNT_DOWN = 8;
        public static final int TYPE_SERVER_NTOTI = 9;
        public static final int TYPE_FORTUNE = 10;
        public static final int TYPE_WISHES = 11;
        public static final int TYPE_FORUM = 12;
        public static final int TYPE_ANSWER = 13;
        public static final int TYPE_STRATEGY = 14;
        public static final int TYPE_CHAT = 15;
        public static final int TYPE_VIDEO = 16;
        public static final int TYPE_DIVINATION = 17;
        public static final int TYPE_DIVINATION_RECOMMEND = 19;
        public static final int TYPE_LIVE = 20;

    }

    /**
     * Handles the ten actions registered in onActivityCreated, and dataRequested is cleared first
     * so that any loadData reached from here runs. A person update reloads moments, anniversaries,
     * the banner and the search hint. Subscription changes re-apply the stored config. The tarot,
     * login and anniversary actions check the stored config's titles before reloading a module.
     * The two recommend-module actions do nothing further.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到广播后强制加载数据
            dataRequested = false;
            if ((intent.getAction().equals("com.health.person.update"))) {
                loadBirthdayMoment();
                loadAnniversary();
                refreshNoticeBanner();
                loadSearchHint();
            } else if (intent.getAction().equals("com.health.update_subscribe") || intent.getAction().equals("com.health.update_subscr_sort")) {
                // The stored config can be null; applyConfig then returns early and leaves the
                // feed as it is.
                MovementConfigResp result = CommonUtils.getMovementConfig(context);
                applyConfig(result);
            } else if (intent.getAction().equals("com.health.updatetarotgame")) {
                MovementConfigResp result = CommonUtils.getMovementConfig(context);
                if (result != null && result.getTitles() != null && result.getTitles().size() > 0
                        && result.getTitles().contains("tarot")) {
                    loadTarot();
                }
            } else if (intent.getAction().equals("com.health.login")) {
                loadSearchHint();
                MovementConfigResp result = CommonUtils.getMovementConfig(context);
                // On login the search hint reloads, and the tarot, fortune and happy-birthday
                // modules reload for those titles present in the stored config.
                if (result != null && result.getTitles() != null && result.getTitles().size() > 0) {

                    if (result.getTitles().contains("tarot")) {
                        loadTarot();
                    }
                    if (result.getTitles().contains("fortune")) {
                        loadFortune();
                    }
                    if (result.getTitles().contains("happyBirthday")) {
                        loadHappyBirthday();
                    }
                }
            } else if (intent.getAction().equals("com.health.updateanni")) {
                MovementConfigResp result = CommonUtils.getMovementConfig(context);
                if (result != null && result.getTitles() != null && result.getTitles().size() > 0
                        && result.getTitles().contains("fact")) {
                    loadAnniversary();
                }
            } else if (intent.getAction().equals("com.health.unshow_module")) {
                removeCompletedModules();
            } else if (intent.getAction().equals("com.birthday.birthsyncover")) {
                loadSearchHint();
            } else if (intent.getAction().equals("com.health.updaterecommmodule")
                    || intent.getAction().equals("com.health.removerecommmodule")) {
            } else {
                loadData();
            }
        }
    };

    // 刷新横幅提示
    private void refreshNoticeBanner() {
        // Recomputes the one banner from scratch in a fixed order and returns at the first hint
        // shown. The order is: notifications off; the background notice for the two manufacturer
        // values; contacts; the per-manufacturer tips; and last the account-binding and combine
        // hints, which apply only when that feature is on and the user is logged in. Click
        // handlers change a flag and call this method again, so the next hint in the order takes
        // over.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 重置
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
            noticeClose.setVisibility(View.GONE);
        }
        // 通知栏权限
        if (!CommonUtils.isNotificationEnabled(getContext())) {
            showNotificationHint();
            return;
        }
        // Called here to restore the close view's default look (14sp, an x, scale 1.3) after
        // showNotificationHint or showOppoNotice restyled it.
        hideNoticeBanner();
        if ((Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("oppo"))) {
            // Shown only when CommonUtils reports that a background setting is needed and the user
            // has not turned the notice off. The close link in showOppoNotice sets that stored
            // flag.
            if (CommonUtils.needsBackgroundSetting() && !PrefUtils.isOppoNoticeDisabled()) {
                Log.e(logTag, "is:" + PrefUtils.isOppoNoticeDisabled());
                showOppoNotice();
                return;
            } else {
                hideNoticeBanner();
            }
        }
        // 通讯录
        if (!AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.READ_CONTACTS) && !contactsGranted) {
            // Reached when contacts have not been permanently denied and the hint has not been
            // dismissed or denied in this instance. The return keeps all later hints hidden.
            showContactsPermissionHint();
            return;
        }
        // 手机商
        String manufacturer = Build.MANUFACTURER;
        if ("vivo".equalsIgnoreCase(manufacturer)) {
            boolean showVivoTip = false;
            long now = System.currentTimeMillis();
            long vivoLastShown = PrefUtils.getVivoHintTime(getContext());
            // The tip needs a stored last-shown time. A value of 0 never shows it; otherwise more
            // than 86,400,000 ms (24 hours) must have passed. For example, a stored time 25 hours
            // ago shows the tip, and 23 hours ago hides it.
            showVivoTip = vivoLastShown != 0 && (now - vivoLastShown) > 1000 * 60 * 60 * 24;
            noticeView.setVisibility(showVivoTip ? View.VISIBLE : View.GONE);
            if (showVivoTip) {
                noticeHint.setText("因系统设置您可能收不到生日提醒，点我设置");
                noticeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AndPermission.with(getActivity()).notification().permission().start();
                    }
                });
                return;
            }
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            // This hint depends only on the stored calendar-granted flag. Tapping opens a confirm
            // dialog: its positive button starts requestCalendarPermission, and its negative
            // button only shows a toast.
            boolean showXiaomi = !PrefUtils.isCalendarGranted(getActivity());
            noticeView.setVisibility(showXiaomi ? View.VISIBLE : View.GONE);
            if (showXiaomi) {
                noticeHint.setText("开启日历提醒，亲友生日提醒必达，点此授权");
                noticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogCallbacks.DialogClickListener listener = new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int dialogId) {
                                requestCalendarPermission();
                            }
                        };
                        DialogCallbacks.DialogClickListener cancelListener = new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int dialogId) {
                                showToast("您可以自己点击提示栏重新授权或自己设置日历权限。");
                            }
                        };
                        DialogUtils.showConfirmDialog(getActivity(), "", "需要您授权“日历”读写权限，即可将App记录的生日同步到日历中，即使不打开App也能获得生日提醒啦！您愿意授权吗？",
                                "确定", listener, "取消", cancelListener);
                    }
                });
                return;
            }
        }
        // The binding check is a network call, so its hint appears after this method has returned.
        // When an account of the matching SNS type is bound and the subscribe field is 1, the
        // combine flow is tried. Otherwise showWechatHint is told whether an account is bound.
        // Data that fails to parse also falls back to the combine flow.
        if (MyApplication.getInstance().isWechatEnabled() && isUserLoggedIn()) {
            if (!wechatHintDismissed) {
                BirthdayApi.getWechatStatus(new ApiCallback<BaseResp>() {

                    @Override
                    public void onSuccess(int retCode, BaseResp result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // getData is turned into text and parsed as JSON again; a null or empty
                        // text shows nothing.
                        String json = result.getData() == null ? null : result.getData().toString();
                        if (StringUtils.isNotEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                SnsEntity sns = getSnsEntityById(SnsEntity.TYPE_WECHAT);
                                boolean bindWechat = sns != null;
                                boolean follow = jsonObject.optInt("subscribe") == 1;
                                if (bindWechat && follow) {
                                    showCombineHint();
                                } else {
                                    showWechatHint(bindWechat);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                showCombineHint();
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
            } else {
                showCombineHint();
            }
        }
    }


    /**
     * Styles the close view as a small, underlined red link. A banner tap goes to the settings
     * route, and a tap on the link stores a do-not-show flag; both handlers then call
     * refreshNoticeBanner.
     */
    private void showOppoNotice() {
        noticeView.setVisibility(View.VISIBLE);
        noticeClose.setVisibility(View.VISIBLE);
        noticeClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        noticeClose.setText(Html.fromHtml("<u>不再通知</u>"));
        noticeClose.setTextColor(getContext().getResources().getColor(R.color.red));
        noticeClose.setScaleX(1f);
        noticeHint.setText(Html.fromHtml("您可能收不到连麦提醒！！<u>点此查看</u>。"));
        noticeView.setOnClickListener(this::onNoticeClick);
        noticeClose.setOnClickListener(this::onNoticeCloseClick);
    }

    /**
     * The banner is refreshed right after the settings screen is started, before the user has
     * changed anything. On the second manufacturer branch, returnedFromOppo makes onResume refresh
     * it again on return.
     */
    private void onNoticeClick(View view) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        openNotificationSettings(getActivity());
        refreshNoticeBanner();
    }

    /**
     * Storing the flag makes the check in refreshNoticeBanner fail, so the banner moves on to the
     * next hint.
     */
    private void onNoticeCloseClick(View view) {
        PrefUtils.setOppoNoticeDisabled(true);
        refreshNoticeBanner();
    }

    /**
     * Chooses a settings route by manufacturer. The first value opens the runtime permission
     * settings through AndPermission with request code 1. The second sets returnedFromOppo and
     * then starts the imported settings activity. Other manufacturers get nothing. If starting
     * fails, a toast asks the user to make the change by hand.
     */
    private void openNotificationSettings(Context context) {
        String manufacturer = Build.MANUFACTURER;
        try {
            if (manufacturer.equalsIgnoreCase("vivo")) {
                AndPermission.with(this).runtime().setting().start(1);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                returnedFromOppo = true;
                startActivity(new Intent(getActivity(), OPPOMasterChattingSetActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, e.getMessage());
            showToast("打开失败，请手动前往手机管家处理");
        }
    }

    /**
     * Request codes matched in onActivityResult: 2 for the combine page started by
     * showCombineEntry, and 3 for the calendar branch.
     */
    private int combineRequestCode = 2;
    private int calendarRequestCode = 3;

    /**
     * The dialog is shown at most once, because the stored flag is set before it appears. After
     * that, and whenever notifications are enabled, only the banner is refreshed. The dialog's
     * confirm button leads to retryPermissionRequest and its cancel does nothing, so the banner is
     * not refreshed in the run that shows the dialog.
     */
    private void checkNotificationPermission() {
        if (!CommonUtils.isNotificationEnabled(getContext())) {
            boolean shown = PrefUtils.isNotificationDialogShown();
            if (!shown) {
                PrefUtils.setNotificationDialogShown();
                DialogUtils.showDialog(getContext(), "打开通知权限", "不要错过好友生日提醒", "去设置",
                        NewMovementFragment.this::retryPermissionRequest, "取消", code -> {
                        });
            } else {
                refreshNoticeBanner();
            }
        } else {
            refreshNoticeBanner();
        }
    }

    /**
     * Fits the dialog callback, which passes a dialog id, to requestNotificationPermission; the id
     * is not used.
     */
    private void retryPermissionRequest(int dialogId) {
        requestNotificationPermission();
    }

    /**
     * Opens AndPermission's notification permission flow. A grant refreshes the banner, a denial
     * goes to the no-op ignoreResult, and any exception while starting is caught and dropped.
     */
    private void requestNotificationPermission() {
        try {
            AndPermission.with(this)
                    .notification()
                    .permission()
                    .onDenied(NewMovementFragment::ignoreResult)
                    .onGranted(this::onNotificationPermissionResult).start();
        } catch (Exception e) {
        }
    }

    private void onNotificationPermissionResult(Void results) {
        refreshNoticeBanner();
    }

    /**
     * First in the banner order. The banner and its underlined link both start the same permission
     * request, so either tap asks again.
     */
    private void showNotificationHint() {
        noticeView.setVisibility(View.VISIBLE);
        noticeClose.setVisibility(View.VISIBLE);
        noticeClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        noticeClose.setText(Html.fromHtml("<u>开启</u>"));
        noticeClose.setTextColor(getContext().getResources().getColor(R.color.red));
        noticeClose.setScaleX(1f);
        noticeHint.setText("打开系统通知渠道，不错过任何重要的日子");
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNotificationPermission();
            }
        });
        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNotificationPermission();
            }
        });
    }

    /**
     * Besides hiding the banner, this restores the close view's default look. showWechatHint,
     * showContactsPermissionHint and showCombineEntry set only visibility, text and listeners, so
     * they show whatever look the close view last had.
     */
    private void hideNoticeBanner() {
        noticeView.setVisibility(View.GONE);
        noticeClose.setVisibility(View.GONE);
        noticeClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noticeClose.setText(Html.fromHtml("x"));
        noticeClose.setTextColor(getContext().getResources().getColor(R.color.red));
        noticeClose.setScaleX(1.3f);
    }

    // --- 微信公众号 ---
    private void showWechatHint(boolean subscribed) {
        // The subscribed argument only picks the analytics label, public_click or bind_click. A
        // tap logs two events, opens the binding page in the in-app browser, marks the hint
        // dismissed and refreshes, so the next pass goes to the combine flow.
        noticeView.setVisibility(View.VISIBLE);
        noticeClose.setVisibility(View.VISIBLE);
        noticeHint.setText(getString(R.string.news_hint));
        noticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打点
                CommonUtils.onEventWithLabel(getActivity(), "wxg_mycenter", subscribed ? "public_click" : "bind_click");
                CommonUtils.onEvent(getActivity(), "click_birthdaylist_wxtips");
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebBrowserActivity.class);
                intent.putExtra("url", "http://m.app.example/a/wechat?src=birthlist");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                wechatHintDismissed = true;
                refreshNoticeBanner();
            }
        });
        noticeClose.setOnClickListener(this::onWechatHintClose);
    }

    private void onWechatHintClose(View view) {
        wechatHintDismissed = true;
        refreshNoticeBanner();
    }

    /**
     * A banner tap requests the contacts permission. A tap on close dismisses the hint for this
     * fragment instance through contactsGranted.
     */
    private void showContactsPermissionHint() {
        noticeView.setVisibility(View.VISIBLE);
        noticeClose.setVisibility(View.VISIBLE);
        noticeHint.setText("点此授权通讯录，一键发现亲友生日");
        noticeView.setOnClickListener(this::onContactsHintClick);
        noticeClose.setOnClickListener(this::onContactsHintDismiss);
    }

    /**
     * Stores that contacts were requested and shows a long toast. It then runs AndPermission's
     * runtime request for READ_CONTACTS with separate grant and deny handlers.
     */
    private void onContactsHintClick(View view) {
        PrefUtils.setContactsRequested(getActivity(), true);
        final String manufacturer = Build.MANUFACTURER; //获取当前手机厂商
        Toast.makeText(getContext(), "请在权限中为聊喻授予访问通讯录权限", Toast.LENGTH_LONG).show();
        AndPermission.with(getActivity()).runtime().permission(Manifest.permission.READ_CONTACTS)
                .onGranted(NewMovementFragment.this::onContactsPermissionGranted)
                .onDenied(NewMovementFragment.this::onContactsPermissionDenied).start();
    }

    private void onContactsPermissionGranted(List<String> deniedList) {
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS})) {
            requestNotificationPermission();
        }
    }

    // 最终还是拒绝权限
    private void onContactsPermissionDenied(List<String> deniedList) {
        // The denial is stored for the whole app through the application context, and
        // contactsGranted is set, so the banner skips the contacts step and shows the next hint.
        PrefUtils.setContactsDenied(MyApplication.getInstance().getApplicationContext(), true);
        contactsGranted = true;
        refreshNoticeBanner();
    }

    /**
     * Nothing is stored here, so a new fragment instance shows the contacts hint again.
     */
    private void onContactsHintDismiss(View view) {
        contactsGranted = true;
        refreshNoticeBanner();
    }

    /**
     * Waits 600 ms on a Handler tied to the calling thread's looper, then checks the activity
     * again before asking. A grant stores the granted flag and sync mode 1 and refreshes the
     * banner, which then no longer shows the calendar hint. If either calendar permission is
     * permanently denied, the settings dialog opens. Exceptions are caught and dropped.
     */
    private void requestCalendarPermission() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    AndPermission.with(getActivity()).runtime().permission(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR).onGranted(deniedList -> {
                        PrefUtils.setCalendarGranted(getActivity(), true);
                        PrefUtils.setCalendarSyncMode(getActivity(), 1);
                        refreshNoticeBanner();
                    }).onDenied(deniedList -> {
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR})) {
                            DialogUtils.showPermissionSettingDialog(getActivity());
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        }, 600);
    }

    // 相互绑定引导
    private void showCombineHint() {
        // Hides the banner first, so after a dismissal it stays hidden. While the hint has not
        // been dismissed, it fetches the session and then the combine candidates. The entry is
        // shown only when the response JSON has a non-empty items array.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
            noticeClose.setVisibility(View.GONE);
        }
        if (!combineHintDismissed) {
            SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(UserSession userSession) {
                    // No activity check happens here, and a null session is skipped.
                    // showCombineEntry does the lifecycle check later.
                    if (userSession == null) {
                        return;
                    }
                    BirthdayApi.getCombineCandidates(userSession.getToken(), userSession.getUuid(), new ApiCallback<BaseResp>() {

                        @Override
                        public void onSuccess(int retCode, BaseResp result) {
                            if (result == null) {
                                return;
                            }
                            JSONObject d = result.getJson();
                            if (d != null) {
                                // This local items hides the fragment's module list of the same
                                // name inside the callback.
                                JSONArray items = d.optJSONArray("items");
                                if (items != null && items.length() != 0) {
                                    showCombineEntry(userSession.getToken(), userSession.getUuid());
                                }
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(BirthdayPlusException exception) {
                        }
                    });
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                }
            });
        }
    }

    /**
     * A banner tap opens the combine page in the in-app browser, with the token and uuid in its
     * query, and waits for a result under combineRequestCode. Both a banner tap and a tap on close
     * set combineHintDismissed and call showCombineHint, which then just hides the banner.
     */
    private void showCombineEntry(final String token, final String uuid) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        noticeView.setVisibility(View.VISIBLE);
        noticeClose.setVisibility(View.VISIBLE);
        noticeHint.setText(getString(R.string.news_combine_hint));
        noticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/birth/combine?token=" + token
                        + "&uuid=" + uuid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, combineRequestCode);
                combineHintDismissed = true;
                showCombineHint();

            }
        });
        noticeClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                combineHintDismissed = true;
                showCombineHint();
            }
        });
    }

    /**
     * Unregisters the receiver and calls release for every adapter position, counting the items
     * once before the loop. Both steps share one try block, so an exception from
     * unregisterReceiver, for example when the receiver was never registered, also skips the
     * releases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(updateReceiver);
            if (adapter != null) {
                int len = adapter.getItemCount();
                for (int i = 0; i < len; i++) {
                    adapter.release(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful combine result reuses the person.update broadcast, which this fragment's own
     * receiver handles by reloading moments, anniversaries, the banner and the search hint. The
     * calendar branch runs for any result code; it requests a sync and refreshes the banner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK
                && requestCode == combineRequestCode) {
            getActivity().sendBroadcast(new Intent("com.health.person.update"));
        } else if (requestCode == calendarRequestCode) {
            requestCalendarSync();
            refreshNoticeBanner();
        }
    }

    /**
     * No-op denial handler for the notification request, matching the callback's Void parameter.
     */
    private static void ignoreResult(Void results) {
    }

    /**
     * The header's entrance strip and its divider, assigned in setupHeaderView; loadTopEntrance
     * checks both for null before using them.
     */
    private RecyclerView entranceList;
    private View entranceLine;
}
