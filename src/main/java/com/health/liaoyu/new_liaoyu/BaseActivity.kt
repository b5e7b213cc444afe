/*
 * The base activity that the screens here extend. In onCreate it first repairs class loaders in
 * the restored state, then picks a system-bar style from the runtime subclass, then builds
 * pageTag. onResume starts the clients when cached data exists, keeps an upgrade dialog in step
 * with the upgradeTip in AppMainActivity.stateAccessor, and shows pending notices. onPause
 * dismisses those notices and the loading dialog. It also offers a result launcher that forwards
 * to handleActivityResult, toast and loading helpers, and parseIntentJson, which reads a JSON
 * "intent" query parameter and can overwrite pageTag.
 */
package com.health.liaoyu.new_liaoyu

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.gyf.immersionbar.ImmersionBar
import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.new_liaoyu.activity.AlertTipsActivity
import com.health.liaoyu.new_liaoyu.activity.ImageBannerActivity
import com.health.liaoyu.new_liaoyu.activity.ImagePreViewActivity
import com.health.liaoyu.new_liaoyu.activity.NotifyTransitionActivity
import com.health.liaoyu.new_liaoyu.activity.PricePayActivity
import com.health.liaoyu.new_liaoyu.activity.SettingClearDataActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.AddBankCardActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.ConsultantSaveDataActivity
import com.health.liaoyu.new_liaoyu.compose.evaluation.EvaluationActivity
import com.health.liaoyu.new_liaoyu.compose.login.AuthCodeActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.setting.AccountSettingActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ReplacePhoneActivity
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.im.activity.ImChatCallVoiceActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.health.liaoyu.new_liaoyu.live.activity.LiveSendMsgActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.NoticeManager
import com.health.liaoyu.new_liaoyu.view.dialog.LoadingDialog
import com.health.liaoyu.new_liaoyu.view.dialog.UpgradeTipDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import org.json.JSONObject

open class BaseActivity : RxFragmentActivity() {

    /**
     * Created on the first showLoadingDialog call and reused after that; it is dismissed on pause
     * and on destroy but is never set back to null.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Kept across resumes so that onResume can show the same instance again, add it again, or drop
     * it.
     */
    private var upgradeDialog: UpgradeTipDialog? = null

    /**
     * Starts empty. onCreate sets it from the page name and the "r" extra, and parseIntentJson
     * overwrites it when its JSON carries "r".
     */
    open var pageTag: String = ""

    /**
     * A property initializer, so it is registered while the activity is constructed, before it is
     * started as the result API requires. Every result, cancelled ones included, reaches
     * handleActivityResult.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it.resultCode, it.data)
        }

    /**
     * No-op by default; subclasses override it to get the resultCode and data of launches made
     * through activityResultLauncher.
     */
    open protected fun handleActivityResult(resultCode: Int, data: Intent?) {}

    private fun showToastOnUi(context: BaseActivity, s: String?) {
        Toast.makeText(context.applicationContext, s, Toast.LENGTH_SHORT).show()
    }

    // On API 28/29 nested saved-state bundles may be restored without the app class loader
    private fun fixSavedStateClassLoader(savedInstanceState: Bundle?) {
        // A null bundle or any other API level skips the work. Only the outer bundle and the
        // direct Bundle children under the registry key get the loader; deeper nesting is left as
        // it is.
        if (savedInstanceState != null && (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P)) {
            try {
                savedInstanceState.classLoader = this::class.java.classLoader
                val savedData = savedInstanceState.getBundle(
                    "androidx.lifecycle.BundlableSavedStateRegistry.key"
                )
                savedData?.keySet()?.forEach {
                    val child = savedData[it]
                    if (child is Bundle) {
                        child.classLoader = this::class.java.classLoader
                    }
                }
            } catch (e: Exception) {
                // A failure is only logged, so onCreate carries on with the bundle as it was.
                LogUtils.log("savedInstanceState-bug" + e.localizedMessage)
            }
        }
    }

    /**
     * Repeated calls show the same dialog instance again.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because that call restores saved state from the bundle
        // and a later fix would come too late.
        fixSavedStateClassLoader(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Matches the runtime subclass, and the first matching branch wins. Any subclass not
        // listed falls to the else branch, which gives a grey status bar with fitsSystemWindows.
        when (this) {
            is NewImChatActivity -> {
                // Of all the branches, only this one turns on keyboard handling in ImmersionBar.
                ImmersionBar.with(this).statusBarDarkFont(true)
                    .transparentStatusBar()
                    .keyboardEnable(true).init()
            }

            is LoginStartActivity,
            is NewTalentDetailActivity,
            is NewLiveActivity,
            is AuthCodeActivity,
            is LiveSendMsgActivity,
                -> {
                ImmersionBar.with(this).statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .transparentStatusBar()
                    .init()
            }

            is SplashActivity,
            is PricePayActivity,
            is LiveGiftBottomActivity,
            is SettingClearDataActivity,
            is BalanceNotActivity,
            is AlertTipsActivity,
            is ImagePreViewActivity,
            is ImageBannerActivity,
                -> {
                // Transparent bars, but the content is not laid out full screen.
                ImmersionBar.with(this).transparentBar().fullScreen(false).init()
            }

            is ComSettingActivity,
            is AccountSettingActivity,
            is SystemMessageActivity,
            is NewMyAnswerHistoryActivity,
            is ConsultantSaveDataActivity,
            is AddBankCardActivity,
            is EvaluationActivity,
            is ReplacePhoneActivity,
                -> {
                ImmersionBar.with(this).statusBarDarkFont(true)
                    .statusBarColor(R.color.white_ffffff)
                    .fitsSystemWindows(true).init()
            }

            is ImChatCallVoiceActivity, is NotifyTransitionActivity -> {
                // Transparent bars with full-screen layout.
                ImmersionBar.with(this).transparentBar()
                    .fullScreen(true)
                    .init()
            }

            else -> {
                ImmersionBar.with(this).statusBarDarkFont(true)
                    .statusBarColor(R.color.color_eaeaea)
                    .fitsSystemWindows(true).init()
            }
        }

        // An empty page name leaves pageTag unchanged. Otherwise an "r" extra becomes its
        // prefix; for example r = "home" and page "chat" give "home...chat".
        if (CommonUtils.getPageName(this).isNotEmpty()) {
            pageTag =
                if (intent?.getStringExtra("r").isNullOrEmpty()) CommonUtils.getPageName(this) else "${
                    intent?.getStringExtra(
                        "r"
                    )
                }...${CommonUtils.getPageName(this)}"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed after super.onDestroy; the reference to it stays.
        loadingDialog?.dialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Paired with showPending in onResume, so notices hidden here come back in whichever
        // activity resumes next.
        NoticeManager.getInstance()?.dismissAll()
        dismissLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so initRtm and initAndLogin can run many times over an
        // activity's life.
        val hasCache = CommonUtils.hasCachedData()
        if (hasCache) {
            AgoraManager.getInstance().initRtm()
            NimClientManager.getInstance().initAndLogin()
        }

        // The state is shared by all activities, but each activity holds its own upgradeDialog.
        val state = AppMainActivity.stateAccessor
        if (state.upgradeTip != null) {
            // The dialog is created only while it has no live dialog. An existing instance whose
            // dialog is hidden is shown again, or added again once it has been removed.
            if (upgradeDialog?.dialog == null) {
                // If upgradeTip turns null between the check and this read, the return leaves
                // onResume early and showPending below is skipped.
                upgradeDialog = UpgradeTipDialog(state.upgradeTip ?: return)
                // Added under an empty tag with commit() rather than commitNow(), so the fragment
                // attaches asynchronously.
                supportFragmentManager.beginTransaction().add(upgradeDialog ?: return, "").commit()
            } else if (upgradeDialog != null && upgradeDialog?.dialog != null && upgradeDialog?.dialog?.isShowing == false) {
                if (upgradeDialog?.isAdded == true) upgradeDialog?.dialog?.show()
                else supportFragmentManager.beginTransaction().add(upgradeDialog ?: return, "").commit()
            }
        } else if (upgradeDialog != null && upgradeDialog?.dialog != null && upgradeDialog?.dialog?.isShowing == true) {
            upgradeDialog?.dismiss()
            upgradeDialog = null
        }

        NoticeManager.getInstance()?.showPending()
    }

    /**
     * Posted with runOnUiThread, so callers may use it from background threads; on the UI thread
     * it runs at once.
     */
    open fun showToast(hint: String?) {
        runOnUiThread {
            showToastOnUi(this, hint)
        }
    }

    /**
     * Hides the dialog but keeps it, so showLoadingDialog can reuse it.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dialog?.dismiss()
    }

    /**
     * Returns null when there is no intent, the URI lacks a non-empty "intent" parameter, or
     * CommonUtils.isValidJson rejects it. For example, "?intent={"r":"push"}" on page "chat" gives
     * pageTag "push...chat...".
     */
    open fun parseIntentJson(): JSONObject? {
        if (intent == null) return null;
        val uri = intent.data?.getQueryParameter("intent")
        var jsonObject: JSONObject? = null
        if (uri?.isNotEmpty() == true) {
            if (CommonUtils.isValidJson(uri)) {
                jsonObject = JSONObject(uri)
                if (jsonObject.optString("r").isNotEmpty()) {
                    // This format has a trailing "...", unlike the one built in onCreate, and it
                    // overwrites that tag whenever "r" is present.
                    pageTag =
                        "${jsonObject.optString("r")}...${CommonUtils.getPageName(this)}..."
                }
            }
        }
        return jsonObject
    }
}
