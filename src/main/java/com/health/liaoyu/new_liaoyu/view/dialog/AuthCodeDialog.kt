/*
 * A dialog that asks for an SMS verification code. Tapping the get-code button loads the user's
 * phone number, sends a code to it, and once a ticket comes back runs a 60-second countdown on
 * that button. Typing toggles hasInput and the submit button's look. Submitting needs non-blank
 * input and a stored ticket, then passes the code as an Int plus the ticket to onCommitClick. The
 * countdown is an Rx interval observed on the main thread and is disposed at zero, on restart, or
 * on dismiss.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * onCommitClick defaults to a no-op, so a dialog built without it only runs the input checks on
 * submit.
 */
class AuthCodeDialog(private val onCommitClick: (Int, String) -> Unit = { _, _ -> }) : NewBaseFragmentDialog(R.layout.dialog_auth_code) {

    // Holds the ticket from a successful sendVerifyCode call; it stays empty until then, and
    // submission is refused while it is empty.
    private var ticket = ""

    /** 点击了取消*/
    private fun onCancelClick(v: View) {
        this.dismiss()
    }

    private var hasInput = false
    private var timerDisposable: Disposable? = null

    /** 点击了提交*/
    private fun onCommitClicked(v: View) {
        // When nothing has been typed, the tap is ignored. After that, a blank code or a missing
        // ticket each stop submission with a toast.
        if (hasInput) {
            val authCode = requireView().findViewById<EditText>(R.id.auth_code_et).text
            if (authCode.trim().isEmpty()) {
                ToastUtils.showShortToast("请输入验证码")
                return
            }
            if (ticket.isEmpty()) {
                ToastUtils.showShortToast("请获取验证码")
                return
            }
            onCommitClick.invoke(authCode.trim().toString().toInt(), ticket)
        }
    }
    private var isCountingDown = false // 倒计时是否在运行

    /** 获取验证码*/
    private fun onGetCodeClick(v: View) {
        // While the countdown runs, a tap does nothing, so no second code is requested until the
        // timer ends.
        if (!isCountingDown) { // 检查倒计时是否在运行
            fetchAuthCode()
        }
    }

    private fun fetchAuthCode() {
        // Runs two requests in order: the phone number from getUserInfo feeds sendAuthCode, and
        // only a successful send restyles the button and starts the timer.
        fetchUserPhone { phoneNumber ->
            sendAuthCode(phoneNumber) {
                this.isCountingDown = true // 设置为倒计时正在运行
                this.view?.findViewById<TextView>(R.id.get_auth_code_tv)?.background =
                    CommonUtils.getDrawable(R.drawable.shape_sqr_bcbcd9_r18)
                this.view?.findViewById<TextView>(R.id.get_auth_code_tv)
                    ?.setTextColor(CommonUtils.getActivityColor(R.color.color_BCBCD9))
                startCountdownTimer()
            }
        }
    }

    /** 发送短信验证码*/
    private fun sendAuthCode(phoneNumber:String, callback: () -> Unit) {
        // An empty number stops the send here with a prompt. This includes the empty string that
        // fetchUserPhone passes when the user info is null.
        if (phoneNumber.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.please_input_phone))
            return
        }
        // 调用接口发送短信验证码
        GsonApiHolder().service.sendVerifyCode(phoneNumber, 5)
            .compose(ActivityTransformer(context as RxFragmentActivity))
            .compose(
                ProgressUtils.getInstance().showProgress(
                    context as RxFragmentActivity
                )
            )
            .subscribe(object : BaseObserver<VerifyCodeBean>() {
                override fun onSuccess(data: VerifyCodeBean?) {
                    // An empty ticket shows an error and leaves the countdown off. Otherwise the
                    // ticket is stored for onCommitClicked and the callback starts the countdown.
                    if (data?.ticket?.isEmpty() == true) {
                        ToastUtils.showShortToast(getString(R.string.auth_code_error))
                    } else {
                        ticket = data?.ticket ?: ""
                        callback.invoke()
                        ToastUtils.showShortToast(getString(R.string.auth_code_success))
                    }
                }

                override fun onStart() {

                }

                override fun onFailure(throwable: Throwable) {

                }
            })
    }

    /** 获取用户绑定的手机号*/
    private fun fetchUserPhone(callback: (String) -> Unit) {
        GsonApiHolder().service.getUserInfo()
            .compose(ActivityTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showProgress(context as RxFragmentActivity))
            .subscribe(object : BaseObserver<UserSettingBean?>() {
                override fun onSuccess(t: UserSettingBean?) {
                    callback.invoke(t?.phone ?: "")
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }


    override fun setupViews(contentView: View) {

        this.view?.findViewById<ImageView>(R.id.auth_code_cancel)?.setOnClickListener { onCancelClick(it) }


        this.view?.findViewById<TextView>(R.id.auth_code_commit)?.setOnClickListener { onCommitClicked(it) }


        this.view?.findViewById<TextView>(R.id.get_auth_code_tv)?.setOnClickListener { onGetCodeClick(it) }


        this.view?.findViewById<EditText>(R.id.auth_code_et)?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each change re-checks the whole trimmed text, so a field holding only spaces
                // keeps hasInput false and the submit button greyed.
                if (requireView().findViewById<EditText>(R.id.auth_code_et).text.toString().trim().isNotEmpty()) {
                    hasInput = true
                    this@AuthCodeDialog.requireView().findViewById<TextView>(R.id.auth_code_commit).setBackground(CommonUtils.getDrawable(R.drawable.shape_sqr_d6ff5d_r18))
                    this@AuthCodeDialog.requireView().findViewById<TextView>(R.id.auth_code_commit).setTextColor(CommonUtils.getActivityColor(R.color.color_FFFFFF))
                } else {
                    hasInput = false
                    this@AuthCodeDialog.requireView().findViewById<TextView>(R.id.auth_code_commit)
                        .setBackground(CommonUtils.getDrawable(R.drawable.shape_sqr_bcbcd9_r18))
                    this@AuthCodeDialog.requireView().findViewById<TextView>(R.id.auth_code_commit)
                        .setTextColor(CommonUtils.getActivityColor(R.color.color_BCBCD9))
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    override fun dismiss() {
        super.dismiss()
        cancelTimer()
    }

    private fun startCountdownTimer() {
        // The subscriber captures timerNum and reassigns it on each tick, which carries the count
        // from one tick to the next.
        var timerNum = 60 // 60秒
        cancelTimer() // 取消之前的计时器
        // The interval first fires one second after subscription, so the label reads 59 after 1 s
        // and reaches 0 after 60 s.
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                timerNum = onCountdownTick(timerNum)
            }
    }

    private fun onCountdownTick(timerNum: Int): Int {
        var timerNum1 = timerNum
        timerNum1 -= 1
        this.view?.findViewById<TextView>(R.id.get_auth_code_tv)?.text = timerNum1.toString()
        // At zero the label shows the retry text instead of 0, the button gets back its active
        // look, isCountingDown is cleared so a new code can be requested, and the interval is
        // disposed.
        if (timerNum1 == 0) {
            isCountingDown = false // 倒计时结束，设置为未运行状态
            this.view?.findViewById<TextView>(R.id.get_auth_code_tv)?.text = "重获"
            this.view?.findViewById<TextView>(R.id.get_auth_code_tv)
                ?.setBackground(CommonUtils.getDrawable(R.drawable.shape_sqr_d6ff5d_r18))
            this.view?.findViewById<TextView>(R.id.get_auth_code_tv)
                ?.setTextColor(CommonUtils.getActivityColor(R.color.color_FFFFFF))
            cancelTimer()
        }
        return timerNum1
    }

    private fun cancelTimer() {
        // Setting the field to null makes repeated calls do nothing; dismiss, startCountdownTimer
        // and the final tick all call this.
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
        }
    }
}
