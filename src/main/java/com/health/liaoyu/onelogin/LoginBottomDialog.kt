/*
 * A bottom-sheet login dialog that offers message, password, Weibo and QQ entry points, plus
 * password recovery and a help path that copies a QQ group number and opens QQ after a countdown.
 * Callers build it through newInstance so the LoginInterFace callback is set before it is shown.
 * onCreate sets up the Weibo SDK, onActivityCreated wires every button, and onActivityResult
 * forwards third-party login results to the Tencent listener and the Weibo SSO handler. The
 * countdown lives in the companion, so its dialog, views and remaining seconds are shared by all
 * instances.
 */
package com.health.liaoyu.onelogin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.FindPasswordActivity
import com.health.liaoyu.FindPasswordByEmailActivity
import com.health.liaoyu.FindbackUserActivity
import com.health.liaoyu.LoginActivity
import com.health.liaoyu.LoginByAccountActivity
import com.health.liaoyu.R
import com.health.liaoyu.entity.SnsEntity
import com.health.liaoyu.fragement.BottomDialog
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.AppUtils
import com.health.liaoyu.utils.DialogCallbacks
import com.health.liaoyu.utils.DialogUtils
import com.health.liaoyu.utils.QqLoginHelper
import com.health.liaoyu.utils.StringUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

class LoginBottomDialog : BottomDialog() {

    companion object {
        /**
         * Only one countdown dialog exists at a time; it is non-null while a countdown is running
         * and is cleared on cancel or when it finishes.
         */
        private var countdownDialog: Dialog? = null
        private var titleView: TextView? = null
        private var messageView: TextView? = null
        private var countdownView: TextView? = null
        /**
         * Seconds left before QQ opens; every path that ends a countdown puts it back to 3 so the
         * next run starts fresh.
         */
        private var countdownSeconds = 3

        @JvmStatic
        fun newInstance(loginInterFace: LoginInterFace): LoginBottomDialog {
            val loginBottomDialog = LoginBottomDialog()
            loginBottomDialog.loginInterFace = loginInterFace
            return loginBottomDialog
        }


        /**
         * Each call lowers the seconds by one and schedules the next tick one second later, so the
         * method calls itself until the count reaches zero. Trace: first call 3→2, after 1s shows
         * 2 and recurses →1, after 1s shows 1 and recurses →0, after 1s QQ opens, about three
         * seconds after the first call. The dialog and its views are only built on the first call
         * of a run.
         */
        fun startCountdown(context : Activity) {
            if (countdownDialog == null) {
                countdownDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)

                val view =
                    context.layoutInflater.inflate(R.layout.dialog_countdown, null)
                titleView = view.findViewById<View>(R.id.tv_title) as TextView
                messageView = view.findViewById<View>(R.id.tv_countdown_message) as TextView
                countdownView = view.findViewById<View>(R.id.tv_countdown) as TextView
                titleView?.visibility = View.GONE
                messageView?.text = "QQ群号已经成功复制"
                countdownView?.text = "3秒后打开QQ"
                val lp = countdownDialog?.window?.attributes
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
                lp?.height = WindowManager.LayoutParams.MATCH_PARENT  // 高度
                lp?.x = 0
                lp?.y = 0
                lp?.gravity = Gravity.CENTER
                lp?.dimAmount = 0.5f
                countdownDialog?.window?.attributes = lp
                countdownDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                countdownDialog?.setContentView(view)
                // 点击外部区域时关闭对话框
                countdownDialog?.setCanceledOnTouchOutside(true)
                // The identity check keeps a cancel of an older dialog from clearing state that
                // belongs to a newer countdown.
                countdownDialog?.setOnCancelListener {
                    if (countdownDialog === it) {
                        countdownDialog = null
                        countdownSeconds = 3
                    }
                }
                countdownDialog?.show()
            }
            // 减少秒数
            countdownSeconds--

            // 使用 Handler 延迟执行更新视图和倒计时逻辑
            val dialog = countdownDialog
            Handler().postDelayed({
                // If the user cancelled, or a new dialog replaced this one, the stale tick stops
                // here and does not recurse or open QQ.
                if (dialog !== countdownDialog) return@postDelayed
                if (countdownSeconds == 0) {
                    // 倒计时结束
                    val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
                    // Starts QQ through the launch intent the package manager returns for its
                    // package.
                    context.startActivity(intent)

                    countdownDialog?.dismiss()
                    countdownDialog = null
                    countdownSeconds = 3 // 重置倒计时秒数
                } else {
                    countdownView?.text = "${countdownSeconds}秒后打开QQ"
                    // 继续倒计时
                    startCountdown(context)
                }
            }, 1000) // 每秒钟执行一次
        }

    }

    var showLoginMsg = true
    private var showOtherLogin = true
    private var showPwdLogin = true
    var loginInterFace: LoginInterFace? = null

    /**
     * Supplies the layout that the BottomDialog base class inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_bottom_login
    }

    override fun initViews(view: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets up the Weibo SDK with the app key, redirect URL and scope list before the SSO
        // handler is created from the same activity.
        WbSdk.install(
            activity, AuthInfo(
                activity, "YOUR_WEIBO_APP_KEY",
                "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write"
            )
        )
        ssoHandler = SsoHandler(activity)
    }

    /**
     * Declared after onCreate but set to null at construction, which comes before onCreate, so the
     * assignment in onCreate is kept.
     */
    private var ssoHandler: SsoHandler? = null

    /**
     * Visibility and click handlers are applied here because the view from getLayoutId exists by
     * now; requireView throws if it does not.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (showLoginMsg) {
            requireView().findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
        }
        if (showPwdLogin) {
            requireView().findViewById<TextView>(R.id.tv_pwd).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_pwd).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_weibo)
            .setOnClickListener {
                CommonUtils.onEvent(context, "click_qq_weibo", "weibo")
                // Weibo login is left to the host through the callback passed to newInstance;
                // nothing happens if none was set.
                loginInterFace?.customLogin()
            }
        requireView().findViewById<TextView>(R.id.tv_qq)
            .setOnClickListener {
                CommonUtils.onEvent(context, "click_qq_weibo", "weibo")
                resetCountdown()
            }
        requireView().findViewById<TextView>(R.id.tv_msg)
            .setOnClickListener {
                val intent = Intent()
                // When context is null the intent has no target class but is still passed to
                // startActivity.
                context?.let { it1 -> intent.setClass(it1, LoginActivity::class.java) }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("fromStart", true)
                intent.putExtra("fromLogin", true)
                startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.tv_pwd)
            .setOnClickListener {
                val intent =
                    Intent(context, LoginByAccountActivity::class.java)
                intent.putExtra("fromStart", true)
                startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.tv_forget_pwd)
            .setOnClickListener {
                DialogUtils.showListDialog(
                    context,
                    "选择",
                    arrayOf<String>("手机号找回密码", "邮箱号找回密码"),
                    object : DialogCallbacks.DialogClickListener {
                        override fun onClick(which: Int) {
                            val intent = Intent()
                            // Index 0 is recovery by phone and 1 is recovery by email; any other
                            // index returns without starting anything.
                            when (which) {
                                0 -> {
                                    CommonUtils.onEvent(context, "click_phone_email", "phone")
                                    context?.let { intent.setClass(it, FindPasswordActivity::class.java) }
                                }
                                1 -> {
                                    CommonUtils.onEvent(context, "click_phone_email", "email")
                                    context?.let { intent.setClass(it, FindPasswordByEmailActivity::class.java) }
                                }
                                else -> return
                            }
                            // NEW_TASK is added because the activity is started from inside a
                            // dialog callback.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    })
            }
        requireView().findViewById<TextView>(R.id.tv_change_phone)
            .setOnClickListener {
                startActivity(Intent(context, FindbackUserActivity::class.java))
            }
        requireView().findViewById<TextView>(R.id.tv_other_problem)
            .setOnClickListener {
                DialogUtils.showMessageDialog(
                    context, "如果以上登录方式仍未解决您遇到的<br/>问题,请加QQ群:<caption align=center><u>123456789</u></caption><br/>联系管理员,我们会为您处理的"
                    ,
                    "复制群号并打开QQ"
                    , object : DialogCallbacks.DialogClickListener {
                        override fun onClick(which: Int) {
                            // A version code above zero is read as QQ being installed; only then
                            // are the group number copied and the countdown started, otherwise a
                            // toast is shown.
                            if (AppUtils.getVersionCode(
                                    context,
                                    "com.tencent.mobileqq"
                                )
                                > 0
                            ) {
                                CommonUtils.copyToClipboard(context, "123456789", "聊喻")
                                launchQq()
                            }  else {
                                ToastUtils.show(context, "您的手机未安装QQ")
                            }
                        }
                    })
            }

    }


    /**
     * Calls the parent first, then gives the result to the Tencent SDK, which passes QQ login
     * results to qqListener, and to the Weibo handler for its SSO flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        if (ssoHandler != null) {
            ssoHandler?.authorizeCallBack(requestCode, resultCode, data)
        }
    }

    /**
     * Errors and cancels are ignored; only a completed QQ authorization goes on to the app login.
     */
    private val qqListener: IUiListener = object : IUiListener {
        override fun onError(arg0: UiError) {}
        override fun onCancel() {}
        // The result is cast straight to JSONObject; missing keys come back as empty strings from
        // optString.
        override fun onComplete(arg0: Any) {
            val jsonObject = arg0 as JSONObject
            val accessToken = jsonObject.optString("access_token")
            val openId = jsonObject.optString("openid")
            // The check looks at the joined string, so it stops only when both token and openid
            // are empty; with either one present, login goes ahead.
            if (StringUtils.isEmpty(accessToken + openId)) {
                ToastUtils.show(context, "请重试...")
                return
            }
            // Hands the QQ credentials to QqLoginHelper under the QQ platform type; the cast needs
            // the fragment to still be attached.
            QqLoginHelper(activity as Activity).login(SnsEntity.QQ, accessToken, openId, true)
        }
    }

    private fun resetCountdown() {
    }

    /**
     * Starts the shared countdown only while the fragment has an activity; if it is detached,
     * nothing happens.
     */
    private fun launchQq() {
        activity?.let { startCountdown(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
