/*
 * Shows a bottom-sheet login menu and sends each tap down one path: QQ sign-in through the Tencent
 * SDK, a custom login callback for the Weibo entry, the phone-message and password screens,
 * password or account recovery, or a help dialog. The show flags are read once, in
 * onActivityCreated, where entries are shown or hidden and click handlers attached; fromPhoneLogin
 * is read at tap time. QQ and Weibo results come back through onActivityResult, which passes them
 * to qqListener and to the SsoHandler built in onCreate. The help dialog's button starts a
 * countdown held in companion state that opens QQ after three seconds.
 */
package com.health.liaoyu.onelogin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.health.liaoyu.fragement.BaseBottomDialogApp
import com.health.liaoyu.utils.AppUtils
import com.health.liaoyu.utils.CommonUtils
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

class LoginBottomDialogApp : BaseBottomDialogApp() {
    /**
     * Built in onCreate; onActivityResult skips it while it is still null.
     */
    private var ssoHandler: SsoHandler? = null
    /**
     * Replaced with a fresh instance on every QQ tap by loginWithQq.
     */
    private var tencent: Tencent? = null
    /**
     * Set by newInstance; Weibo taps do nothing while it is null.
     */
    var loginInterFace: LoginInterFace? = null
    /**
     * Receives QQ results both from Tencent.login and, via onActivityResult, from
     * Tencent.onActivityResultData.
     */
    private val qqListener: IUiListener = object : IUiListener {
        override fun onComplete(o: Any) {
            // The cast assumes the SDK passes a JSONObject; any other type throws
            // ClassCastException.
            val json = o as JSONObject
            val access_token = json.optString("access_token")
            val openid = json.optString("openid")
            // Token and openid are joined before the check, so they are judged together rather
            // than one by one.
            if (StringUtils.isEmpty(access_token + openid)) {
                ToastUtils.show(activity, "请重试...")
            } else {
                QqLoginHelper(activity).login(SnsEntity.TYPE_QQ, access_token, openid, true)
            }
        }

        // Errors and cancels are ignored, and the sheet stays open.
        override fun onError(uiError: UiError) {}
        override fun onCancel() {}
    }
    /**
     * These three flags take effect only if set before onActivityCreated runs; later changes do
     * not touch the visible entries.
     */
    var showMsgEntry = true
    var showPwdEntry = true
    var showWeiboLogin = true
    // Opened from the phone-login screen: the message entry closes the sheet instead of opening that screen again.
    var fromPhoneLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Weibo SDK is installed with its key, redirect URL and scopes before the SsoHandler
        // on the next line is created.
        WbSdk.install(activity,
            AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://login.example",  "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "invitation_write"))
        ssoHandler = SsoHandler(activity)
    }

    /**
     * Every lookup goes through requireView, so this throws IllegalStateException if the fragment
     * has no view yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (showMsgEntry) {
            requireView().findViewById<View>(R.id.tv_msg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.tv_msg).visibility = View.GONE
        }
        if (showPwdEntry) {
            requireView().findViewById<View>(R.id.tv_pwd).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.tv_pwd).visibility = View.GONE
        }
        requireView().findViewById<View>(R.id.tv_weibo).visibility = if (showWeiboLogin) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()

        }
        // This entry does not call ssoHandler; it logs the event and hands off to
        // loginInterFace.customLogin.
        requireView().findViewById<TextView>(R.id.tv_weibo).setOnClickListener {

            CommonUtils.onEvent(activity, "click_qq_weibo", "weibo")
            if (loginInterFace != null) {
                loginInterFace!!.customLogin()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_qq).setOnClickListener {

            CommonUtils.onEvent(activity, "click_qq_weibo", "weibo")
            loginWithQq()
        }
        requireView().findViewById<TextView>(R.id.tv_msg).setOnClickListener {
            if (fromPhoneLogin) {
                dismiss()
                return@setOnClickListener
            }
            // SINGLE_TOP reuses a LoginActivity already on top of the task instead of stacking
            // another; NO_USER_ACTION suppresses the leaving activity's onUserLeaveHint.
            val intent = Intent()
            intent.setClass(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("fromStart", true)
            intent.putExtra("fromLogin", true)
            startActivity(intent)



        }

        requireView().findViewById<TextView>(R.id.tv_pwd).setOnClickListener {
            val intent = Intent(activity, LoginByAccountActivity::class.java)
            intent.putExtra("fromStart", true)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener {
            // Index 0 opens phone recovery and 1 email recovery; any other index returns before an
            // activity is started.
            DialogUtils.showChoice(
                activity, "选择", arrayOf("手机号找回密码", "邮箱号找回密码"),
                object : DialogCallbacks.DialogClickListener {
                    override fun onClick(index: Int) {
                        var intent = Intent()
                        when (index) {
                            0 -> {
                                CommonUtils.onEvent(activity, "click_phone_email", "phone")
                                intent.setClass(activity, FindPasswordActivity::class.java)
                            }
                            1 -> {
                                CommonUtils.onEvent(activity, "click_phone_email", "email")
                                intent.setClass(activity, FindPasswordByEmailActivity::class.java)
                            }
                            else -> return
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                })

        }

        requireView().findViewById<TextView>(R.id.tv_change_phone).setOnClickListener {
            startActivity(Intent(activity, FindbackUserActivity::class.java))

        }

        requireView().findViewById<TextView>(R.id.tv_other_problem).setOnClickListener {
            DialogUtils.showMessageDialog(
                activity,
                "如果以上登录方式仍未解决您遇到的<br/>问题,请加QQ群:<caption align=center><u>123456789</u></caption><br/>联系管理员,我们会为您处理的",
                "复制群号并打开QQ", object : DialogCallbacks.DialogClickListener {
                    override fun onClick(index: Int) {
                        // A version code above zero counts as QQ being installed; otherwise only a
                        // toast is shown.
                        if (AppUtils.getVersionCode(activity, "com.tencent.mobileqq") > 0) {
                            CommonUtils.joinQqGroup(activity, "123456789", "示例应用")
                            // The group is joined first, then the countdown to opening QQ begins.
                            openQq()
                        } else {
                            ToastUtils.show(activity, "您的手机未安装QQ")
                        }
                    }
                })
        }
    }



    override fun getLayoutRes(): Int {
        return R.layout.layout_bottom_login
    }

    override fun initView(view: View) {}

    // The platform DialogFragment (android.app) has no requireView().
    private fun requireView(): View = view ?: throw IllegalStateException("LoginBottomDialogApp has no view")
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both QQ and Weibo results arrive here, so each result is handed to both handlers in turn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
        ssoHandler?.authorizeCallBack(requestCode, resultCode, data)
        // 微博登录回调
    }

    private fun loginWithQq() {

        // If createInstance returns null the tap does nothing.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity)
        if (tencent != null) {
            tencent!!.login(activity, "get_user_info", qqListener)
        }
    }







    private fun openQq() {
        // Does nothing once the fragment is detached from its activity.
        activity?.let { startCountdown(it) }
    }

    /**
     * The countdown fields live in the companion, so they are shared by every instance and outlive
     * the fragment; at most one countdown dialog is held at a time.
     */
    companion object {
        /**
         * Starts at 3 and goes back to 3 whenever the dialog is cancelled or QQ is launched.
         */
        private var countdownSeconds = 3
        private var countdownDialog: Dialog? = null
        private var titleView:TextView? = null
        private var hintView:TextView? = null
        private var countdownView:TextView? = null

        /**
         * Callers use this so loginInterFace is set before the sheet is shown.
         */
        @JvmStatic
        fun newInstance(loginInterFace: LoginInterFace) : LoginBottomDialogApp {
            val fragment = LoginBottomDialogApp()
            fragment.loginInterFace = loginInterFace
            return fragment
        }

        /**
         * Ticks by calling itself: the first call builds and shows the dialog, each call
         * decrements the count and posts a one-second check, and that check calls again until
         * zero. Trace: call one sets 2 while "3" shows; at one second "2" shows and count goes to
         * 1; at two seconds "1" shows and count goes to 0; at three seconds QQ opens. Handler()
         * binds to the calling thread's Looper, so this must run on a thread that has one, such as
         * the main thread.
         */
        fun startCountdown(context: Activity) {
            if (countdownDialog == null) {
                countdownDialog = Dialog(
                    context,
                    android.R.style.Theme_Translucent_NoTitleBar
                )
                val inflate = context.layoutInflater
                val layout = inflate.inflate(R.layout.dialog_countdown, null)
                titleView = layout.findViewById<View>(com.health.liaoyu.R.id.tv_title) as TextView
                hintView = layout.findViewById<View>(R.id.tv_desc) as TextView
                countdownView = layout.findViewById<View>(R.id.tv_countdown) as TextView
                titleView?.visibility = View.GONE
                hintView?.text = "QQ群号已经成功复制"
                countdownView?.text = "3秒后打开QQ"
                val dialogWindow = countdownDialog?.window
                val lp = dialogWindow?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.x = 0
                lp?.y = 0
                lp?.gravity = Gravity.CENTER
                lp?.dimAmount = 0.5f
                dialogWindow?.attributes = lp
                dialogWindow?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                countdownDialog?.setContentView(layout)
                countdownDialog?.setCanceledOnTouchOutside(true) // 设置点击Dialog外部任意区域关闭Dialog
                // Cancelling clears the shared dialog and resets the count so the next call builds
                // a new one; the identity check stops an old dialog from clearing a newer one.
                countdownDialog?.setOnCancelListener {
                    if (countdownDialog === it) {
                        countdownDialog = null
                        countdownSeconds = 3
                    }
                }
                countdownDialog?.show()
            }
            countdownSeconds--
            // 每秒递减一次，归零时打开QQ并重置倒计时
            val dialog = countdownDialog
            Handler().postDelayed({
                // After a cancel or a finished run the current dialog differs or is null, so the
                // stale tick stops and the chain ends.
                if (dialog !== countdownDialog) return@postDelayed
                if (countdownSeconds == 0) {
                    val launchIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")
                    context.startActivity(launchIntent)

                    // Dismissing does not fire the cancel listener, so the fields are cleared and
                    // reset here as well.
                    countdownDialog?.dismiss()
                    countdownDialog = null
                    countdownSeconds = 3
                } else {
                    countdownView?.text = "${countdownSeconds}秒后打开QQ"
                    startCountdown(context)
                }
            }, 1000)
        }
    }
}
