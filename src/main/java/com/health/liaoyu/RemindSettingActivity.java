/*
 * Runs the reminder settings screen. On every resume it reloads the account, asks the server for
 * the push flags, and fills the alarm time, ringtone list, toggles and notification rows from
 * PrefUtils. Each control writes its change straight back through PrefUtils, and a new alarm time
 * also reschedules the alarm through ActivityHelper. The ringtone list opens and closes by
 * changing its layout height in steps posted on the shared handler, with ringListExpanded
 * recording the finished state. Screens launched for a result come back through onActivityResult
 * under request codes 1, 2 and 256. When the screen is destroyed, its settings are uploaded to the
 * server.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.RingtoneAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.PopupTip;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.DownloadDialog;
import com.health.liaoyu.utils.NotificationChannels;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RingtoneHelper;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.SpringbackListView;
import com.health.liaoyu.view.TimePickerDialog;

import java.util.ArrayList;

public class RemindSettingActivity extends BaseActivity {
    private String tag = RemindSettingActivity.class.getSimpleName();
    /**
     * Ringtone entries taken from RingtoneHelper. The same list is handed to every RingtoneAdapter
     * built for ringList.
     */
    private ArrayList<RingtoneHelper.RingtoneItem> ringtones;
    private SpringbackListView ringList;
    /**
     * Created with the activity, so its posted animation steps run on the thread that builds the
     * activity.
     */
    private final Handler handler = new Handler();
    /**
     * Alarm time in minutes since midnight. For example, 450 is shown as 07:30, since 450/60 = 7
     * and 450%60 = 30.
     */
    private int alarmMinutes;
    private TextView ringNameView;
    /**
     * Set only when expandRingList has finished growing the list, and cleared only when
     * collapseRingList reaches height 0. It stays false while an expansion is still running.
     */
    private boolean ringListExpanded;
    private ToggleButton alwaysToggle;
    private TextView reminderModeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the inflated layout
        // pick it up.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_setting_layout);
        setTitle("提醒");
    }

    /**
     * Read fresh on each onResume. initToggles calls isLoggedIn on it, so it must be loaded before
     * loadRemindSettings runs.
     */
    private UserAccount userInfo;

    @Override
    protected void onResume() {
        super.onResume();
        userInfo = PrefUtils.getAccount(getApplicationContext());

        // Runs on every resume rather than once in onCreate, so changes made on other screens
        // appear when the user comes back, such as logging in or granting notifications.
        loadRemindSettings();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code that selectRingtone uses for the platform ringtone picker. Only
        // a non-null picked URI is saved, but the label is set to the system entry either way, and
        // then the list closes.
        if (resultCode == RESULT_OK && requestCode == 256) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (null != uri) {
                PrefUtils.setRingtone(getApplicationContext(), new RingtoneHelper.RingtoneItem("system", "系统铃声", uri.toString()));
            }
            ringNameView.setText("系统铃声");
            collapseRingList();
        }
        // Codes 1 and 2 are handled whatever the result code, so the screen refreshes even when
        // the launched screen returns cancelled.
        if (requestCode == 1) {
            updateNotifyVisibility();
        } else if (requestCode == 2) {
            // A stored mode of 1 picks the first label, and any other value picks the second.
            reminderModeView.setText(
                    PrefUtils.getReminderMode(this) == 1 ? "强提醒" : "传统提醒");
        }
    }

    private void loadRemindSettings() {

        // The request is asynchronous. The lines after this call set up the UI at once from cached
        // prefs. When the reply arrives, the "promotion" and "strategy_subscribe" params are
        // compared with 1, stored, and shown by running initToggles again. Errors are ignored, so
        // the cached values stay on screen.
        BirthdayApi.getPushSettings(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                // initToggles touches views, so the reply is dropped if the activity is closing or
                // the response is null.
                if (isFinishing() || baseResp == null) return;
                PrefUtils.setPushEnabled(RemindSettingActivity.this, Integer.parseInt(baseResp.getParam("promotion")) == 1);
                PrefUtils.setPushStrategy(RemindSettingActivity.this, Integer.parseInt(baseResp.getParam("strategy_subscribe")) == 1);
                // Toggles are checked again while their earlier listeners are still attached. Any
                // toggle whose state changes fires its old listener, which writes the new value
                // back to prefs.
                initToggles();
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onFinish() {

            }
        });
        // initToggles needs userInfo, which onResume sets before calling this method.
        initTimeAndRingtone();
        initToggles();
        setupWeixinReminder();
        updateNotifyVisibility();
        placeholder();
    }

    private void placeholder() {
    }

    /**
     * When notifications are allowed, it anchors a PopupTip on the rubbuish view and shows the
     * per-category rows while hiding notify_layout. When they are not allowed, it shows
     * notify_layout as a prompt and hides those rows. The always-notify row is hidden in both
     * cases. Every setVisibility call is paired with VdsAgent.onSetViewVisibility using the same
     * value.
     */
    public void updateNotifyVisibility() {
        boolean isEnabled = CommonUtils.isNotificationEnabled(this);
        if (isEnabled) {
            TextView rubbuish = (TextView) findViewById(R.id.rubbuish);
            PopupTip popup = new PopupTip(this);
            popup.show(rubbuish);
        } else {
            // The click listener is attached only in the disabled case. It stays on the view
            // later, but the view is then hidden.
            findViewById(R.id.notify_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);

                    // request code 1 refreshes this screen in onActivityResult
                    CommonUtils.openNotificationSettings(RemindSettingActivity.this, 1);
                }
            });
        }

        View notifyLayout = findViewById(R.id.notify_layout);
        notifyLayout.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(notifyLayout, isEnabled ? View.GONE : View.VISIBLE);
        View recommLayout = findViewById(R.id.ll_recomm_notify);
        recommLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(recommLayout, isEnabled ? View.VISIBLE : View.GONE);
        View luckyLayout = findViewById(R.id.ll_lucky_notify);
        luckyLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(luckyLayout, isEnabled ? View.VISIBLE : View.GONE);
        View funnyLayout = findViewById(R.id.ll_funny_notify);
        funnyLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(funnyLayout, isEnabled ? View.VISIBLE : View.GONE);
        View push_notify = findViewById(R.id.ll_push_notify);
        push_notify.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(push_notify, isEnabled ? View.VISIBLE : View.GONE);
        View push_strategy = findViewById(R.id.ll_push_strategy);
        push_strategy.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(push_strategy, isEnabled ? View.VISIBLE : View.GONE);
        View ll_always_notify = findViewById(R.id.ll_always_notify);
        ll_always_notify.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(ll_always_notify, View.GONE);
    }

    /**
     * Opens WebBrowserActivity on a fixed page. NO_HISTORY drops that page from the back stack
     * once the user leaves it, and SINGLE_TOP reuses the browser if it is already on top.
     */
    private void setupWeixinReminder() {
        findViewById(R.id.weixinReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                Intent intent = new Intent();
                intent.setClass(RemindSettingActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.reminder-app.example/a/wechat?src=setup");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(CommonUtils.getEnterAnim(RemindSettingActivity.this), CommonUtils.getExitAnim(RemindSettingActivity.this));
            }
        });
    }

    public void initTimeAndRingtone() {
        LinearLayout timeLayout = (LinearLayout) this.findViewById(R.id.setting_time_layout);
        final TextView timeView = (TextView) this.findViewById(R.id.alarm_time);
        alarmMinutes = PrefUtils.getAlarmMinutes(this.getApplicationContext());
        // %02d pads to two digits. For example, 65 minutes becomes "01:05".
        timeView.setText(String.format("%02d:%02d", alarmMinutes / 60, alarmMinutes % 60));
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The picker opens at the stored hour and minute taken from alarmMinutes.
                TimePickerDialog pickerDialog = new TimePickerDialog(RemindSettingActivity.this, alarmMinutes / 60, alarmMinutes % 60);
                pickerDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void getTime(int hour, int min, String time) {
                        timeView.setText(time);
                        // For example, 21:15 is stored as 21*60 + 15 = 1275.
                        alarmMinutes = hour * 60 + min;
                        PrefUtils.setAlarmMinutes(getApplicationContext(), alarmMinutes);
                        // Every change of alarm time also resets the quiet-time preference to the
                        // fixed value "00-00".
                        PrefUtils.setQuietTime(getApplicationContext(), "00-00");

                        // The alarm is rescheduled only after both prefs are written, so the
                        // refresh reads the new time.
                        ActivityHelper.refreshAlarm(RemindSettingActivity.this);
                    }
                });
            }
        });

        ringList = (SpringbackListView) this.findViewById(R.id.ringlist);
        ringtones = RingtoneHelper.getInstance().getRingtones();
        ringNameView = (TextView) this.findViewById(R.id.ring_name);
        ringNameView.setText(RingtoneHelper.getInstance().getCurrentRingtoneName(this.getApplicationContext()));
        // The adapter receives the current ringtone name as it is shown in ringNameView.
        ringList.setAdapter(new RingtoneAdapter(this, ringtones, ringNameView.getText().toString()));


        LinearLayout ringLayout = (LinearLayout) findViewById(R.id.alarm_sound_layout);
        // Each tap on the row toggles the list between open and closed, based on ringListExpanded.
        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                if (!ringListExpanded) {
                    expandRingList();
                } else {
                    collapseRingList();
                }
            }
        });

        // The row position goes straight to selectRingtone, which looks it up by index in
        // RingtoneHelper. The adapter's order must therefore match RingtoneHelper.getRingtone.
        ringList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);

                selectRingtone(i);
            }
        });
    }

    /**
     * Shrinks the list by 40 px per step, posting each next step 1 ms later on handler until the
     * height is 0, and then clears the flag. For example, a height of 440 px takes 11 steps.
     * Up-overscroll is turned off first.
     */
    void collapseRingList() {
        if (!ringListExpanded) return;
        ringList.setOverscrollUpEnabled(false);
        final Runnable step = new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams ringListParams = (ViewGroup.MarginLayoutParams) ringList.getLayoutParams();
                ringListParams.height -= 40;
                // Clamps a final step to 0, so that 25 px becomes 0 rather than -15. A negative
                // height would be read as a LayoutParams constant such as MATCH_PARENT (-1).
                if (ringListParams.height < 0) ringListParams.height = 0;
                ringList.requestLayout();
                if (ringListParams.height > 0) {
                    handler.postDelayed(this, 1);
                } else {
                    ringListExpanded = false;
                }
            }
        };
        step.run();
    }

    /**
     * Grows the list by 44 dp per step, posted 1 ms apart, until it holds at least 11 child views,
     * and then sets the flag. The number of steps therefore depends on how many rows fit in each
     * new height.
     */
    void expandRingList() {
        if (ringListExpanded) return;
        // 打开当前铃声列表
        ringList.setOverscrollUpEnabled(true);
        ringList.requestLayout();
        // Converts dp to pixels so each step is the same physical size on any screen density.
        final int ringHeight = CommonUtils.dpToPx(this, 44);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams ringListParams = (ViewGroup.MarginLayoutParams) ringList.getLayoutParams();
                ringListParams.height += ringHeight;
                ringList.requestLayout();
                // getChildCount counts only the row views currently laid out, not the adapter's
                // item count.
                if (ringList.getChildCount() < 11) {
                    handler.postDelayed(this, 1);
                } else {
                    ringListExpanded = true;
                }
            }
        };
        action.run();
    }
    /**
     * Handles three cases: the system entry opens the platform picker, a remote ringtone not yet
     * downloaded offers a download, and any other ringtone is applied at once.
     */
    private void selectRingtone(int index) {
        RingtoneHelper.RingtoneItem ring = RingtoneHelper.getInstance().getRingtone(index);
        if (RingtoneHelper.isSystemItem(ring)) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            // show the default ringtone entry
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            // hide the silent entry
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT , false);
            // preselect the default ringtone
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

            // NO_HISTORY keeps the picker out of the back stack once a result has been returned.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(intent, 256);
        } else {
            // In the download case, the ringtone pack is saved into the app's files directory. On
            // success only the adapter is rebuilt so the list reflects the download, and the user
            // must tap the ringtone again to apply it. Cancel does nothing.
            if (!RingtoneHelper.isBuiltinRingtone(ring) && !RingtoneHelper.isCustomRingtone(ring) && !ring.isDownloaded()) {
                String file = MyApplication.getInstance().getFilesDir().getPath() + "/ringtones.zip";

                new DownloadDialog(RemindSettingActivity.this, "提示", "需要从服务器下载铃声包，共9首，约700k,是否需要立即下载", "http://static.reminder-app.example/uploads/other/import/ringtones.zip",
                        file, new DownloadDialog.DownloadListener2() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Shows the error message reported by DownloadDialog as a long toast.
                        Toast toast =Toast.makeText(getApplicationContext(),errMsg, Toast.LENGTH_LONG);
                                    toast.show();
    VdsAgent.showToast(toast);
                    }

                    @Override
                    public void onSuccess() {
                        Toast toast = Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT);
                                    toast.show();
    VdsAgent.showToast(toast);
                        ringList.setAdapter(new RingtoneAdapter(RemindSettingActivity.this, ringtones,
                                ringNameView.getText().toString()));
                    }
                });
            } else {
                // The ringtone is applied and saved before the label changes and the list closes,
                // so the label always shows a stored choice.
                RingtoneHelper.getInstance().applyRingtone(getApplicationContext(), ring);
                PrefUtils.setRingtone(this.getApplicationContext(), ring);
                ringNameView.setText(ring.getName());

                collapseRingList();
            }
        }
    }



    /**
     * For each toggle, reads the stored pref, sets the checked state and attaches a listener that
     * writes changes back. It runs once from loadRemindSettings and again after the server reply,
     * and the second run replaces every listener.
     */
    private void initToggles() {
        ToggleButton thedayToggle = (ToggleButton) findViewById(R.id.thedayToggle);
        thedayToggle.setChecked(PrefUtils.getThedayEnabled(this.getApplicationContext()));
        // Besides saving the flag, this removes or creates the day notification channel so the
        // system channel follows the toggle.
        thedayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);

                PrefUtils.setThedayEnabled(getApplicationContext(), checked);
                if (!checked) {
                    NotificationChannels.removeDayChannel(RemindSettingActivity.this);
                } else {
                    NotificationChannels.createDayChannel(getApplicationContext());
                }
            }
        });

        ToggleButton viberToggle = (ToggleButton) findViewById(R.id.viberToggle);
        viberToggle.setChecked(PrefUtils.getViberEnabled(this));
        viberToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);

                PrefUtils.setViberEnabled(RemindSettingActivity.this, checked);
            }
        });

        alwaysToggle = (ToggleButton) findViewById(R.id.alwaysToggle);

        ToggleButton funnyToggle = (ToggleButton) findViewById(R.id.funnyToggle);
        funnyToggle.setChecked(PrefUtils.getFunnyEnabled(getApplicationContext()));
        funnyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);

                PrefUtils.setFunnyEnabled(getApplicationContext(), checked);
            }
        });

        final ToggleButton luckyToggle = (ToggleButton) findViewById(R.id.luckyToggle);
        boolean isLuckyEnable = PrefUtils.getLuckyEnabled(getApplicationContext());
        // Shown off for logged-out users even if the stored pref is true. The pref itself is not
        // changed here.
        luckyToggle.setChecked(userInfo.isLoggedIn() && isLuckyEnable);
        luckyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);

                // Only logged-in users can change the stored value. For others the toggle is set
                // back to off, and a dialog offers a button that opens LoginActivity.
                if (userInfo.isLoggedIn()) {
                    PrefUtils.setLuckyEnabled(getApplicationContext(), isChecked);
                } else {
                    luckyToggle.setChecked(false);
                    DialogUtils.showDialog(RemindSettingActivity.this, "", "每日运势推送是聊喻注册用户的特权功能，您可以在注册登录之后使用此功能", "去登录", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int i) {
                            Intent intent = new Intent();
                            intent.setClass(RemindSettingActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }
                    }, "知道了", null);
                }
            }
        });

        ToggleButton pushToggle = (ToggleButton) findViewById(R.id.pushNotification);
        pushToggle.setChecked(Boolean.valueOf(PrefUtils.getPushNotification(this)));
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);

                PrefUtils.setPushEnabled(RemindSettingActivity.this, checked);
            }
        });

        ToggleButton strategyToggle = findViewById(R.id.pushStrategy);
        strategyToggle.setChecked(Boolean.valueOf(PrefUtils.getPushStrategy(this)));
        strategyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);

                PrefUtils.setPushStrategy(RemindSettingActivity.this, isChecked);
            }
        });

        ToggleButton popToggle = (ToggleButton) findViewById(R.id.recommendPopNotification);
        popToggle.setChecked(Boolean.valueOf(PrefUtils.getRecommendPopNotification(this)));
        popToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                VdsAgent.onCheckedChanged(this, compoundButton, checked);

                PrefUtils.setRecommendPopNotification(RemindSettingActivity.this, checked);
            }
        });
    }

    /**
     * The sync-pending flag is cleared first and set to true only in the upload's onSuccess, so an
     * error or no reply leaves it false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefUtils.setSyncPending(getApplicationContext(), false);
        BirthdayApi.syncRemindSettings(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                PrefUtils.setSyncPending(getApplicationContext(), true);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
