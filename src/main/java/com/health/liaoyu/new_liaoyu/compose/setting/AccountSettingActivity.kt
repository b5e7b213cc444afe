/*
 * Shows the account and security screen with Compose and routes the view's row callbacks to the
 * actions in this activity. onCreate sets the content, which assigns the activity-scoped
 * SettingViewModel to viewModel during composition, and then starts loadPhone, whose successful
 * request writes the phone into that model. copyPhone reads the phone back from the model.
 * switchTestUrl flips the environment flag on the application and in stored preferences.
 * confirmLogout asks before leaving the session. The replace-phone, clear-data and web pages are
 * opened straight from the lambdas given to SettingAccountView.
 */
package com.health.liaoyu.new_liaoyu.compose.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.session.SessionManager
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.InitWebViewActivity
import com.health.liaoyu.new_liaoyu.activity.SettingClearDataActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.setting.view.SettingAccountView
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.utils.ActivityStackUtils
import viewmodel.SettingViewModel

/**
 * "账号与安全": the bound phone, changing it, clearing data, the privacy policy and logging out.
 */
class AccountSettingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountSettingActivity::class.java))
        }
    }

    /**
     * Assigned only from inside setContent, so it stays null until the content first composes;
     * every use goes through a safe call, so reads and writes made before that do nothing.
     */
    private var viewModel: SettingViewModel? = null

    private fun loadPhone() {
        // Fetches the user profile, of which only the phone is used; a null phone is stored as an
        // empty string. Start and failure are ignored, so a failed request leaves the model's
        // phone as it was.
        GsonApiHolder().service.getUserInfo()
            .compose(ActivityTransformer(this))
            .subscribe(object : BaseObserver<UserSettingBean>() {
                override fun onStart() {
                }

                override fun onSuccess(t: UserSettingBean?) {
                    viewModel?.phone = t?.phone ?: ""
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    private fun copyPhone() {
        // Returns without a toast and without touching the clipboard when the model isn't assigned
        // yet or the phone is empty.
        val phone = viewModel?.phone ?: return
        if (phone.isEmpty()) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries a plain-text label and the phone as its text; the success toast follows
        // only after the clip is set.
        clipboard.setPrimaryClip(ClipData.newPlainText("phone", phone))
        ToastUtils.showShortToast(getString(R.string.copy_success))
    }

    /** Switches the test environment (the "isTestUrl" preference MyApplication reads at start). */
    private fun switchTestUrl() {
        val app = application as MyApplication
        // testUrl may be null, and "!= true" counts null as off, so the first tap turns the test
        // environment on. The new value is written both to the running application and to the
        // stored preference, and the toast names the state now set.
        val test = app.testUrl != true
        app.testUrl = test
        SpHelper.getInstance().put("isTestUrl", test)
        ToastUtils.showShortToast(getString(if (test) R.string.test_url_on else R.string.test_url_off))
    }

    /**
     * Cancel only dismisses. Confirm dismisses, starts the login screen, finishes every activity
     * in the stack and then clears the session with this activity, in that order.
     */
    private fun confirmLogout() {
        BaseTitleDialog(
            getString(R.string.logout),
            getString(R.string.logout_confirm_content),
            getString(R.string.logout_cancel),
            getString(R.string.logout),
            { it.dismiss() },
            { dialog ->
                dialog.dismiss()
                LoginStartActivity.start(this)
                ActivityStackUtils.finishAll(this)
                SessionManager.clearSessionAndFinish(this)
            }).show(supportFragmentManager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() scopes the model to this activity, so every recomposition gets the same
            // instance that loadPhone and copyPhone reach through the field.
            viewModel = viewModel<SettingViewModel>()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.qy_colorF5F7FC_night))
            ) {
                OrdinaryTitle(
                    title = stringResource(R.string.account_setting_title),
                    returnClick = { finish() })
                SettingAccountView(
                    onClipClick = { copyPhone() },
                    onIntentWeb = {
                        InitWebViewActivity.start(this@AccountSettingActivity, "https://m.health-app.example/agreement/privacy_policy.html")
                    },
                    onReplacePhoneClick = { ReplacePhoneActivity.start(this@AccountSettingActivity) },
                    onClearDataClick = { SettingClearDataActivity.start(this@AccountSettingActivity) },
                    onTestUrlClick = { switchTestUrl() },
                    confirmLogout = { confirmLogout() }
                )
            }
        }
        // Runs after setContent has been called; the phone reaches the screen only if the model
        // has been assigned when the response arrives.
        loadPhone()
    }
}
