/*
 * Shows the user's list of cared-for people with their birthdays, a card for the user's own
 * profile, and shortcuts to tags, anniversaries and batch deletion. Loading goes through
 * loadBirthdays, which fetches the self profile and the person list; showBirthdays then either
 * builds a fresh adapter or switches to the empty layout, and the search hint is chosen by how the
 * account sync turns out. A broadcast receiver, registered in onActivityCreated and unregistered
 * in onDestroy, triggers reloads or account refreshes. The loading flag blocks overlapping loads,
 * and lastRefreshTime throttles reloads from onResume. After each load, a reserve-wish screen may
 * be started for people whose birthdays are near.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.AddBirthActivity;
import com.health.liaoyu.AnniversaryListActivity;
import com.health.liaoyu.BatchDeleteBirthActivity;
import com.health.liaoyu.BirthdayDetailActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.ReserveWishActivity;
import com.health.liaoyu.SearchBirthActivity;
import com.health.liaoyu.TagBuddiesActivity;
import com.health.liaoyu.adapter.BirthListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.utils.AccountManager;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.LetterListView;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.util.DeviceInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BirthFragment extends BaseHomeFragment {

    /**
     * Factory with no arguments; the fragment builds all of its state in onCreateView and the load
     * methods rather than from a bundle.
     */
    public static BirthFragment newInstance() {
        BirthFragment fragment = new BirthFragment();
        return fragment;
    }

    /**
     * Search box in the list header, looked up by hand in onCreateView because it lives in
     * headerView, not in the view that ButterKnife binds; its hint is rewritten with the person
     * count.
     */
    TextView searchView;
    /**
     * The three shortcut labels exist both in rootView, bound here, and in headerView;
     * onCreateView gives both copies the same listener, so either copy works.
     */
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.tv_anni)
    TextView tvAnni;
    @BindView(R.id.lv)
    StickyListHeadersListView listView;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.listLayout)
    FrameLayout listLayout;
    @BindView(R.id.letterView)
    LetterListView letterView;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    /**
     * Replaced with a new instance on every non-empty load and null until then, which onShow
     * treats as a reason to load.
     */
    private BirthListAdapter adapter;
    private String logTag = "birthFragment";
    /**
     * Set by the care broadcast and consumed in setUserVisibleHint, which then asks the account
     * listener to refresh.
     */
    private boolean pendingRefresh = false;
    /**
     * Last list delivered by PersonLoader; onShow reuses it to redo the search hint without
     * reloading.
     */
    private ArrayList<Person> persons;

    /**
     * Reports a buddyTag statistics event with device info before opening the tag screen; shared
     * by the header and fixed tag labels.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ElogData elog = new ElogData();
            elog.entry = "buddyTag";
            elog.action = "tag_click";
            elog.deviceInfo = DeviceInfo.get();
            StatisticsManager.getInstance().report(MyApplication.getInstance().getApplicationContext(), elog);
            openTagBuddies();
        }
    };
    private View.OnClickListener anniClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            openAnniversaryList();
        }
    };
    /**
     * Reports a batchManage statistics event with device info before opening batch deletion.
     */
    private View.OnClickListener manageClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ElogData elog = new ElogData();
            elog.entry = "batchManage";
            elog.action = "batch_click";
            elog.deviceInfo = DeviceInfo.get();
            StatisticsManager.getInstance().report(MyApplication.getInstance().getApplicationContext(), elog);
            openBatchDelete();
        }
    };
    /**
     * Handles the three actions registered in onActivityCreated: a finished sync reloads, a care
     * change only marks a refresh as pending, and a delete refreshes the account listener at once.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A broadcast without an action is ignored, because a switch on a null String would
            // throw NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.birthday.birthsyncover":
                    // Cleared before reloading, so that a load still marked as running does not
                    // make loadBirthdays return early.
                    loading = false;
                    loadBirthdays();
                    break;
                case "com.health.person.care":
                    pendingRefresh = true;
                    break;
                case "com.health.person.delete":
                    AccountManager.AccountListener.getInstance().refresh();
                    break;
            }
        }
    };

    /**
     * Returns quietly when the fragment is detached, since the Intent needs an activity as its
     * context.
     */
    private void openTagBuddies() {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), TagBuddiesActivity.class);
        getActivity().startActivity(intent);
    }

    private void openBatchDelete() {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), BatchDeleteBirthActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Unlike the other two openers, this one starts the screen through the fragment's own
     * startActivity.
     */
    private void openAnniversaryList() {
        if (getActivity() == null)
            return;
        Intent intent = new Intent();
        intent.setClass(getActivity(), AnniversaryListActivity.class);
        startActivity(intent);
    }

    /**
     * Fills both copies of the self card, one reached through headerView and one through rootView.
     * Each gets the avatar, the name or a prompt to complete the profile when the name is empty,
     * and the birthday text or an empty string. Does nothing until onCreateView has created both
     * views.
     */
    private void refreshSelfCard() {
        if (headerView == null || rootView == null)
            return;
        // Captured by the click listeners below, so a click routes by the profile read at the last
        // refresh, not by a fresh read.
        final Person self = MyApplication.getInstance().getSelfPerson();
        CircleImageView headerAvatar = (CircleImageView) headerView.findViewById(com.health.liaoyu.R.id.avatar);
        TextView headerName = (TextView) headerView.findViewById(R.id.tv_name);
        TextView headerBirth = (TextView) headerView.findViewById(R.id.birth);
        CircleImageView fixedAvatar = (CircleImageView) rootView.findViewById(com.health.liaoyu.R.id.avatar);
        TextView fixedName = (TextView) rootView.findViewById(R.id.tv_name);
        TextView fixedBirth = (TextView) rootView.findViewById(R.id.birth);
        Glide.with(getContext()).load(self.getAvatar()).placeholder(R.drawable.default_avator).dontAnimate().into(headerAvatar);
        Glide.with(getContext()).load(self.getAvatar()).placeholder(R.drawable.default_avator).dontAnimate().into(fixedAvatar);
        headerName.setText(StringUtils.isEmpty(self.getName())
                ? "完善资料" : self.getName());
        fixedName.setText(StringUtils.isEmpty(self.getName())
                ? "完善资料" : self.getName());
        headerBirth.setText(self.hasBirthday()
                ? self.getBirthdayText()
                : "");
        fixedBirth.setText(self.hasBirthday()
                ? self.getBirthdayText()
                : "");
        // Routes by the captured profile: the detail screen with an empty uuid when a birthday is
        // set, the add screen otherwise.
        headerView.findViewById(R.id.self).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                if (self.hasBirthday()) {
                    intent.setClass(getActivity(), BirthdayDetailActivity.class);
                    intent.putExtra("uuid", "");
                } else {
                    intent.setClass(getActivity(), AddBirthActivity.class);
                    // TYPE_SELF opens the add screen for the user's own birthday.
                    intent.putExtra("type", AddBirthActivity.TYPE_SELF);
                }
                startActivity(intent);
            }
        });
        // Same routing as the header card, for the copy reached through rootView.
        rootView.findViewById(R.id.self).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                if (self.hasBirthday()) {
                    intent.setClass(getActivity(), BirthdayDetailActivity.class);
                    intent.putExtra("uuid", "");
                } else {
                    intent.setClass(getActivity(), AddBirthActivity.class);
                    intent.putExtra("type", AddBirthActivity.TYPE_SELF);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Both are set in onCreateView; refreshSelfCard and showEmptyState look views up through them,
     * and refreshSelfCard returns early while either is still null.
     */
    View headerView;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.birth_layout, null);
        headerView = inflater.inflate(R.layout.birth_header_view, null);
        ButterKnife.bind(BirthFragment.this, rootView);
        searchView = (TextView) headerView.findViewById(R.id.search);
        // Adds the header only when the list has no header yet.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        headerView.findViewById(R.id.search).setOnClickListener(view -> openSearch(view));


        letterView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Does nothing while there is no adapter or its letter index is empty. A letter
                // missing from the index is ignored. A found position p selects list position p +
                // 1, except 0, which selects the very top; for example, an index value of 5
                // selects position 6.
                if (adapter == null || adapter.getAlphaIndexer() == null || adapter.getAlphaIndexer().size() == 0)
                    return;
                HashMap<String, Integer> alphaIndexer = adapter.getAlphaIndexer();
                if (alphaIndexer != null && alphaIndexer.containsKey(s)) {
                    int position = alphaIndexer.get(s);
                    Log.e("test", "onTouchingLetterChanged: " + position);
                    if (position == 0)
                        listView.setSelection(0);
                    else
                        listView.setSelection(position + 1);
                }
            }
        });

        headerView.findViewById(R.id.tv_tag).setOnClickListener(tagClickListener);
        tvTag.setOnClickListener(tagClickListener);
        headerView.findViewById(R.id.tv_anni).setOnClickListener(anniClickListener);
        tvAnni.setOnClickListener(anniClickListener);
        headerView.findViewById(R.id.tv_manager).setOnClickListener(manageClickListener);
        tvManager.setOnClickListener(manageClickListener);
        return rootView;
    }

    private void openSearch(View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchBirthActivity.class);
        intent.putExtra("showTag", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the receiver for exactly the actions it handles. An exception is printed and
        // swallowed, which leaves the fragment without broadcast updates; onDestroy unregisters it
        // with the same guard.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.birthday.birthsyncover");
        filter.addAction("com.health.person.care");
        filter.addAction("com.health.person.delete");
        try {
            getActivity().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero means never refreshed; shouldRefresh restamps it with the current time whenever it
     * allows a refresh.
     */
    private long lastRefreshTime = 0;

    // Refresh again only on another day or after at least 6 hours
    private boolean shouldRefresh() {
        if (lastRefreshTime == 0)
            return true;
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(lastRefreshTime);
        int lastRefreshDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastRefreshHour = calendar.get(Calendar.HOUR_OF_DAY);
        boolean shouldRefresh = true;
        // Compares only day of month and hour. With the last refresh at 10:xx on the same day,
        // 15:xx gives 5 < 6 and no refresh, while 16:xx gives 6 and refreshes. A different day
        // always refreshes, even one hour later across midnight.
        if (currentDay == lastRefreshDay && Math.abs(lastRefreshHour - currentHour) < 6)
            shouldRefresh = false;
        if (shouldRefresh)
            lastRefreshTime = System.currentTimeMillis();
        return shouldRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stamps the time on the first resume, so the following shouldRefresh sees a current stamp
        // and the first resume does not load. Later resumes load once the day changes or six hours
        // have passed.
        if (lastRefreshTime == 0)
            lastRefreshTime = System.currentTimeMillis();
        if (shouldRefresh()) {
            loadBirthdays();
        }
    }

    /**
     * Can run before the views exist, so it waits for rootView. A pending care change then
     * triggers one account refresh, and the flag is cleared first so the refresh is not repeated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null)
            return;
        if (pendingRefresh) {
            pendingRefresh = false;
            AccountManager.AccountListener.getInstance().refresh();
        }
    }

    /**
     * Loads only when there is no adapter or it has no rows, then redoes the search hint from the
     * last list (skipped while persons is null) and refreshes the self card.
     */
    @Override
    public void onShow() {
        super.onShow();
        Log.e(logTag, "timeToShow: ");
        if (adapter == null || adapter.getCount() == 0) {
            loadBirthdays();
        }
        updateHintAfterSync(persons);
        refreshSelfCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set before a load starts and cleared when the load returns or fails, or by the sync
     * broadcast.
     */
    boolean loading = false;

    /**
     * Fetches the user's own profile. On a non-null result while the activity is alive, it saves
     * the profile through PrefUtils and redraws the self card. Errors and completion are ignored.
     */
    private void loadSelfPerson() {
        BirthdayApi.getSelfInfo(new ApiCallback<Person>() {
            @Override
            public void onSuccess(int errorCode, Person msg) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (msg != null) {
                    if (msg != null)
                        PrefUtils.saveSelfPerson(getActivity(), msg, true);
                    refreshSelfCard();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Returns at once while a list load is in flight. The self-profile request is started first
     * and is not guarded by the flag.
     */
    public void loadBirthdays() {
        if (loading)
            return;
        loadSelfPerson();
        // Set before the list request, so a second call made while it runs returns early.
        loading = true;
        PersonLoader.getInstance().load(2,
                new PersonLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<Person> list) {
                        // When the activity is gone or finishing, this returns before loading is
                        // cleared; in that case only the sync broadcast clears the flag.
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        dismissLoading();
                        loading = false;
                        // A null list leaves the current adapter and persons untouched.
                        if (list == null)
                            return;
                        // The list is stored, its size saved as the birthday count, rendered, and
                        // then checked for reserve wishes, in that order.
                        persons = list;
                        PrefUtils.saveBirthCount(list.size());
                        showBirthdays(list);
                        showReserveWishIfNeeded(list);
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        loading = false;
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        dismissLoading();
                        showToast("");
                    }
                });
    }

    /**
     * Skips when the stored reserve-wish marker equals today's date string or the year-month key,
     * which is year and month joined by a hyphen. Otherwise it collects people with at most 31
     * days left whose uuid is not among the wished ones. Anyone with 0 days left empties the
     * selection and stops the scan, so nothing is shown on a day when someone has a birthday. The
     * screen uses request code 1, which onActivityResult handles.
     */
    private void showReserveWishIfNeeded(ArrayList<Person> list) {
        SolarDate today = SolarDate.today();
        String key = today.getYear() + "-" + today.getMonth();
        boolean canReserve = true;
        if (today.toDateString().equals(PrefUtils.getString("reserve-wish")) || key.equals(PrefUtils.getString("reserve-wish")))
            canReserve = false;
        if (!canReserve)
            return;
        ArrayList<String> wished = PrefUtils.getWishedUuids();
        ArrayList<Person> matchers = new ArrayList<>();
        for (Person p : list) {
            if (p.getDaysLeft() == 0) {
                matchers.clear();
                break;
            }
            if (p.getDaysLeft() <= 31 && !wished.contains(p.getUuid())) {
                matchers.add(p);
            }

        }
        if (matchers.size() == 0)
            return;
        Intent i = new Intent(getActivity(), ReserveWishActivity.class);
        i.putExtra("persons", matchers);
        startActivityForResult(i, 1);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
    }

    /**
     * Null or empty lists switch to the empty layout with a "no friends to search" hint. Otherwise
     * it shows the list and letter bar, hides the empty layout, and builds a new adapter linked to
     * the letter bar before its data is set. Each visibility change is reported to VdsAgent right
     * after it is made.
     */
    private synchronized void showBirthdays(ArrayList<Person> list) {
        if (list == null || list.size() == 0) {
            showEmptyState();
            searchView.setHint("暂无好友供搜索");
            return;
        }
        listLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(listLayout, View.VISIBLE);
        letterView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(letterView, View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
        adapter = new BirthListAdapter(getActivity());
        adapter.setLetterView(letterView);
        adapter.setData(list);
        adapter.setShowHeader(true);
        listView.setAdapter(adapter);
        updateHintAfterSync(list);
    }

    /**
     * If the account listener already reports a sync, the plain count hint is used. Otherwise a
     * sync is started and its outcome picks the hint: success gives the plain hint, failure or
     * error gives the count-based one.
     */
    private void updateHintAfterSync(ArrayList<Person> list) {
        if (list == null)
            return;
        if (AccountManager.AccountListener.getInstance().isSynced()) {
            setSimpleHint(list);
        } else {
            AccountManager.AccountListener.getInstance().sync(new AccountManager.ContactSyncCallback() {
                @Override
                public void onSuccess() {
                    setSimpleHint(list);
                }

                @Override
                public void onFailure() {
                    setHintByCount(list);
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    setHintByCount(list);
                }
            });
        }
    }

    private void setSimpleHint(ArrayList<Person> list) {
        if (list == null)
            return;
        searchView.setHint(String.format("搜索%d位关心好友", list.size()));
    }

    /**
     * Only counts from 100 to 149 get a different text, which shows how many more people can be
     * added up to 150; for example, 120 people shows room for 30. Below 100 and from 150 up, the
     * plain count text is used.
     */
    private void setHintByCount(ArrayList<Person> list) {
        if (list == null)
            return;
        if (list.size() < 100)
            searchView.setHint(String.format("搜索%d位关心好友", list.size()));
        else if (list.size() < 150)
            searchView.setHint(String.format("共%d位关心好友，还可以添加%d位", list.size(), 150 - list.size()));
        else
            searchView.setHint(String.format("搜索%d位关心好友", list.size()));
    }

    /**
     * The reminder suggests adding people by hand only when both the saved preference and
     * ContactReader report contact permission; otherwise it invites the user to grant contact
     * access. The add button's listener is attached again on each call.
     */
    private void showEmptyState() {
        listLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listLayout, View.GONE);
        letterView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(letterView, View.GONE);

        emptyLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
        if (PrefUtils.hasContactPermission(getActivity())) {
            ContactReader reader = new ContactReader();
            if (reader.isPermissionGranted(getActivity())) {
                tvRemind.setText("暂未发现更多亲友生日，可尝试手动添加哦");
            } else {
                tvRemind.setText("开启通讯录授权后，可批量添加亲友生日哦");
            }
        } else {
            tvRemind.setText("开启通讯录授权后，可批量添加亲友生日哦");
        }
        rootView.findViewById(R.id.gotoadd).setOnClickListener(v -> openFindFriends(v));
    }

    /**
     * Static because it uses no fragment state; it only sends a go_find message through
     * AgoraMessenger.
     */
    private static void openFindFriends(View v) {
        VdsAgent.lambdaOnClick(v);
        AgoraMessenger.send("go_find", "go_find");
    }

    /**
     * Handles only a successful result for request code 1, which is the reserve-wish screen
     * started in showReserveWishIfNeeded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                CommonUtils.handleReserveWishResult(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
