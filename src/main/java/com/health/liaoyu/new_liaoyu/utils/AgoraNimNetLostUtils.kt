/*
 * Registers, for an activity or a fragment, six lifecycle-bound LiveEventBus observers that keep a
 * shared reconnection bar in step with the Agora and NIM connection states. Lost events show the
 * bar and a retry button. Link events hide the button and the line. Login events set a message and
 * later hide the whole bar. The retry button calls reconnectAndReport, and getStatusText picks a
 * message for whichever client is down. Views are looked up by id on every event.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import com.umeng.analytics.MobclickAgent

/**
 * 网易云信和声网连接状态处理工具类
 * 用于统一处理各个Activity和Fragment中的网络状态变化
 */
object AgoraNimNetLostUtils {

    /**
     * 观察网络状态变化 - Activity版本
     * @param activity RxFragmentActivity实例
     */
    fun observeActivity(activity: RxFragmentActivity) {
        // 声网连接断开
        LiveEventBus.get("AgoraNetWorkLost", String::class.java).observe(activity, ActivityNetLostObserver(activity))
        // 声网重新连接
        LiveEventBus.get("AgoraNetWorkLink", String::class.java).observe(activity, ActivityNetLinkObserver(activity))
        // 声网重新登录
        LiveEventBus.get("AgoraNetWorkLogin", String::class.java).observe(activity, Observer<String> {
            // On login, the line and button are hidden first, as on a link event, so only the
            // message is left in the bar.
            activity.findViewById<View>(R.id.reconnection_line)!!.let { AppUtils.hide(it) }
            activity.findViewById<TextView>(R.id.click_reconnection_tv)!!.let { AppUtils.hide(it) }
            activity.findViewById<TextView>(R.id.reconnection_content)!!.text = activity.getString(2131821163)
            // The bar is hidden only after DelayedExecutor's 1L delay, so the message set above
            // shows first. The parent lookup uses ?., so a missing parent is skipped.
            DelayedExecutor().runAfter(1L) {
                activity.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
                    AppUtils.hide(it)
                }
            }
        })
        
        // 网易云信连接断开
        LiveEventBus.get("NimNetWorkLost", String::class.java).observe(activity, ActivityNimLostObserver(activity))
        // 网易云信重新连接
        LiveEventBus.get("NimNetWorkLink", String::class.java).observe(activity, ActivityNimLinkObserver(activity))
        // 网易云信重新登录
        LiveEventBus.get("NimLogin", String::class.java).observe(activity, Observer<String> {
            // The NIM login handler repeats the Agora one with the same message resource.
            activity.findViewById<View>(R.id.reconnection_line)!!.let { AppUtils.hide(it) }
            activity.findViewById<TextView>(R.id.click_reconnection_tv)!!.let { AppUtils.hide(it) }
            activity.findViewById<TextView>(R.id.reconnection_content)!!.text = activity.getString(2131821163)
            DelayedExecutor().runAfter(1L) {
                activity.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
                    AppUtils.hide(it)
                }
            }
        })
    }

    /**
     * 观察网络状态变化 - Fragment版本
     * @param fragment Fragment实例
     */
    fun observeFragment(fragment: Fragment) {
        // 声网连接断开
        LiveEventBus.get("AgoraNetWorkLost", String::class.java).observe(fragment, FragmentNetLostObserver(fragment))
        // 声网重新连接
        LiveEventBus.get("AgoraNetWorkLink", String::class.java).observe(fragment, FragmentNetLinkObserver(fragment))
        // 声网重新登录
        LiveEventBus.get("AgoraNetWorkLogin", String::class.java).observe(fragment, Observer<String> {
            // Using ?. followed by !! still throws when the fragment has no view, so these events
            // must arrive while its view exists.
            fragment.view?.findViewById<View>(R.id.reconnection_line)!!.let { AppUtils.hide(it) }
            fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)!!.let { AppUtils.hide(it) }
            fragment.view?.findViewById<TextView>(R.id.reconnection_content)!!.text = fragment.getString(2131821163)
            // The delayed hide reads fragment.view again when it runs; if the view is gone by
            // then, the hide is skipped.
            DelayedExecutor().runAfter(1L) {
                fragment.view?.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
                    AppUtils.hide(it)
                }
            }
        })
        
        // 网易云信连接断开
        LiveEventBus.get("NimNetWorkLost", String::class.java).observe(fragment, FragmentNimLostObserver(fragment))
        // 网易云信重新连接
        LiveEventBus.get("NimNetWorkLink", String::class.java).observe(fragment, FragmentNimLinkObserver(fragment))
        // 网易云信重新登录
        LiveEventBus.get("NimLogin", String::class.java).observe(fragment, Observer<String> {
            fragment.view?.findViewById<View>(R.id.reconnection_line)!!.let { AppUtils.hide(it) }
            fragment.view?.findViewById<TextView>(R.id.click_reconnection_tv)!!.let { AppUtils.hide(it) }
            fragment.view?.findViewById<TextView>(R.id.reconnection_content)!!.text = fragment.getString(2131821163)
            DelayedExecutor().runAfter(1L) {
                fragment.view?.findViewById<LinearLayout>(R.id.reconnection_parent)?.let {
                    AppUtils.hide(it)
                }
            }
        })
    }

    /**
     * 重新连接和发送统计事件
     */
    fun reconnectAndReport() {
        // Each reported event carries the value 1 under its own key.
        val agoraTime = 1
        // Both clients are restarted only when AppUtils.hasCachedData() is true; otherwise the
        // call only reports.
        if(AppUtils.hasCachedData()) {
            AgoraManager.getInstance().initRtm(true)
            NimClientManager.getInstance().reconnect(true)
        }
        // At most one event is logged per call. The Agora event wins while Agora is down, the NIM
        // event is logged only when Agora is up and NIM is down, and nothing is logged when both
        // are up.
        if (!AgoraManager.getInstance().isConnected) {
            MobclickAgent.onEventObject(ActivityManager.getInstance().getCurrentActivity(), "agora_reconnect", mapOf("agora_reconnect" to agoraTime))
        } else if (!NimClientManager.getInstance().isConnected()) {
            MobclickAgent.onEventObject(ActivityManager.getInstance().getCurrentActivity(), "netease_reconnect", mapOf("netease_reconnect" to agoraTime))
        }
    }

    /**
     * 获取网络状态文本
     * @return 返回相应的网络状态提示文本
     */
    fun getStatusText(): String {
        // The both-down case must come first, or the Agora-only branch would match it. For
        // example, Agora down and NIM up gives 2131821161, and both up gives an empty string.
        return when {
            !AgoraManager.getInstance().isConnected && !NimClientManager.getInstance().isConnected() -> AppUtils.getActivityString(2131821164)
            !AgoraManager.getInstance().isConnected -> AppUtils.getActivityString(2131821161)
            !NimClientManager.getInstance().isConnected() -> AppUtils.getActivityString(2131820887)
            else -> ""
        }
    }
}
