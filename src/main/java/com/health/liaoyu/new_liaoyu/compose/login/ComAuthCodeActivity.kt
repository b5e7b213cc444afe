/*
 * A phone-number login screen that uses a one-time code. The Compose view AuthCodeView only raises
 * callbacks, and all screen state lives in AuthCodeModel. Tapping the get-code button calls
 * requestAuthCode, which stores the server's ticket and only then starts a 60-second countdown
 * that locks the button. Login sends the phone, the typed code and that ticket, saves the result,
 * and then opens the main screen. The countdown subscription is shared by startCountdown,
 * cancelTimer and onDestroy.
 */
package com.health.liaoyu.new_liaoyu.compose.login

import account.LoginHandler
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.login.view.AuthCodeView
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.AuthCodeModel
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.view.addInputKeyboardVisibleListener
import com.health.liaoyu.new_liaoyu.net.ActivityLifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.utils.GuideFlags
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ComAuthCodeActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, ComAuthCodeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until setContent first composes, so every use goes through safe calls and does
     * nothing before then.
     */
    private var viewModel: AuthCodeModel? = null

    /**
     * The running countdown, if any; startCountdown replaces it and cancelTimer clears it.
     */
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the same activity-scoped instance on every recomposition, so
            // assigning it again keeps the same state.
            viewModel = viewModel()
            AuthCodeView(
                onReturnClick = {
                    finish()
                },
                onDeletePhoneClick = {
                    viewModel?.authCodePhone?.value = ""
                },
                onGetAuthCodeClick = {
                    val model = viewModel
                    if (model?.isGetAuthCode?.value == false) {
                        // Reached only while isGetAuthCode is false, meaning no countdown is
                        // running; a null model skips it. The countdown starts only from the
                        // success callback.
                        requestAuthCode {
                            startCountdown()
                        }
                    }
                },
                onLoginClick = {
                    login()
                },
                onServicePhoneClick = {
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:${getString(R.string.call_phone)}")
                    intent.data = data
                    startActivity(intent)
                },
                onInputAuthCode = {
                    viewModel?.inputAuthCode?.value = it
                }
            )
        }
        // Pushes keyboard visibility into the model, where the view can read it.
        addInputKeyboardVisibleListener {
            viewModel?.isKeyBoardShow = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the interval so it no longer ticks and writes to the model after the screen is
        // gone.
        cancelTimer()
    }

    private fun requestAuthCode(countDown: () -> Unit) {
        val authCodePhone = viewModel?.authCodePhone?.value
        // An empty phone shows a toast, while a null phone passes here and then returns silently
        // on the next check.
        if (authCodePhone?.isEmpty() == true) {
            ToastUtils.show(getString(R.string.please_input_phone))
            return
        }

        val instance = ApiClient().createService()

        val getAuthCodePhone = viewModel?.authCodePhone?.value ?: return

        // The request is tied to this activity's lifecycle and shows a progress indicator while it
        // runs.
        instance.sendVerifyCode(getAuthCodePhone, 5)
            .compose(ActivityLifecycleTransformer(this))
            .compose(
                ProgressUtils.getInstance().bindProgress(
                    this
                )
            )
            .subscribe(object : ApiObserver<VerifyCodeBean>() {

                override fun onSuccess(body: VerifyCodeBean?) {
                    // Ignores a reply that arrives while the activity is finishing.
                    if (isFinishing) {
                        return
                    }
                    val ticket = body?.ticket
                    // Only an empty ticket counts as an error here; a null ticket is stored as ""
                    // and still starts the countdown.
                    if (ticket?.isEmpty() == true) {
                        ToastUtils.show(getString(R.string.auth_code_error))
                        return
                    }
                    viewModel?.authCode?.value = body?.ticket ?: ""
                    countDown.invoke()
                    ToastUtils.show(getString(R.string.auth_code_success))
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }
            })
    }

    private fun login() {

        val authCodePhone = viewModel?.authCodePhone?.value
        // Empty phone or code stops with a toast, and null values are sent as "".
        if (authCodePhone?.isEmpty() == true) {
            ToastUtils.show(getString(R.string.please_input_phone))
            return
        }

        val inputAuthCode = viewModel?.inputAuthCode?.value
        if (inputAuthCode?.isEmpty() == true) {
            ToastUtils.show(getString(R.string.please_input_code))
            return
        }

        val instance = ApiClient().createService()
        // Sends country code 86, the phone, the typed code and the ticket from requestAuthCode,
        // which is "" if no code was requested.
        instance.loginEase(
            "86",
            viewModel?.authCodePhone?.value ?: "",
            viewModel?.inputAuthCode?.value ?: "",
            viewModel?.authCode?.value ?: ""
        )
            .compose(ActivityLifecycleTransformer(this))
            .compose(
                ProgressUtils.getInstance().bindProgress(
                    this
                )
            )
            .subscribe(object : ApiObserver<LoginBean>() {

                override fun onSuccess(body: LoginBean?) {
                    if (body == null) {
                        ToastUtils.show(getString(R.string.please_try_again))
                        return
                    }
                    // Navigation happens only in the callback, after the login info has been
                    // saved.
                    LoginHandler.saveLoginInfo(body) {
                        navigateToMain()
                    }
                }

                override fun onFailure(e: Throwable) {

                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Each tick first decrements and then shows the number: after 1 s the button shows 59, and on
     * the 60th tick it reaches 0 and is re-enabled with the recover text.
     */
    private fun startCountdown() {
        var timerNum = 60
        viewModel?.isGetAuthCode?.value = true
        // Disposes any earlier interval so two timers never write the same text.
        cancelTimer()
        // Counts down one second at a time, then restores the button text
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                timerNum--
                viewModel?.getAuthCodeContent?.value = timerNum.toString()
                // Disposes from inside its own tick, so the count stops at 0 and never goes
                // negative.
                if (timerNum == 0) {
                    cancelTimer()
                    viewModel?.isGetAuthCode?.value = false
                    viewModel?.getAuthCodeContent?.value = getString(R.string.recover)
                }
            }
    }

    private fun cancelTimer() {
        // Can be called repeatedly; a null disposable is skipped.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    private fun navigateToMain() {
        val mainIntent = Intent()
        mainIntent.setClass(this, AppMainActivity::class.java)
        // Tells the main activity to refresh when it opens.
        mainIntent.putExtra("intentRefresh", true)
        startActivity(mainIntent)
        GuideFlags.mark("KillGuideForNew")
        // Finishes this screen so that Back from the main screen does not return to login.
        finish()
    }
}
