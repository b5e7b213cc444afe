/*
 * Base fragment that supplies toasts, a single loading dialog, login and network checks, and page
 * statistics. It reports its lifecycle under the class's simple name and derives pageName from the
 * "r" argument and getExtraTag.
 */
package com.health.liaoyu.fragement;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.BackHandledFragment;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PageStatistics;

import java.util.ArrayList;

/**
 * 基础fragment
 */
public class BaseFragment extends BackHandledFragment {
    /**
     * Simple class name, used as the key for every PageStatistics call.
     */
    private String tag = this.getClass().getSimpleName();
    public String pageName;
    private Dialog loadingDialog;

    public String getPageName() {
        return pageName;
    }

    protected void showToast(String text) {
        // Uses the application context, and only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // pageName is "r", then "r_extra", then the extra tag, then the class name, in that order.
        // For example, r "home" and extra tag "x" give "home_x".
        if (TextUtils.isEmpty(getExtraTag())) {
            if (getArguments() != null && getArguments().get("r") != null) {
                pageName = getArguments().getString("r");
            } else {
                pageName = this.getClass().getSimpleName();
            }
        } else {
            if (getArguments() != null && getArguments().get("r") != null) {
                pageName = getArguments().getString("r") + "_" + getExtraTag();
            } else {
                pageName = getExtraTag();
            }
        }
        PageStatistics.getInstance().onPageCreated(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageStatistics.getInstance().onPageDestroyed(tag);
    }

    public int getScreenWidth() {
        int screenWidth;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            // Returns 0 if the metrics cannot be read, for example when the fragment has no
            // activity.
            screenWidth = 0;
        }
        return screenWidth;
    }

    public boolean isUserLoggedIn() {
        return MyApplication.getInstance().isLogin();
    }

    public SnsEntity getSnsEntityById(int id) {
        UserAccount account = MyApplication.getInstance().getUserAccount();
        if (account == null)
            return null;
        ArrayList<SnsEntity> snsEntities = account.getSnsList();
        if (snsEntities == null || snsEntities.size() == 0)
            return null;
        for (SnsEntity snsEntity : snsEntities) {
            // Returns the first linked account whose type equals id, or null if there is none or
            // no user.
            if (snsEntity.getType() == id)
                return snsEntity;
        }
        return null;
    }

    public void showLoading(String msg) {
        // Any previous dialog is dismissed first, so only one loading dialog is tracked; failures
        // to show it are ignored.
        dismissLoading();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), msg);
        try {
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
        } catch (Exception e) {
        }
    }

    protected void dismissLoading() {
        // When the activity is gone or finishing, nothing is dismissed and loadingDialog stays
        // set.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming any fragment marks the app as in the foreground.
        MyApplication.getInstance().setInBackground(false);
        PageStatistics.getInstance().onPageResumed(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.getInstance().onPagePaused(tag);
    }

    public boolean isNetworkAvailable() {
        return BirthdayApi.isNetworkAvailable(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Empty by default, which leaves pageName to the "r" argument or the class name.
     */
    public String getExtraTag(){
        return "";
    }
}
