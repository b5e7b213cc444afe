/*
 * Drives a two-tab import screen built from hasBirthFragment and allFragment. setupTabs builds the
 * pager, hands both fragments permissionListener, and after 300 ms checks two stored flags. When
 * both are set, initRtm loads persons and asks for contacts permission, and checkPersons then
 * syncs them and feeds hasBirthFragment. Contacts the sync left unmatched go to matchBrdbEntries,
 * whose remote matches are shown in hasBirthFragment too. Without the flags both fragments show a
 * no-permission state until one of them fires permissionListener, which starts the same chain.
 */
package com.health.liaoyu;

import com.yanzhenjie.permission.AndPermission;
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.adapter.TitledFragmentAdapter;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.BrdbQueryResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.fragement.ImportAllFragment;
import com.health.liaoyu.fragement.ImportHasBirthFragment;
import com.health.liaoyu.utils.ActivityPresenter;
import com.health.liaoyu.utils.BirthdayQueryTask;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactSyncTask;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportActivity extends BaseFragmentActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Both are created in setupTabs and used by every later callback, so they must exist before
     * the delayed check runs.
     */
    ImportHasBirthFragment hasBirthFragment;//有生日的fragment
    ImportAllFragment allFragment;//全部的fragment


    /**
     * Both fragments receive this in setupTabs. When invoked, it shows a toast, stores both
     * contacts preference flags as true, shows ActivityPresenter, and starts the load through
     * initRtm.
     */
    OnPermissionDeniedListener permissionListener = new OnPermissionDeniedListener() {
        @Override
        public void onPermissionDenied() {
            showToast("需要先打开系统设置，授权管家访问通讯录哦~");
            PrefUtils.setContactsAuthorized(getApplicationContext(), true);
            PrefUtils.setContactsPromptConfirmed(getApplicationContext(), true);
            new ActivityPresenter(getApplicationContext()).show();
            initRtm();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must follow setContentView, since it finds tablayout and viewPager in the
        // inflated layout that setupTabs then uses.
        setContentView(R.layout.import_layout);
        ButterKnife.bind(this);

        setTitle("批量添加");
        setupTabs();
    }


    @OnClick(R.id.homeBack)
    public void doFinish() {
        finish();
    }

    private void setupTabs() {

        // 35 dp in pixels; at density 3.0 this is 105 px on each side of every tab.
        int tabIndicatorMargin = CommonUtils.dpToPx(this, 35);
        List<Fragment> fragments = new ArrayList<>();
        hasBirthFragment = ImportHasBirthFragment.newInstance();
        allFragment = ImportAllFragment.newInstance();
        hasBirthFragment.setAuthListener(permissionListener);
        allFragment.setImportCallback(permissionListener);


        // Page order: hasBirthFragment is page 0 and allFragment page 1, in the same order as the
        // two titles below.
        fragments.add(hasBirthFragment);
        fragments.add(allFragment);

        viewPager.setAdapter(new TitledFragmentAdapter(getSupportFragmentManager(), fragments, new String[]{"有生日", "全部"}));

        // Creates the tabs from the adapter, so it must follow setAdapter and precede
        // setTabIndicatorMargin, which edits those tab views.
        tablayout.setupWithViewPager(viewPager);

        setTabIndicatorMargin(tablayout, tabIndicatorMargin, tabIndicatorMargin);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                allFragment.refresh();
                hasBirthFragment.refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        scheduleSettingsCheck();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * Reaches TabLayout's private slidingTabIndicator field by reflection to get the strip holding
     * the tab views; if the field is not declared, it prints the trace and returns with nothing
     * changed. Each tab then loses its padding and takes an equal share of the width, with the
     * given margins.
     */
    public static void setTabIndicatorMargin(TabLayout tabLayout, int left, int right) {

        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;

        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);

            // Width 0 with weight 1 splits what the margins leave: two tabs with 105 px margins in
            // a 1080 px strip get (1080 − 420) / 2 = 330 px each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);

            child.invalidate();
        }


    }


    /**
     * The Handler uses the looper of the thread that creates it, here the UI thread from onCreate,
     * so the check runs there about 300 ms later. Loading starts only when both flags are true;
     * otherwise both fragments show no-permission and wait for permissionListener.
     */
    private void scheduleSettingsCheck() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean autoStartOn = PrefUtils.isAutoStartOn(getApplicationContext());
                boolean canWriteSettings = PrefUtils.canWriteSettings(getApplicationContext());
                if (autoStartOn && canWriteSettings) {
                    //已经有权限了，直接往下走
                    initRtm();
                } else {
                    hasBirthFragment.showNoPermission();
                    allFragment.showNoPermission();
                }
            }
        }, 300);
    }


    private void initRtm() {
        // The dialog spans the load. READ_CONTACTS is requested only after it, checkPersons runs
        // only on a grant, and a denial leaves the screen as it was.
        PersonLoader.getInstance().load(new PersonLoader.LoadCallback() {
            @Override
            public void onStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onLoaded(ArrayList<Person> persons) {
                // 成功之后,看看是否有增加的人员
                dismissLoadingDialog();
                AndPermission.with(ImportActivity.this)
                        .runtime().permission("android.permission.READ_CONTACTS")
                        .onGranted(permissions -> {
                            checkPersons(persons);
                        })
                        .onDenied(permissions -> {
                        })
                        .start();

            }
        });
    }


    private void checkPersons(ArrayList<Person> persons) {
        final ContactSyncTask task = new ContactSyncTask(ImportActivity.this, true, persons, new ContactSyncTask.ContactSyncCallback() {
            @Override
            public void onStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onSyncFinished(ArrayList<Person> persons, HashMap<String, Integer> addedNames, ArrayList<Person> unSynchedPerons) {
                // The sync may answer while the activity is finishing; the UI is then left alone.
                if (isFinishing()) return;

                dismissLoadingDialog();
                // Null or empty: both fragments show their empty view and no remote lookup starts.
                if (persons == null || persons.size() == 0) {
                    hasBirthFragment.showEmptyView();
                    allFragment.showEmptyView();
                } else {

                    // Keeps persons with a birthday that are not yet added: of three where one is
                    // added and one lacks a birthday, one remains.
                    ArrayList<Person> newPersons = new ArrayList<>();

                    for (Person person : persons) {
                        if (person.hasBirthday() && !person.isAdded()) {
                            newPersons.add(person);
                        }
                    }


                    hasBirthFragment.showPersons(newPersons);
                    if (unSynchedPerons != null && unSynchedPerons.size() != 0) {
                        matchBrdbEntries(persons, unSynchedPerons);
                    }
                }
            }
        });
        task.execute();
    }


    /**
     * Looks up the unsynced persons remotely. Each returned person is matched to local persons by
     * contact id. A match gets source yab, the returned update time, a show extra and possibly the
     * returned avatar, and matches not yet added go to hasBirthFragment. A null response or map,
     * an error, or the other events change nothing.
     */
    private void matchBrdbEntries(ArrayList<Person> persons, ArrayList<Person> unsync) {
        BirthdayQueryTask task = new BirthdayQueryTask(unsync);

        task.query(new BirthdayQueryTask.BrdbQueryCallback() {
            @Override
            public void onStart() {
                //Do Nothing
            }

            @Override
            public void onSuccess(BrdbQueryResp brdbQueryResp) {
                if (isFinishing()) return;

                if (brdbQueryResp == null || brdbQueryResp.getPersonMap() == null) return;
                Map<Long, Person> pmap = brdbQueryResp.getPersonMap();
                Set<Long> keys = pmap.keySet();
                Iterator it = keys.iterator();
                ArrayList<Person> addedLocalFriends = new ArrayList<>();
                while (it.hasNext()) {
                    Person person = pmap.get(it.next());
                    for (Person p1 : persons) {
                        if (p1.getContactId() == person.getContactId()) {
                            p1.setSource("yab");
                            p1.setUpdateTime(person.getUpdateTime());
                            String phone = p1.getPhone();
                            // Show text joins phone and birth text: phone 555 with birth text B
                            // gives 555 B, no phone gives B, and a phone without a birthday gives
                            // 555 and a trailing space.
                            String opposeStr;
                            if (p1.hasBirthday()) {
                                opposeStr = p1.getBirthText();
                            } else {
                                opposeStr = "";
                            }
                            if (!StringUtils.isEmpty(phone)) {
                                opposeStr = phone + " " + opposeStr;
                            }
                            p1.setExtra("show", opposeStr);
                            // An existing local avatar is never replaced.
                            if (StringUtils.isEmpty(p1.getAvatarUrl()) && StringUtils.isNotEmpty(person.getAvatarUrl())) {
                                p1.setAvatar(person.getAvatar());
                            }

                            if (!p1.isAdded()) {
                                addedLocalFriends.add(p1);
                            }
                        }
                    }
                }

                // A second showPersons call, after the one in checkPersons, with only the matched
                // persons not yet added.
                hasBirthFragment.showPersons(addedLocalFriends);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                //Do Nothing
            }

            @Override
            public void onFinish() {
                //Do Nothing
            }
        });
    }


}
