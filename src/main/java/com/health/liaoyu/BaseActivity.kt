/*
 * Base activity that gives screens a single replaceable loading dialog, short toasts, a network
 * check and a page key used to tag the screen. onCreate builds the key from an "r" intent extra,
 * falling back to the class's simple name. getIntentJson can later prefix the key again from the
 * launch URI's "intent" JSON or "r" query parameter. showLoadingDialog and dismissLoadingDialog
 * share the loadingDialog field, and showing always dismisses first so a new dialog replaces the
 * old one.
 */
package com.health.liaoyu

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.health.liaoyu.utils.DialogUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import org.json.JSONObject
import java.net.URLDecoder

open class BaseActivity : RxFragmentActivity() {
    /**
     * The dialog last created by showLoadingDialog; dismissLoadingDialog sets it back to null once
     * dismissing succeeds.
     */
    private var loadingDialog: Dialog? = null
    // Page tag; an "r" value from the intent is prefixed to it
    @get:JvmName("pageKeyValue") @set:JvmName("assignPageKey")
    protected var pageKey = ""

    /**
     * Does nothing once the activity is finishing; any exception while dismissing, creating or
     * showing is swallowed, so the caller gets no signal that the dialog failed.
     */
    open fun showLoadingDialog(tips: String?) {
        if (isFinishing) {return
        }
        try {
            dismissLoadingDialog()

            // After dismissLoadingDialog this is normally null; it is still set only when that
            // dismiss threw and returned before clearing the field.
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
            }
            loadingDialog = DialogUtils.createLoadingDialog(this, tips)
            if (loadingDialog != null) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
        }

    }

    open fun showLoadingDialog() {
        showLoadingDialog("")
    }

    /**
     * Example: an "r" extra of "home" with pageKey preset to "Detail" gives "home_Detail", and
     * with no preset it gives "home"; with no "r" extra and an empty key, the class's simple name
     * is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                pageKey = if (!TextUtils.isEmpty(pageKey)) {
                    intent.getStringExtra("r") + "_" + pageKey
                } else {
                    intent.getStringExtra("r") + ""
                }
            }
        }
        if (pageKey == "") {
            pageKey = javaClass.simpleName
        }

    }

    open fun showToast(message: String?) = showToast(this, message)

    /**
     * Posts the toast to the main thread so it can be called from background callbacks.
     */
    open fun toastOnUiThread(message: String?) {
        runOnUiThread { showToast(this, message) }
    }

    /**
     * If dismiss throws, the method returns early and keeps the reference, so a later call tries
     * to dismiss it again.
     */
    open fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
                return
            }

            loadingDialog = null
        }
    }

    open fun getScreenWidth(): Int = resources.displayMetrics.widthPixels

    fun getPageKey(): String {
        return pageKey
    }

    /** The page's name for statistics; screens give their own, else it is the page key. */
    open fun getPageName(): String = getPageKey()

    /**
     * Returns the JSON decoded from the URL-decoded "intent" query parameter of the launch URI;
     * returns null with no intent, no data URI, no such parameter or a parse failure. As a side
     * effect it rewrites pageKey, and each call prefixes again, e.g. key "home" with JSON r "push"
     * becomes "push_home".
     */
    open fun getIntentJson(): JSONObject? {
        var j: JSONObject? = null
        if (intent == null) {
            return null
        }
        val uri = intent.data
        if (uri != null) {
            val ps = uri.getQueryParameter("intent")
            var tmp = ""
            if (ps == null) {
                tmp = if (TextUtils.isEmpty(pageKey)) {
                    uri.getQueryParameter("r").toString()
                } else {
                    uri.getQueryParameter("r") + "_" + pageKey
                }
                if (!TextUtils.isEmpty(tmp)) {
                    pageKey = tmp
                }
            } else {
                try {
                    val str = URLDecoder.decode(ps, "utf-8")
                    j = JSONObject(str)
                    if (!TextUtils.isEmpty(j!!.optString("r"))) {
                        tmp = if (TextUtils.isEmpty(pageKey)) {
                            j.optString("r")
                        } else {
                            j.optString("r") + "_" + pageKey
                        }
                    }

                    // When the JSON carries no non-empty "r", the URI's own "r" parameter is used
                    // instead.
                    if (TextUtils.isEmpty(tmp)) {
                        tmp = if (TextUtils.isEmpty(pageKey)) {
                            uri.getQueryParameter("r").toString()
                        } else {
                            uri.getQueryParameter("r") + "_" + pageKey
                        }
                    }
                    if (!TextUtils.isEmpty(tmp)) {
                        pageKey = tmp
                    }
                } catch (e: Exception) {
                }

            }
        }
        return j
    }

    /**
     * 检查网络是否连接
     */
    open val isNetworkConnected: Boolean
        get() {
            // Counts as connected only when an active network exists and reports connected,
            // available and the CONNECTED state; any failed check yields false.
            val mConnectivityManager = applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            return !(mNetworkInfo == null
                    || !mNetworkInfo.isConnected
                    || !mNetworkInfo.isAvailable
                    || mNetworkInfo.state != NetworkInfo.State.CONNECTED)
        }

    open fun hasNetwork(): Boolean {
        return isNetworkConnected
    }


    companion object {
        /**
         * Uses the application context rather than the activity and the short duration.
         */
        private fun showToast(activity: BaseActivity, message: String?) {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }
}
