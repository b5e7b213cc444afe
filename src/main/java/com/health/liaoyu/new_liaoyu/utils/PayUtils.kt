/*
 * Starts an in-app payment through one of two channels: it asks the backend service for a payment
 * order, then hands the returned fields to the WeChat OpenSDK or to the Alipay PayTask. Both flows
 * wrap the order request in ProgressUtils' loading-dialog transformer for the calling activity.
 * The Alipay path runs payV2 on a new thread because it blocks until the user finishes. Its result
 * text then goes back to the main thread through postToast, and a success is announced on the
 * LiveEventBus key "ZFBPaySucceed". One lazily created instance is shared by all callers.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.health.liaoyu.new_liaoyu.bean.WeiXinPayBean
import com.health.liaoyu.new_liaoyu.bean.ZFBPayBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.net.SchedulerTransformer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PayUtils private constructor() {

    companion object {
        /**
         * Renames the property getter so it does not clash on the JVM with the getInstance()
         * function declared below.
         */
        @get:JvmName("instanceLazy")
        val instance: PayUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PayUtils()
        }
        fun getInstance() = instance
    }

    private fun postToast(content: String) {
        // The emitted 1 is ignored; the chain only moves the toast onto the main thread, because
        // runAlipayTask calls this from a background thread.
        Observable.just(1)
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe { showToast(content, it) }
    }

    private fun showToast(
        content: String,
        integer: Int?
    ) {
        ToastUtils.showLongToast(content)
    }

    /*
    微信支付
     */

    fun wechatPay(context: Activity, patementId: Int?) {
        // A null payment id returns before the request or the loading dialog is created.
        GsonApiHolder().service.weiXinOrder("wechat_app", patementId ?: return)
            .compose(SchedulerTransformer())
            .compose(ProgressUtils.instance.showProgress(context as? FragmentActivity))
            .subscribe(object : BaseObserver<WeiXinPayBean>() {

                override fun onStart() {

                }

                override fun onFailure(e: Throwable) {

                }

                override fun onSuccess(result: WeiXinPayBean?) {
                    try {


                        if (result == null) {
                            return
                        }

                        val params = result.params
                        if (params == null) {
                            return
                        }

                        // The API is built from the current activity's application context, not
                        // from the context passed in, and it is registered with the order's appId
                        // before sending.
                        val msgApi = WXAPIFactory.createWXAPI(
                            ActivityManager.instance.currentActivity().applicationContext,
                            params.appId,
                            true
                        )

                        msgApi.registerApp(params.appId)

                        val request = PayReq()
                        // Any missing required field abandons the request silently; sign is copied
                        // even when null, and timeStamp is turned into a string for PayReq.
                        request.appId = params.appId ?: return
                        request.partnerId = params.partnerId ?: return
                        request.prepayId= params.prepayId ?: return
                        request.packageValue = params.packageValue ?: return
                        request.nonceStr = params.nonceStr ?: return
                        request.timeStamp = params.timeStamp?.toString() ?: return
                        request.sign = params.sign

                        msgApi.sendReq(request)
                    }catch (e:Exception){

                    }

                }
            })
    }

    /**
     * 支付宝支付
     */
    fun alipay(context: Activity, patementId: Int?) {
        GsonApiHolder().service.zfbPayOrder("alipay_app", patementId ?: return)
            .compose(ProgressUtils.instance.showProgress(context as? FragmentActivity))
            .subscribe(object : BaseObserver<ZFBPayBean>() {

                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onSuccess(result: ZFBPayBean?) {
                   try {

                       if (result == null) {
                           return
                       }

                       if (result.params.isNullOrEmpty()){
                           // string resource shown when the order info is missing
                           ToastUtils.showLongToast(AppUtils.getActivityString(2131820819))
                           return
                       }

                       // payV2 blocks, so it must not run on the main thread that delivers
                       // onSuccess.
                       Thread { runAlipayTask(context, result, this@PayUtils) }.start()
                   }catch (e:Exception){

                   }


                }
            })
    }

    /**
     * 运行支付宝线程
     */
    private fun runAlipayTask(
        context: Activity,
        result: ZFBPayBean,
        utils: PayUtils
    ) {
        val alipay = PayTask(context)
        val resultObj: Map<String, String>? = alipay.payV2(result.params, true)

        // Starts as failure, so a null result or one without resultStatus is treated as failed;
        // only the exact status "9000" clears it.
        var checkFailureFlag = true

        if (resultObj != null && resultObj.containsKey("resultStatus")) {
            checkFailureFlag = "9000" != resultObj["resultStatus"]
        }

        if (checkFailureFlag) {
            if (resultObj?.containsKey("memo") == true) {
                // A null memo is shown as an empty toast; a failure without a memo key shows
                // nothing.
                showMessage(utils, resultObj["memo"]?:"")
            }
        } else {
            // string resource shown after a successful payment
            showMessage(utils, AppUtils.getActivityString(2131820957))
            // Delivered in order to every observer of this key, so screens can refresh after an
            // Alipay success.
            LiveEventBus.get<String>("ZFBPaySucceed").postOrderly("ZFBPaySucceed")

        }
    }

    /**
     * Goes through postToast so the toast is shown on the main thread, whatever thread calls this.
     */
    private fun showMessage(
        utils: PayUtils,
        string: String
    ) {
        utils.postToast(string)

    }

}
