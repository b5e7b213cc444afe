/*
 * Settings screen for keeping a notification in the status bar. On creation it marks the setting
 * page as opened in the application, then routes taps. The two buttons only show a toast, the lock
 * and remind rows open a help page in the in-app browser, and the notify row goes to
 * RemindSettingActivity and closes this screen. Back navigation also leads to
 * RemindSettingActivity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.CommonUtils;

public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private Button closeNotifyButton;
    private Button openNotifyButton;
    private LinearLayout lockLayout;
    private LinearLayout notifyLayout;
    private LinearLayout remindLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notify_setting);

        // The flag is set on every creation of this screen, before any view is touched.
        MyApplication.getInstance().setNotifySettingOpened(true);
        initViews();
        setListeners();
    }

    public void initViews() {
        setTitle("通知栏常驻设置");
        titleText = (TextView) findViewById(com.health.liaoyu.R.id.content);
        // The HTML font tag colors only the percentage red; the rest of the sentence keeps the
        // default color.
        titleText.setText(Html.fromHtml("<font color = 'red'>85%</font>的用户开启了通知栏常驻"));
        closeNotifyButton = (Button) findViewById(R.id.bt_close_notify);
        openNotifyButton = (Button) findViewById(R.id.bt_open_notify);
        lockLayout = (LinearLayout) findViewById(R.id.ll_open_lock);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_open_notify);
        remindLayout = (LinearLayout) findViewById(R.id.ll_open_remind);
    }

    public void setListeners() {
        closeNotifyButton.setOnClickListener(this);
        openNotifyButton.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ids not listed in this switch fall through with no action.
        switch (v.getId()) {
            case R.id.bt_close_notify:
                // These two buttons change no state; they only report the choice with a toast.
                showToast("通知栏常驻 已关闭");
                break;
            case R.id.bt_open_notify:
                showToast("通知栏常驻 已开启");
                break;
            case R.id.ll_open_lock:
            case R.id.ll_open_remind:
                openHelpPage();
                break;
            case R.id.ll_open_notify:
                openRemindSettings();
                break;
        }
    }

    public void openHelpPage() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", CommonUtils.getNotifyHelpUrl());
        // FLAG_ACTIVITY_NO_USER_ACTION suppresses the onUserLeaveHint callback on this screen
        // while the browser opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    public void openRemindSettings() {
        Intent intent = new Intent(this, RemindSettingActivity.class);
        startActivity(intent);
        // Because this screen finishes here, leaving the remind settings does not come back to it.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the remind settings are then opened in its place.
        super.onBackPressed();
        openRemindSettings();
    }

    // The back key leads to the remind settings instead of just closing.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check uses the event's own key code. Any other key goes on to the default handling
        // below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            openRemindSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
