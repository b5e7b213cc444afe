/*
 * Base activity that sets up a view binding for its subclasses and handles common page behavior.
 * onCreate fixes the class loaders of restored Bundles on Android 9 and 10 before the super call,
 * sets the content view through the binding delegate, styles the status bar and builds pageTitle.
 * onResume checks two managers' online status when cached data exists, shows or removes the
 * upgrade tip dialog based on AppMainActivity.stateAccessor.upgradeTip, and shows pending notices.
 * onPause hides those notices and the loading dialog. Results from activityResultLauncher go to
 * onActivityResultReceived.
 */
package com.health.liaoyu.new_liaoyu.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dylanc.viewbinding.base.ActivityBindingDelegate
import com.gyf.immersionbar.ImmersionBar
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.NoticeManager
import com.health.liaoyu.new_liaoyu.view.dialog.LoadingDialog
import com.health.liaoyu.new_liaoyu.view.dialog.UpgradeTipDialog

open class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * The binding can only be read after attachActivity has run in onCreate.
     */
    private val bindingHolder = ActivityBindingDelegate<VB>()
    /**
     * Kept across resumes so the same dialog fragment can be shown again instead of being created
     * again.
     */
    var upgradeDialog: UpgradeTipDialog? = null
    open val binding: VB
        get() = bindingHolder.binding


    private var loadingDialogHolder: LoadingDialog? = null
    open var pageTitle: String = "";// 当前页面名称

    protected val activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Registration happens during construction because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    init {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { result ->
                onActivityResultReceived(result.resultCode, result.data)
            })
    }

    /**
     * 这里修复了android 9,10版本bundle崩溃的bug
     * @param savedInstanceState Bundle?
     */
    private fun fixSavedStateClassLoader(savedInstanceState: Bundle?) {
        // A null bundle (a fresh launch, not a restore) skips the fix.
        savedInstanceState?.let { bundle ->
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                try {
                    // Each Bundle nested under the saved-state registry key is given the app's
                    // class loader, so its contents can be unparcelled.
                    bundle.classLoader = javaClass.classLoader
                    bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                        ?.let { inner ->
                            val iterator = inner.keySet()
                            iterator?.let { itit ->
                                for (key in iterator) {
                                    inner[key]?.let { it ->
                                        (it as? Bundle)?.classLoader = javaClass.classLoader
                                    }
                                }
                            }

                        }
                } catch (exception: java.lang.Exception) {
                    // Errors are only logged, so onCreate goes on.
                    LogUtils.log("savedInstanceState-bug" + exception.localizedMessage)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, which restores state from this bundle.
        fixSavedStateClassLoader(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Sets the content view through the delegate; binding is usable from here on.
        this.attachActivity()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
            .init()
        // Example: with extra "r" = "Home" and page name "Detail", pageTitle is "Home...Detail".
        // Without the extra it is "Detail". An empty page name leaves pageTitle as "".
        if (CommonUtils.getPageName(this).isNotEmpty()) {
            pageTitle = if (intent?.getStringExtra("r").isNullOrEmpty()) {
                CommonUtils.getPageName(this)
            } else {
                intent?.getStringExtra("r").toString() + "..." + CommonUtils.getPageName(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Online checks run only when cached data exists.
        val hasCache = CommonUtils.hasCachedData()
        if (hasCache) {
            AgoraManager.getInstance().checkOnlineStatus()
            NimClientManager.getInstance().checkOnlineStatus()
        }

        val accessor = AppMainActivity.stateAccessor
        if (accessor.upgradeTip != null) {
            // A null inner dialog means the fragment has not built its dialog yet, so a new
            // fragment is created and added. commitAllowingStateLoss avoids the exception thrown
            // when state is already saved.
            if (upgradeDialog?.dialog == null) {
                upgradeDialog = UpgradeTipDialog(accessor.upgradeTip ?: return)
                supportFragmentManager.beginTransaction().add(upgradeDialog ?: return, "").commitAllowingStateLoss()
            } else {
                // An existing but hidden dialog is shown again if its fragment is still added;
                // otherwise the fragment is added again.
                if (upgradeDialog != null && upgradeDialog?.dialog != null && upgradeDialog?.dialog?.isShowing == false) {
                    if (upgradeDialog?.isAdded == true) {
                        upgradeDialog?.dialog?.show()
                    } else {
                        supportFragmentManager.beginTransaction().add(upgradeDialog ?: return, "").commitAllowingStateLoss()
                    }
                }
            }
        } else {
            // With no tip pending, a visible dialog is dismissed and its reference dropped, so a
            // later tip builds a fresh one.
            if (upgradeDialog?.dialog != null && upgradeDialog?.dialog?.isShowing == true) {
                upgradeDialog?.dismiss()
                upgradeDialog = null
            }
        }
        // Pairs with dismissAll in onPause, so notices appear only while the page is in front.
        NoticeManager.getInstance()?.showPending()
    }

    override fun onPause() {
        super.onPause()
        NoticeManager.getInstance()?.dismissAll()
        dismissLoadingDialog()
    }

    /**
     * Safe-call chain: does nothing when no loading dialog or inner dialog exists.
     */
    fun dismissLoadingDialog() {
        loadingDialogHolder?.dialog?.dismiss()
    }

    /**
     * No-op by default; subclasses override this to handle results of launches made through
     * activityResultLauncher.
     */
    protected open fun onActivityResultReceived(resultCode: Int, data: Intent?) {
    }

    /**
     * Runs the delegate's setContentViewWithBinding on this activity; subclasses may override it
     * to change how the view is set.
     */
    open fun Activity.attachActivity() {
        with(bindingHolder) {
            this@attachActivity.setContentViewWithBinding()
        }
    }
}
