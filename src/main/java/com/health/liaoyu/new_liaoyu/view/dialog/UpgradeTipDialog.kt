/*
 * Shows an app-upgrade prompt from an UpgradeTipBean, displays its change notes, and lets the user
 * download and install the new APK. setupViews wires up the close and download buttons.
 * startDownload runs the download on the application's coroutine scope, and its three callbacks
 * switch to the main thread to toggle between the button and the progress views through
 * showDownloading. When the download finishes, the download button becomes an install button and
 * installApk is called right away. If the coroutine throws, UpgradeExceptionHandler restores the
 * button.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.UpgradeTipBean
import com.health.liaoyu.new_liaoyu.net.download.DownLoadUtils
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpgradeTipDialog() : NewBaseFragmentDialog(R.layout.dialog_upgrade_tip) {

    /**
     * Brings the download button back if the download coroutine throws, so the dialog does not
     * stay stuck showing progress.
     */
    class UpgradeExceptionHandler(private val dialog: UpgradeTipDialog)
        : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            dialog.showDownloading(false)
        }
    }

    private var upgradeTipBean: UpgradeTipBean? = null
    private var downLoadUtils: DownLoadUtils? = null
    /**
     * Set in setupViews; when true the close icon is hidden, and because the dialog is never
     * cancelable it then cannot be dismissed.
     */
    private var forceUpdate: Boolean = false

    /**
     * The bean is held only in this field, so a dialog built through the no-arg constructor has a
     * null bean.
     */
    constructor(upgradeTipBean: UpgradeTipBean?) : this() {
        this.upgradeTipBean = upgradeTipBean
    }

    private fun startDownload() {
        // A null bean or an empty URL stops here with a toast, before the views switch to progress
        // mode.
        if (upgradeTipBean?.url.isNullOrEmpty()) {
            ToastUtils.showLongToast(getString(R.string.down_load_url_null))
            return
        }
        // Progress mode is shown before launch; the failure callback, the finish callback and the
        // exception handler each switch back.
        showDownloading(true)
        (ActivityManager.Companion.getInstance().getApplication() as MyApplication).scope.launch(UpgradeExceptionHandler(this)) {
            // callbacks: download failed, progress update, download finished
            downLoadUtils?.download(
                    upgradeTipBean?.url ?: "",
                    CommonUtils.getApkPath(),
                    {
                        // On failure the button becomes a retry button that calls startDownload
                        // again, which repeats the URL check.
                        withContext(Dispatchers.Main) {
                            showDownloading(false)
                            view?.findViewById<TextView>(R.id.upgrade_download)?.text = getString(R.string.string_retry_download)
                            view?.findViewById<TextView>(R.id.upgrade_download)?.setOnClickListener {
                                startDownload()
                            }
                        }
                    },
                    { _, _, progress ->
                        withContext(Dispatchers.Main) {
                            // Progress is treated as a fraction: 0.37 becomes 37 for both the bar
                            // and the formatted text, and truncation turns 0.999 into 99.
                            val progressInt = (progress * 100).toInt()
                            view?.findViewById<ProgressBar>(R.id.upgrade_progress)?.progress = progressInt
                            view?.findViewById<TextView>(R.id.upgrade_progress_tv)?.text = activity?.application?.getString(R.string.string_download_progress)?.run {
                                String.format(this, progressInt)
                            }
                        }
                    },
                    { file ->
                        withContext(Dispatchers.Main) {
                            showDownloading(false)
                            view?.findViewById<TextView>(R.id.upgrade_download)?.text = getString(R.string.string_install)
                            view?.findViewById<TextView>(R.id.upgrade_download)?.setOnClickListener {
                                installApk(file)
                            }
                        }
                        // The install starts immediately, outside the Main context; the relabelled
                        // button lets the user start it again later.
                        installApk(file)
                    })
        }
    }

    private fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // From API 24 on, file URIs cannot be shared with other apps, so a content URI from the
        // FileProvider authority is used and the installer is granted read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = ActivityManager.Companion.getInstance().getCurrentActivity()?.let {
                FileProvider.getUriForFile(it, "com.health.liaoyu.fileprovider", file)
            }
            intent.apply {
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                setDataAndType(uri, "application/vnd.android.package-archive")
            }
        } else {
            intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
            )
        }
        // Started from whichever activity is current; if there is none, nothing is launched.
        ActivityManager.Companion.getInstance().getCurrentActivity()?.startActivity(intent)
    }

    /**
     * Swaps the download button and the progress bar with its text; lookups are null-safe because
     * callbacks can arrive after the view is gone.
     */
    private fun showDownloading(downloading: Boolean) {
        if (downloading) {
            view?.findViewById<TextView>(R.id.upgrade_download)?.let { CommonUtils.hide(it) }
            view?.findViewById<ProgressBar>(R.id.upgrade_progress)?.let { CommonUtils.show(it) }
            view?.findViewById<TextView>(R.id.upgrade_progress_tv)?.let { CommonUtils.show(it) }
        } else {
            view?.findViewById<TextView>(R.id.upgrade_download)?.let { CommonUtils.show(it) }
            view?.findViewById<ProgressBar>(R.id.upgrade_progress)?.let { CommonUtils.hide(it) }
            view?.findViewById<TextView>(R.id.upgrade_progress_tv)?.let { CommonUtils.hide(it) }
        }
    }

    override fun setupViews(view: View) {
        // Only a force_update of exactly 1 forces the upgrade; any other value leaves the close
        // icon available.
        forceUpdate = upgradeTipBean?.force_update == 1
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        downLoadUtils = DownLoadUtils()
        // Lets long change notes scroll inside the TextView instead of being cut off.
        requireView().findViewById<TextView>(R.id.upgrade_content_tv).movementMethod = ScrollingMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.upgrade_content_tv)?.text = upgradeTipBean?.changes ?: ""
        if (forceUpdate) {
            CommonUtils.hide(requireView().findViewById<ImageView>(R.id.upgrade_close))
        } else {
            CommonUtils.show(requireView().findViewById<ImageView>(R.id.upgrade_close))
            requireView().findViewById<ImageView>(R.id.upgrade_close).setOnClickListener {
                // Clears the upgrade tip through AppMainActivity.stateAccessor before dismissing;
                // dismissAllowingStateLoss does not throw if the host state has already been
                // saved.
                AppMainActivity.stateAccessor.setUpgradeTip(null)
                dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<TextView>(R.id.upgrade_download).setOnClickListener {
            startDownload()
        }
    }
}
