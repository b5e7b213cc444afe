/*
 * Shows NoticeDialog popups on the activity held by ActivityTracker, and holds notices back while
 * the app is in the background. showNotice first dismisses every dialog it tracks. In the
 * foreground it then shows one new dialog, switching to the main thread through runOnUiThread if
 * needed; otherwise it queues the notice in pendingNotices. showPending later shows the queued
 * notices on whatever activity is current. One shared instance comes from getInstance.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import com.health.liaoyu.new_liaoyu.bean.NoticeMsgBean
import com.health.liaoyu.new_liaoyu.view.dialog.NoticeDialog

class NoticeManager {

    /**
     * Only the notice itself is queued; the activity filter and callback passed to showNotice are
     * not kept.
     */
    private var pendingNotices: MutableList<NoticeMsgBean> = mutableListOf()

    /**
     * Dialogs created by this manager; dismissAll empties the list, dismissing those still on
     * screen.
     */
    private var showingDialogs: MutableList<NoticeDialog> = mutableListOf()

    fun dismissAll() {
        if (showingDialogs.size > 0) {
            val iterator: MutableIterator<Dialog> = showingDialogs.iterator()
            while (iterator.hasNext()) {
                val dialog: Dialog = iterator.next()
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
                iterator.remove()
            }
        }
    }

    /**
     * isCheckIfSameActivity holds simple class names. If the current activity is, say,
     * ChatActivity and that name is in the list, the notice is dropped rather than queued, even
     * though earlier dialogs have already been dismissed.
     */
    fun showNotice(noticeMsgBean: NoticeMsgBean, isCheckIfSameActivity: List<String>?, onCallBack: NoticeCallback?) {
        dismissAll()
        val activity: Activity? = ActivityTracker.instance.currentActivity
        val noticeDialog: NoticeDialog?
        if (isCheckIfSameActivity != null) {
            for (checkIfSameActivity in isCheckIfSameActivity) {
                // With no current activity the left side is null, which never equals a name, so
                // the filter lets the notice through.
                if (activity?.javaClass?.simpleName.equals(checkIfSameActivity)) {
                    return
                }
            }
        }
        if (ActivityTracker.instance.isForeground) {
            // In the foreground with no current activity, no dialog is made, and the notice is
            // neither shown nor queued.
            noticeDialog = if (activity != null) {
                NoticeDialog(activity, noticeMsgBean)
            } else {
                null
            }

            if (noticeDialog != null) {
                showingDialogs.add(noticeDialog)
            }

            if (Thread.currentThread() != Looper.getMainLooper().thread) {

                if (activity != null) {
                    activity.runOnUiThread {
                        noticeDialog?.showAutoDismiss()
                        bindCallback(noticeDialog, onCallBack)
                    }
                }
            } else {
                noticeDialog?.showAutoDismiss()
                bindCallback(noticeDialog, onCallBack)
            }
        } else {
            pendingNotices.add(noticeMsgBean)
        }
    }

    /**
     * Each queued notice gets its own dialog, and dismissAll runs only at the start. Several
     * queued notices therefore show together, all without a click callback.
     */
    fun showPending() {
        dismissAll()
        if (pendingNotices.isNotEmpty()) {

            val iterator: MutableIterator<NoticeMsgBean> = pendingNotices.iterator()

            while (iterator.hasNext()) {

                val noticeMsgBean: NoticeMsgBean = iterator.next()

                val activity: Activity? = ActivityTracker.instance.currentActivity

                val noticeDialog: NoticeDialog?

                noticeDialog = if (activity != null) {
                    NoticeDialog(activity, noticeMsgBean)
                } else {
                    null
                }

                if (noticeDialog != null) {
                    showingDialogs.add(noticeDialog)
                }

                // Off the main thread with no activity, the notice stays queued; on the main
                // thread it is removed even when no dialog could be made.
                if (Thread.currentThread() != Looper.getMainLooper().thread) {

                    if (activity != null) {
                        activity.runOnUiThread {
                            noticeDialog?.showAutoDismiss()
                            bindCallback(noticeDialog, null)
                        }
                        // Removed here in the loop, not in the posted block, which runs after the
                        // loop has moved on.
                        iterator.remove()
                    }
                } else {
                    noticeDialog?.showAutoDismiss()
                    bindCallback(noticeDialog, null)
                    iterator.remove()
                }
            }
        }
    }

    private fun bindCallback(noticeDialog: NoticeDialog?, onCallBack: NoticeCallback?) {
        if (onCallBack != null && noticeDialog != null) {
            noticeDialog.setClickListener(CallbackAdapter(onCallBack))
        }
    }

    class CallbackAdapter(private val callback: NoticeCallback) : NoticeDialog.NoticeClickListener {
        override fun onClick() {
            callback.onCallback()
        }
    }

    companion object {
        @Volatile
        private var instance: NoticeManager? = null

        /**
         * The return type is nullable, yet the field is always set before it is returned.
         */
        fun getInstance(): NoticeManager? {
            if (instance == null) {
                //双重检测机制
                synchronized(NoticeManager::class.java) {
                    if (instance == null) {
                        instance = NoticeManager()
                    }
                }
            }
            return instance
        }
    }

    interface NoticeCallback {
        fun onCallback()
    }

}
