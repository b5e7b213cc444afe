/*
 * Gives screens a common lifecycle: before a subclass's own setup, onCreate resolves a page name
 * from the screen's tag and any "r" source sent with the launching intent, reports analytics
 * events carried in a deep-link URI, and starts an RTM login when the application has no client
 * yet. That resolved name is then passed to PageStatistics at create, resume, pause and destroy,
 * and every resume rechecks the RTM connection. Subclasses also share helpers for a full-screen
 * view dialog, a single loading dialog and long toasts.
 */
package com.health.liaoyu.app.ui.activity.base;

import android.app.ActionBar;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.utils.RTM.RtmManager;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PageStatistics;
import com.health.statistics.StatisticsAgent;
import com.health.statistics.statistics.LogUtils;
import com.noober.background.BackgroundLibrary;

import java.net.URLDecoder;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {

    private final String tag = BaseActivity.class.getName();
    static {
        // Lets AppCompat load vector drawables from resources on platform versions without native
        // vector support; being static, it runs once when the class loads, before any screen is
        // created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Dialog dialog;
    /**
     * Key for page statistics: onCreate replaces it with the resolved name, and that same string
     * is then passed to PageStatistics in all four lifecycle callbacks.
     */
    public String pageName = getClass().getSimpleName();
    /**
     * The "r" this page was opened with (where the user came from), "" when none was sent.
     */
    public String r = "";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and so before any subclass inflates its layout.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        // getActionBar() returns null for themes without an action bar; the resulting exception is
        // swallowed so such screens still start.
        try {
            ActionBar actionBar = this.getActionBar();
            actionBar.setIcon(R.color.transparent);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } catch (Exception e) {}

        if (getIntent() != null && getIntent().getStringExtra("r") != null) {
            r = getIntent().getStringExtra("r");
        }
        // The page name is built in steps: the screen's tag, then the "r" extra prefix from
        // handleIntentData, then any "r" from the URI in parseIntentParams, and finally the class
        // name if all of that left it empty.
        pageName = getPageName();
        handleIntentData();
        parseIntentParams();
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getSimpleName();
        }
        Log.d(tag, "r:" + pageName);
        initRtmLogin();
        //用户行为做统计，页面的统计
        PageStatistics.getInstance().onPageCreate(pageName);
    }


    /**
     * Creates and logs in the RTM client only when the application has none, in the order init,
     * reset, login; the online check after it runs on every screen creation, whether or not a
     * login was just started.
     */
    private void initRtmLogin() {
        if (MyApplication.getInstance().getRtmClient() == null) {
            RtmManager.getInstance().init();
            RtmManager.getInstance().reset();
            LogUtils.log(tag, "登录rtm");
            RtmManager.getInstance().login();
        }
        //检测是否在线并登录
        LogUtils.log(tag,"检测是否在线并登录");
        RtmManager.getInstance().checkOnlineAndLogin();
    }

    private void handleIntentData() {
        Uri uri = getIntent().getData();
        if ( uri != null) {
            try {
                // The "intent" query parameter is a URL-encoded JSON object; a missing parameter
                // or bad JSON throws, is ignored, and no event is sent.
                String intent = uri.getQueryParameter("intent");
                String urlDecode = URLDecoder.decode(intent, "utf-8");
                JSONObject params = new JSONObject(urlDecode);
                String umengEvent = params.optString("umengEvent");
                String umengLabel = params.optString("umengLabel");
                // An event is reported only when umengEvent is set; umengLabel is optional and
                // picks which onEvent overload is used, while GrowingIO gets only the event name.
                if (!TextUtils.isEmpty(umengEvent)) {
                    if (!TextUtils.isEmpty(umengLabel)) {
                        CommonUtils.onEvent(this, umengEvent, umengLabel);
                    }else {
                        CommonUtils.onEvent(this, umengEvent);
                    }
                    //growingio统计自定义事件
                    GrowingIO.getInstance().track(umengEvent);
                }
            } catch (Exception e) {

            }
        }

        // Prefixes the source: with pageName "Home" and extra r "push" the result is "push_Home";
        // with an empty pageName it is just "push".
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            if (!TextUtils.isEmpty(pageName)) {
                pageName = getIntent().getStringExtra("r") + "_" + pageName;
            } else {
                pageName = getIntent().getStringExtra("r");
            }
        }
    }

    public void showDialog(View view) {
        // Every call builds a new full-screen translucent dialog and stores it in dialog; the
        // window behind it is dimmed by half, and a touch outside the content view closes it.
        dialog = new  Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Shows one loading dialog with the given text; a dialog already showing is replaced.
     */
    public void showLoadingDialog(String tips) {
        // A finishing activity gets no dialog, since its window is about to go away.
        if (isFinishing()) {
            return;
        }
        // Dismissing first keeps at most one loading dialog referenced, so dismissLoadingDialog
        // always reaches the one on screen.
        dismissLoadingDialog();
        loadingDialog = DialogUtils.createLoadingDialog(this, tips);
        // A null from DialogUtils leaves nothing shown and loadingDialog null.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void showDefaultLoadingDialog() {
        showLoadingDialog("");
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                return;
            }
            loadingDialog = null;
        }
    }

    public void showToast(String message) {
        // Built on the application context, so the toast does not depend on this activity staying
        // alive.
        Toast toa = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toa.show();
        VdsAgent.showToast(toa);
    }

    @Override
    public View findViewById(int id){
        View view  = super.findViewById(id);
        return view;
    }

    /***
     * 解析intent 参数
     */
    public JSONObject parseIntentParams() {
        // Returns the JSON decoded from the URI's "intent" query parameter, or null when there is
        // no intent, no URI or decoding fails. Along the way it prefixes pageName with a source:
        // the JSON's "r" wins and the URI's own "r" query parameter is the fallback, each joined
        // as r + "_" + pageName, so JSON r "banner" on "Home" gives "banner_Home".
        if (getIntent() == null) return null;
        String r = "";
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            if (intent == null) {
                // Without an "intent" parameter, only the URI's "r" query parameter can name the
                // source.
                r = (TextUtils.isEmpty(pageName) ? uri.getQueryParameter("r") : uri.getQueryParameter("r") + "_" + pageName);
                if (!TextUtils.isEmpty(r)) {
                    pageName = r;
                }
            }
            try {
                String urlDecode = URLDecoder.decode(intent, "utf-8");
                JSONObject params = new JSONObject(urlDecode);
                if (!TextUtils.isEmpty(params.optString("r"))) {
                    r = (TextUtils.isEmpty(pageName)) ? params.optString("r") : params.optString("r") + "_" + pageName;
                }
                if (TextUtils.isEmpty(r)){
                    r =  (TextUtils.isEmpty(pageName))? uri.getQueryParameter("r") : uri.getQueryParameter("r") + "_" + pageName;
                }
                if (!TextUtils.isEmpty(r)){
                    pageName = r;
                }
                return params;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onUserLeaveHint() {
        // Android calls this when the user sends the task to the background by choice, such as
        // pressing Home; the flag is stored on MyApplication for other code to read.
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setUserLeaveHint(true);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The up arrow closes the screen, but the item is still passed to super and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(getApplicationContext());
        // The RTM connection is rechecked each time the screen comes to the front, not only at
        // creation.
        checkOnlineStatus();
        //用户行为做统计，页面的统计--onResume
        PageStatistics.getInstance().onPageResume(pageName);
    }

    public void checkOnlineStatus() {
        RtmManager.getInstance().checkOnlineAndLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPause(getApplicationContext());
        //用户行为做统计，页面的统计--onPause
        PageStatistics.getInstance().onPagePause(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //用户行为做统计，页面的统计---onDestroy
        PageStatistics.getInstance().onPageDestroy(pageName);
    }

    /**
     * Read once in onCreate, before the intent's "r" prefixes are applied; subclasses override
     * getPageTag or this method to set the statistics name.
     */
    public String getPageName(){
        return getPageTag();
    }

    /**
     * The name a screen reports its page statistics under; "" uses the class name.
     */
    public String getPageTag() {
        return "";
    }
}
