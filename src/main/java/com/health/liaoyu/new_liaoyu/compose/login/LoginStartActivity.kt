/*
 * Shows the Compose login start screen and allows login only after the user ticks the agreement
 * checkbox, whose state lives in LoginStartModel. The first tick stores privacy consent, notifies
 * the app start handler and calls appStart. If consent is already stored, onCreate calls appStart
 * directly. The startup response may show a two-button dialog whose buttons pass their URIs to
 * UriJumper, and may carry a URI that is also passed to UriJumper. The screen finishes itself when
 * a "KillGuideForNew" string event arrives.
 */
package com.health.liaoyu.new_liaoyu.compose.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.InitWebViewActivity
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.compose.login.view.LoginStartView
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginStartModel
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.LiveEventHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class LoginStartActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginStartActivity::class.java))
        }
    }

    /**
     * Assigned inside the setContent lambda, so it is null until the first composition; the
     * callbacks read it with safe calls.
     */
    private var viewModel: LoginStartModel? = null

    private fun appStart() {
        GsonApiHolder().service.appStart()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppStarBean>() {
                override fun onSuccess(bean: AppStarBean?) {
                    bean?.also {
                        it.alert?.apply {
                            // Action 0 drives the cancel button and action 1 the confirm button; a
                            // missing action gives an empty label and an empty URI to UriJumper.
                            val titleDialog = BaseTitleDialog(
                                title = title ?: "", content = body ?: "",
                                cancelText = actions?.getOrNull(0)?.label ?: "",
                                confirm = actions?.getOrNull(1)?.label ?: "",
                                onCancelClick = { dialog ->
                                    UriJumper(actions?.getOrNull(0)?.uri ?: "", "").handleUri()
                                    dialog.dismiss()
                                }, onConfirm = { dialog ->
                                    UriJumper(actions?.getOrNull(1)?.uri ?: "", "").handleUri()
                                    dialog.dismiss()
                                }
                            )
                            // Committing with state loss allowed means the dialog is still added
                            // if the response arrives after the activity state was saved.
                            this@LoginStartActivity.supportFragmentManager.beginTransaction()
                                .add(titleDialog, "").commitAllowingStateLoss()
                        }
                        // Handled after the alert, so a response can both show the dialog and
                        // route a URI; an empty URI is skipped.
                        it.uri?.apply {
                            if (isNotEmpty()) {
                                UriJumper(this, "").handleUri()
                            }
                        }
                    }
                }

                // Failures are ignored: no dialog is shown and no URI is routed.
                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * The body runs only while consent is unstored, and it stores consent first, so later ticks
     * skip both the handler call and the request.
     */
    private fun enterAppOnce() {
        if (!AppPrefs.isPrivacyAgreed()) {
            AppPrefs.setPrivacyAgreed(true)
            ActivityManager.getInstance().getAppStartHandler().onPrivacyAgreed()

            appStart()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            viewModel = viewModel()
            LoginStartView(
                onLoginClick = {
                    if (viewModel?.isAgreeLogin == true)
                        AuthCodeActivity.start(this)
                    else
                        ToastUtils.showLongToast(getString(R.string.login_agree_tips))
                },
                onPrivacyClick = { InitWebViewActivity.start(this, "https://m.health-app.example/agreement/privacy_policy.html") },
                onAgreeLoginClick = {
                    CommonUtils.setFlagOne(!(viewModel?.isAgreeLogin ?: false))
                    viewModel?.also {
                        // Example: with isAgreeLogin false, setFlagOne gets true, the model
                        // becomes true, and enterAppOnce runs.
                        it.isAgreeLogin = !(viewModel?.isAgreeLogin ?: false)
                    }
                    if (viewModel?.isAgreeLogin == true) {
                        enterAppOnce()
                    }
                },
                onUserAgreementClick = { InitWebViewActivity.start(this, "https://m.health-app.example/agreement/user_agreement.html") }
            )
        }
        ActivityManager.getInstance().addActivityClass(LoginStartActivity::class.java)
        LiveEventHelper.observeString("KillGuideForNew", this) { this.finish() }
        // A returning user with stored consent gets the request here, because enterAppOnce does
        // nothing for them; a first-time user gets it from enterAppOnce instead, so each instance
        // makes the request at most once.
        if (AppPrefs.isPrivacyAgreed()) {
            appStart()
        }
    }

}
