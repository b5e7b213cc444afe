/*
 * Splash screen that routes users once the privacy agreement is accepted. A launch that is not the
 * task root just closes itself. Without cached data it opens login at once; with cached data it
 * starts a 200 ms interval whose first tick opens the main screen. Clicks registered through
 * ViewClickHelper also lead to login, and the back key is ignored.
 */
package com.health.liaoyu.app.ui.activity.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.AppPrefs
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.ViewClickHelper
import java.util.concurrent.TimeUnit

/**
 * 启动页
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    //是否可以执行跳转操作
    private var canNavigate = true

    //定时器
    private var timerDisposable: Disposable? = null

    /**
     * 开启定时检查
     */
    private fun startTimer() {
        // The interval first emits after 200 ms, and each tick runs on the main thread.
        timerDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                navigateToMain()
            }
    }

    private fun navigateToMain() {
        // The subscription is disposed before navigating, so later ticks cannot start the main
        // screen a second time.
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
        }

        val intent = Intent()
        intent.setClass(this, AppMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        // Passing zero for both animations removes the transition, and finish takes the splash off
        // the back stack.
        overridePendingTransition(0, 0)
        finish()
    }

    private fun onStartClick(view: View) {
        goToLogin()
    }

    private fun goToLogin() {
        LoginStartActivity.start(this)
        finish()
    }

    /**
     * 检查启动状态
     */
    private fun checkLaunchState() {
        if (isFinishing) {
            return
        }
        if (!canNavigate) {
            return
        }

        // No cached data counts as logged out, so login opens immediately and no timer is started.
        if (!CommonUtils.hasCachedData()) {
            //未登录
            goToLogin()
        } else if (CommonUtils.hasCachedData()) {
            //已登录
            startTimer()
        }
    }

    private fun init() {
        if (!isTaskRoot) {
            //如果当前Activity不是该Task的根Activity，关闭当前Activity（解决多次启动）
            finish()
            return
        }
        checkLaunchState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_splash)

        if (AppPrefs.isPrivacyAgreed()) { //隐私协议同意之后才可以进行后续初始化操作
            init()
        }
        // The listener is set whether or not privacy was agreed, and it leads to login every time.
        ViewClickHelper(this)
            .setClickListener {
                //启动
                onStartClick(it)
            }
    }

    override fun onPause() {
        super.onPause()
        if (AppPrefs.isPrivacyAgreed()) { //隐私协议同意之后才可以进行后续初始化操作
            // After a pause, any later checkLaunchState call returns without navigating.
            canNavigate = false
        }
    }

    override fun onBackPressed() {
        //启动页禁用返回键
    }
}
