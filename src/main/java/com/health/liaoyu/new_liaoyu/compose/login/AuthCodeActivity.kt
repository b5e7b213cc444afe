/*
 * Runs the phone-number and SMS-code login screen: a Compose AuthCodeView draws the UI and hands
 * each user action back to this activity through callbacks. Asking for a code calls sendVerifyCode
 * and saves the returned ticket in the view model. On success it starts a 60-second countdown that
 * blocks re-sending. Login sends the phone, the typed code and that ticket, then saves the
 * returned uid and token and opens the main screen. The view model and the countdown subscription
 * are shared by all callbacks, and the subscription is disposed in onDestroy.
 */
package com.health.liaoyu.new_liaoyu.compose.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.view.AuthCodeView
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.AuthCodeModel
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.view.addInputKeyboardVisibleListener
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.utils.LiveEventHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AuthCodeActivity : BaseActivity() {


    /**
     * Assigned only inside the setContent composition, so it is null until the first composition
     * runs; every access uses safe calls, so actions that happen earlier do nothing.
     */
    private var viewModel: AuthCodeModel? = null

    /**
     * Holds the one running countdown; it is disposed in onDestroy so the interval stops writing
     * to the view model once the screen is gone.
     */
    private var countdownDisposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()

        cancelCountdown()
    }

    /**
     * 取消计时器
     */
    private fun cancelCountdown() {
        // The null check lets this be called repeatedly, for example when the countdown reaches
        // zero and later again from onDestroy.
        if (countdownDisposable != null) {
            countdownDisposable!!.dispose()
            countdownDisposable = null
        }
    }

    /**
     * 跳转到主页
     * */
    private fun goToMain() {
        val intent = Intent()
        intent.setClass(
            this@AuthCodeActivity,
            AppMainActivity::class.java
        )
        intent.putExtra("intentRefresh", true)
        startActivity(intent)

        LiveEventHelper.postKey("KillGuideForNew")

        // Finishing after starting the main activity keeps Back from returning to the login
        // screen.
        finish()
    }

    /**
     * 发送验证码
     * */
    private fun sendAuthCode(b: () -> Unit) {
        // An empty phone shows a toast, while a null phone passes this check and is stopped
        // silently by the elvis return below.
        if (viewModel?.authCodePhone?.value?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone))
            return
        }
        val phone = viewModel?.authCodePhone?.value ?: return
        GsonApiHolder().getService()
            .sendVerifyCode(phone, 5)
            .compose(ActivityTransformer(this@AuthCodeActivity))
            .compose(ProgressUtils.getInstance().showProgress(this@AuthCodeActivity))
            .subscribe(object : BaseObserver<VerifyCodeBean>() {
                override fun onStart() {
                }

                override fun onSuccess(bean: VerifyCodeBean?) {
                    // The response can arrive after the user has left the screen, so it is ignored
                    // once the activity is finishing.
                    if (isFinishing) return

                    // An empty ticket is reported as an error; otherwise the ticket is kept in
                    // authCode for login to send back, and the callback b starts the countdown.
                    if (bean?.ticket?.isEmpty() == true) {
                        ToastUtils.showShortToast(getString(R.string.auth_code_error))
                    } else {
                        viewModel?.authCode?.value = bean?.ticket ?: ""
                        b()
                        ToastUtils.showShortToast(getString(R.string.auth_code_success))
                    }
                }

                override fun onFailure(e: Throwable) {
                }

            })
    }

    /**
     * 登录
     * */
    private fun login() {
        if (viewModel?.authCodePhone?.value?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone))
            return
        }
        if (viewModel?.inputAuthCode?.value?.isEmpty() == true) {
            ToastUtils.showShortToast(getString(R.string.please_input_code))
            return
        }

        // The country code is fixed at "86"; if no code was ever requested, the ticket argument is
        // an empty string.
        GsonApiHolder().getService()
            .loginEase(
                "86",
                viewModel?.authCodePhone?.value ?: "",
                viewModel?.inputAuthCode?.value ?: "",
                viewModel?.authCode?.value ?: ""
            )
            .compose(ActivityTransformer(this@AuthCodeActivity))
            .compose(ProgressUtils.getInstance().showProgress(this@AuthCodeActivity))
            .subscribe(object : BaseObserver<LoginBean>() {
                override fun onStart() {
                }

                override fun onSuccess(bean: LoginBean?) {
                    if (bean == null) {
                        ToastUtils.showShortToast(getString(R.string.please_try_again))
                        return
                    }

                    // Login counts as successful only with both a non-empty token and a non-zero
                    // uid.
                    if (bean.token.isEmpty() || bean.uid == 0) {
                        ToastUtils.showShortToast(getString(R.string.login_token_null))
                    } else {
                        // The credentials are saved and the request headers reset before
                        // navigating, so requests made after login start from the new state.
                        MMKVUtils.put("userId", bean.uid)
                        MMKVUtils.put("userToken", bean.token)
                        RetrofitUtils.getInstanceLazy().resetHeaders()
                        goToMain()
                    }
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    private fun startCountdown() {
        // Each tick lowers the count before showing it, so one second after the start the label
        // reads "59". On the 60th tick it reaches 0, and in the same callback the label is
        // replaced by the recover text and the button is unlocked.
        var timerNum = 60
        // Setting this first makes onGetAuthCodeClick ignore taps while the countdown runs.
        viewModel?.isGetAuthCode?.value = true
        // Disposing any previous interval first ensures only one countdown updates the label.
        cancelCountdown()
        countdownDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { v ->
                timerNum--
                viewModel?.getAuthCodeContent?.value = timerNum.toString()
                if (timerNum == 0) {
                    cancelCountdown()
                    viewModel?.isGetAuthCode?.value = false
                    viewModel?.getAuthCodeContent?.value = getString(R.string.recover)
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the instance owned by the activity, so recomposition reuses the
            // same model instead of creating a new one.
            viewModel = viewModel<AuthCodeModel>()
            AuthCodeView(
                onReturnClick = { finish() },
                onDeletePhoneClick = { viewModel?.authCodePhone?.value = "" },
                onGetAuthCodeClick = {
                    if (viewModel?.isGetAuthCode?.value == false) {
                        sendAuthCode {
                            startCountdown()
                        }
                    }
                },
                onLoginClick = { login() },
                onServicePhoneClick = {
                    startActivity(Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:${getString(R.string.call_phone)}")
                    })
                },
                onInputAuthCode = {
                    viewModel?.inputAuthCode?.value = it
                }
            )
        }

        // The keyboard visibility is tracked outside Compose and copied into the model for the
        // view to read.
        addInputKeyboardVisibleListener {
            viewModel?.isKeyBoardShow = it
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AuthCodeActivity::class.java))
        }
    }
}
