/*
 * Runs the screen for changing the account's phone number: a Compose UI whose fields, buttons and
 * dialogs read and write state in ReplacePhoneViewModel, while the activity methods make the
 * network calls and run the countdowns that update that state. On creation it fetches
 * checkChangePhone data and starts a 3-second countdown at the same time, and whichever finishes
 * last passes the result to handleAuthPhoneResult to fill the check dialog. Requesting a code
 * calls verifyAuthCode, and a returned ticket starts a 60-second countdown. Submitting opens a
 * confirm dialog whose continue button calls submitReplacePhone with the phone, the code and the
 * ticket. All countdowns share one disposable, so only one runs at a time.
 */
package com.health.liaoyu.new_liaoyu.compose.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.AuthPhoneNumberBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.setting.view.AuthNewPhoneNumberView
import com.health.liaoyu.new_liaoyu.compose.setting.view.AuthPhoneNumberDialog
import com.health.liaoyu.new_liaoyu.compose.setting.view.ReplacePhoneConfirmDialog
import com.health.liaoyu.new_liaoyu.compose.setting.view.ReplacePhoneTipsView
import com.health.liaoyu.new_liaoyu.compose.setting.view.ShowPhoneView
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.AuthPhoneStateEnum
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.ReplacePhoneStateEnum
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.compose.view.ViewClickNotEffectTheme
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import viewmodel.ReplacePhoneViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * 用户端-更换手机号
 */
class ReplacePhoneActivity : BaseActivity() {
    /**
     * Assigned inside the composable content, so it stays null until the first composition; every
     * access goes through ?. and does nothing while it is null.
     */
    private var phoneViewModel: ReplacePhoneViewModel? = null
    /**
     * Last checkChangePhone result, kept so the countdown end in startAuthPhoneTimer can handle it
     * when the response arrives before the countdown ends.
     */
    private var phoneBean: AuthPhoneNumberBean? = null
    /**
     * Handle for whichever countdown startTimer started last; startTimer cancels it first, so
     * starting any countdown stops the one running.
     */
    private var timerDisposable: Disposable? = null
    private fun cancelTimer() {
        // Disposing stops further interval ticks, and nulling the field makes a second call a
        // no-op.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    companion object {
        fun start(context: Context) {
            // Plain Intent with no extras; the screen needs no arguments because it loads its own
            // data in onCreate.
            context.startActivity(Intent(context, ReplacePhoneActivity::class.java))
        }
    }

    //手机三要素验证是否已经结束
    private var timerFinished = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Network loading and the 3-second countdown start after setContent, so both run in
        // parallel with the first composition.
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the instance scoped to this activity, so recompositions reuse
            // the same state holder.
            phoneViewModel = viewModel<ReplacePhoneViewModel>()
            val scrollState = rememberScrollState()
            ViewClickNotEffectTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.all_white))
                ) {
                    // The title's back action closes the screen without touching any running
                    // countdown.
                    OrdinaryTitle(title = stringResource(R.string.replace_phone_title)) {
                        finish()
                    }
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)) {
                        ShowPhoneView()
                        // Arguments are positional: input callbacks, then the get-code click, then
                        // the trailing submit click. The get-code click goes on only when
                        // isGetAuthCode is exactly false, so a null view model or a running
                        // countdown ignores it; the countdown starts only after verifyAuthCode
                        // gets a ticket.
                        AuthNewPhoneNumberView(onInputNewPhoneNumber = { phone ->
                            phoneViewModel?.phoneNumber?.value = phone
                        }, onInputAuthCode = { code ->
                            phoneViewModel?.inputAuthCode?.value = code
                        }, {
                            //点击获取验证码按钮
                            //如果已经开始倒计时就不处理点击事件
                            if (phoneViewModel?.isGetAuthCode?.value != false) return@AuthNewPhoneNumberView
                            //1、验证手机号并且获取验证Code
                            verifyAuthCode {
                                //2、开始倒计时
                                startAuthCodeTimer()
                            }
                        }) {
                            //点击提交验证代码按钮
                            //1、检查手机号是否为空
                            val phoneNumber = phoneViewModel?.phoneNumber?.value
                            // Only an empty string shows the toast; a null value passes through to
                            // the confirm dialog, and submitReplacePhone then returns on null
                            // without a request.
                            if (phoneNumber?.isEmpty() == true) {
                                ToastUtils.showShortToast(getString(R.string.please_input_phone))
                                return@AuthNewPhoneNumberView
                            }
                            //2、检查验证码是否为空
                            val authCode = phoneViewModel?.inputAuthCode?.value
                            // Same empty-versus-null rule as the phone check above.
                            if (authCode?.isEmpty() == true) {
                                ToastUtils.showShortToast(getString(R.string.please_input_code))
                                return@AuthNewPhoneNumberView
                            }
                            //3、走修改手机号
                            showReplacePhoneConfirm()
                        }
                        // Contact-support click: the stored service user id is read
                        // asynchronously, and chat opens only when it arrives.
                        ReplacePhoneTipsView {
                            //点击联系客服
                            SpHelper.getInstance().getWithCallback("ServiceUserId", "") {
                                // The safe cast skips any stored value that is not a String.
                                val id = it as? String
                                if (id != null) {
                                    NewImChatActivity.startChat(this@ReplacePhoneActivity, id, pageTag)
                                }
                            }
                        }
                        // Shown while showAuthPhoneDialog is true; closing it through
                        // onCloseDialog does nothing, so only the button or the 3-second button
                        // countdown hides it.
                        if (phoneViewModel?.showAuthPhoneDialog?.value == true) {
                            AuthPhoneNumberDialog(onCloseDialog = {
                            }) {
                                // The button's action depends on the state set by
                                // handleAuthPhoneResult; any other state ignores the click.
                                when (phoneViewModel?.authPhoneState?.value) {
                                    // In Detection state the screen closes, and the countdown is
                                    // cancelled first so it cannot fire after finish.
                                    AuthPhoneStateEnum.Detection -> {
                                        //点击查看结果
                                        //关闭计时器和页面 弹窗有可能也会退出
                                        cancelTimer()
                                        finish()
                                    }

                                    // On Pass the click skips the 3-second button countdown and
                                    // hides the dialog at once.
                                    AuthPhoneStateEnum.Pass -> {
                                        cancelTimer()
                                        phoneViewModel?.showAuthPhoneDialog?.value = false
                                    }

                                    // On Error the screen closes.
                                    AuthPhoneStateEnum.Error -> {
                                        finish()
                                    }

                                    else -> {}
                                }
                            }
                        }
                        // The dialog's button action follows replacePhoneState: Replace is set by
                        // showReplacePhoneConfirm, and Pass or Error by submitReplacePhone.
                        if (phoneViewModel?.showReplaceDialog?.value == true) {
                            ReplacePhoneConfirmDialog(onCloseDialog = {}, onButtonClick = {
                                when (phoneViewModel?.replacePhoneState?.value) {
                                    // After a successful change, the shown number is updated to
                                    // the submitted one before the inputs are cleared, because
                                    // updatePhone reads phoneNumber.
                                    ReplacePhoneStateEnum.Pass -> {
                                        phoneViewModel?.showReplaceDialog?.value = false
                                        phoneViewModel?.updatePhone(phoneViewModel?.phoneNumber?.value ?: "")
                                        phoneViewModel?.phoneNumber?.value = ""
                                        phoneViewModel?.inputAuthCode?.value = ""
                                    }

                                    // On Error the dialog only hides, keeping the inputs so the
                                    // user can retry.
                                    ReplacePhoneStateEnum.Error -> {
                                        phoneViewModel?.showReplaceDialog?.value = false
                                    }

                                    else -> {}
                                }
                            }, onContinueClick = {
                                //点击验证
                                submitReplacePhone()
                            }) {
                                // Trailing callback: it hides the dialog whatever the state.
                                phoneViewModel?.showReplaceDialog?.value = false
                            }
                        }
                    }
                }
            }
            //重置验证码按钮和三要素弹窗的文案
            resetAuthPhoneTexts()
        }
        //获取三要素验证信息 并刷新
        loadAuthPhoneNumber()
        //开始三要素验证倒计时，结束后处理验证结果
        startAuthPhoneTimer()
    }
    /**
     * 获取三要素验证 手机号的数据
     */
    private fun loadAuthPhoneNumber() {
        // Success only stores or handles the result; a failure leaves the dialog on its expecting
        // tip.
        GsonApiHolder().service.checkChangePhone().compose(ActivityTransformer(this)).compose(
            ProgressUtils.instance.showProgress(
                this
            )
        ).subscribe(object : BaseObserver<AuthPhoneNumberBean?>() {
            override fun onStart() {}
            override fun onSuccess(bean: AuthPhoneNumberBean?) {
                //保存验证结果，倒计时已结束时直接处理
                phoneBean = bean
                // If the 3-second countdown already ended, its end callback found phoneBean null,
                // so the result must be handled here; otherwise the countdown end handles it.
                if (timerFinished) {
                    handleAuthPhoneResult(phoneBean)
                }
            }

            override fun onFailure(e: Throwable) {}
        })
    }


    /**
     * 处理三要素验证返回的结果
     */
    private fun handleAuthPhoneResult(bean: AuthPhoneNumberBean?) {
        // The shown phone falls back to an empty string when the bean or its phone is null.
        phoneViewModel?.updatePhone(bean?.phone ?: "")
        // Status 0 sets Pass and starts the 3-second button countdown that closes the dialog.
        // Status 1 sets Error with an OK button. Any other status or a null bean leaves state and
        // title unchanged.
        if (bean?.status == 0) {
            phoneViewModel?.authPhoneState?.value = AuthPhoneStateEnum.Pass
            phoneViewModel?.authPhoneTitle?.value = getString(R.string.auth_success)
            startAuthPhoneButtonTimer()
        } else if (bean?.status == 1) {
            phoneViewModel?.authPhoneState?.value = AuthPhoneStateEnum.Error
            phoneViewModel?.authPhoneTitle?.value = getString(R.string.auth_error)
            phoneViewModel?.buttonText?.value = getString(R.string.ok)
        }
        // The message replaces the countdown tip whatever the status.
        phoneViewModel?.authPhoneTip?.value = (bean?.msg ?: "")
    }

    /**
     * 刷新三要素按钮文案和文字
     */
    private fun resetAuthPhoneTexts() {
        // Called from the composable content, so it runs on the first composition and again on any
        // recomposition of that scope.
        phoneViewModel?.getAuthCodeContent?.value = getString(R.string.acquire)
        phoneViewModel?.authPhoneTitle?.value = getString(R.string.auth_phone)
        // The initial tip uses 3, the same start value as startAuthPhoneTimer's countdown.
        phoneViewModel?.buttonText?.value = getString(R.string.cancel)
        phoneViewModel?.authPhoneTip?.value =
            String.format(getString(R.string.auth_phone_expect_tip), 3)
    }

    /**
     * 显示修改手机号前的提示弹窗
     */
    private fun showReplacePhoneConfirm() {
        // Opens the confirm dialog in Replace state, so its continue button leads to
        // submitReplacePhone.
        phoneViewModel?.showReplaceDialog?.value = true
        phoneViewModel?.replacePhoneState?.value = ReplacePhoneStateEnum.Replace
        // The title embeds the entered number between two string resources.
        phoneViewModel?.replacePhoneTitle?.value =
            getString(R.string.replace_phone_confrim_tip1) + " " + phoneViewModel?.phoneNumber?.value + getString(R.string.replace_phone_confrim_tip2)
        phoneViewModel?.replaceTip?.value = getString(R.string.replace_tip)
    }

    /**
     * 提交修改的手机号和验证码
     */
    private fun submitReplacePhone() {
        // Checks repeat those of the submit click because this runs later, from the dialog's
        // continue button.
        val phoneNumber = phoneViewModel?.phoneNumber?.value
        if (phoneNumber?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone))
            return
        }
        //2、检查验证码是否为空
        val authCode = phoneViewModel?.inputAuthCode?.value
        if (authCode?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_code))
            return
        }
        // Null values, which passed the empty checks, stop here without a request.
        if (phoneNumber == null || authCode == null) return
        // Ticket saved by verifyAuthCode; an empty string is sent when no code was requested.
        val ticket = phoneViewModel?.authCode?.value ?: ""
        GsonApiHolder().service.changeMobile(phoneNumber, authCode, ticket)
            .compose(ActivityTransformer(this)).compose(
                ProgressUtils.instance.showProgress(
                    this
                )
            ).subscribe(object : BaseObserver<AuthPhoneNumberBean?>() {
                override fun onStart() {}
                // Success switches the dialog to Pass, whose button then updates the shown phone.
                override fun onSuccess(bean: AuthPhoneNumberBean?) {
                    phoneViewModel?.replacePhoneState?.value = ReplacePhoneStateEnum.Pass
                    phoneViewModel?.replacePhoneTitle?.value =
                        getString(R.string.replace_success)
                    phoneViewModel?.replaceTip?.value = bean?.msg ?: ""
                }

                // Only an HttpException with a non-empty error body changes the dialog to Error;
                // other failures leave it in Replace state.
                override fun onFailure(e: Throwable) {
                    try {
                        val exception = e as? HttpException
                        val errorBody = exception?.response()?.errorBody()
                        // 获取错误消息体
                        val errorBodyString = errorBody?.string()
                        if (errorBodyString != null && errorBodyString.isNotEmpty()) {
                            // 解析errorBodyString中的具体错误信息
                            val jsonObject = JSONObject(errorBodyString)
                            // optString returns an empty string when the key is missing, so the
                            // tip may be blank.
                            val errorMsg = jsonObject.optString("msg")
                            phoneViewModel?.replacePhoneState?.value = ReplacePhoneStateEnum.Error
                            phoneViewModel?.replacePhoneTitle?.value = getString(R.string.replace_phone_error)
                            phoneViewModel?.replaceTip?.value = errorMsg
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * 获取验证码倒计时
     */
    private fun startAuthCodeTimer() {
        // Set before the request-free countdown starts, so a second click is ignored until the end
        // callback clears it.
        phoneViewModel?.isGetAuthCode?.value = true
        // With 60 the button shows 59, 58 … 0 one second apart, then after 60 seconds it shows the
        // recover text and accepts clicks again.
        startTimer(60, {
            phoneViewModel?.getAuthCodeContent?.value = it.toString()
        }, {
            phoneViewModel?.isGetAuthCode?.value = false
            phoneViewModel?.getAuthCodeContent?.value = getString(R.string.recover)
        })
    }

    /**
     * 三要素验证 按钮倒计时
     */
    private fun startAuthPhoneButtonTimer() {
        // Shows 3 at once because the first tick only arrives after one second.
        phoneViewModel?.buttonText?.value =
            String.format(getString(R.string.open_timer), 3)
        // Ticks show 2, 1, 0, then after 3 seconds the dialog hides.
        startTimer(3, {
            phoneViewModel?.buttonText?.value =
                String.format(getString(R.string.open_timer), it)
        }, {
            phoneViewModel?.showAuthPhoneDialog?.value = false
        })
    }

    /**
     * 开始手机三要素认证 的倒计时
     */
    private fun startAuthPhoneTimer() {
        // The first tick arrives after one second, so the tip is set to 3 now.
        phoneViewModel?.authPhoneTip?.value =
            String.format(getString(R.string.auth_phone_expect_tip), 3)
        startTimer(3, { num ->
            phoneViewModel?.authPhoneTip?.value = String.format(
                getString(R.string.auth_phone_expect_tip), num
            )
        }, {
            // If the response came first it is handled here; otherwise the flag lets
            // loadAuthPhoneNumber handle it on arrival.
            phoneBean?.let { handleAuthPhoneResult(it) }
            timerFinished = true
        })
    }

    /**
     * 倒计时
     */
    private fun startTimer(
        timerNumber: Int, onTimerNum: (Int) -> Unit, onTimerEnd: () -> Unit
    ) {
        // Keeps one countdown at a time: a new one, such as the button countdown started by
        // handleAuthPhoneResult, stops any running one, including the code countdown.
        cancelTimer()
        // Local counter captured by the subscriber; each call gets its own.
        var timerNum = timerNumber
        timerDisposable =
            Observable.interval(
                1000, TimeUnit.MILLISECONDS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Decrement before reporting: with timerNumber 3 the callbacks get 2, 1, 0, and
                // the end runs on the third tick.
                timerNum--
                onTimerNum(timerNum)
                if (timerNum == 0) {
                    // Cancelled before onTimerEnd, so an end callback that starts a new countdown
                    // is not disposed by this one.
                    cancelTimer()
                    onTimerEnd()
                }
            }
    }

    /**
     * 发送验证码，成功后回调
     */
    private fun verifyAuthCode(onSuccess: () -> Unit) {
        // Same empty-versus-null rule as submitReplacePhone: an empty string toasts, and null
        // returns quietly.
        val phone = phoneViewModel?.phoneNumber?.value
        if (phone?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone))
            return
        }
        if (phone == null) return
        GsonApiHolder().service.sendVerifyCode(phone, 3)
            .compose(ActivityTransformer(this)).compose(
                ProgressUtils.instance.showProgress(
                    this
                )
            ).subscribe(object : BaseObserver<VerifyCodeBean?>() {
                override fun onStart() {}
                override fun onSuccess(bean: VerifyCodeBean?) {
                    // A response that arrives after the screen started finishing is ignored, so no
                    // countdown or toast follows.
                    if (this@ReplacePhoneActivity.isFinishing) return
                    // Only an empty ticket counts as failure; a null bean or null ticket goes to
                    // the success branch and stores an empty string.
                    if (bean?.ticket?.isEmpty() == true) {
                        ToastUtils.showShortToast(getString(R.string.auth_code_error))
                    } else {
                        // Stored for submitReplacePhone, which sends it with the phone and the
                        // code.
                        phoneViewModel?.authCode?.value = bean?.ticket ?: ""
                        // Callback first, so the countdown starts before the toast appears.
                        onSuccess()
                        ToastUtils.showShortToast(getString(R.string.auth_code_success))
                    }
                }

                // Failures show nothing here, and isGetAuthCode stays false, so the user can click
                // again.
                override fun onFailure(e: Throwable) {}
            })
    }

}
