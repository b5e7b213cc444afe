/*
 * Registers the device with one vendor push channel, chosen by what the device supports, and
 * reports the resulting token to the server. initPush tries vivo, Xiaomi, OPPO, Honor and Huawei
 * in that order, runs only the first match, and falls back to Umeng push otherwise. It then
 * pre-initializes and initializes Umeng. Each vendor callback prefixes its token with the vendor
 * name and passes it to uploadPushToken. uploadPushToken compares the token with the stored
 * "pushToken" value and, only if it differs, fetches the OAID and calls uploadDeviceInfo. The
 * token is saved only after the server accepts the report.
 */
package com.health.liaoyu.new_liaoyu.push

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import com.health.liaoyu.new_liaoyu.bean.DeviceBody
import com.health.liaoyu.new_liaoyu.bean.DeviceBodyBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo
import com.health.liaoyu.utils.Md5Utils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.support.common.ActivityMgr
import com.netease.nimlib.sdk.util.NIMUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.xiaomi.mipush.sdk.MiPushClient
import okhttp3.ResponseBody
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import io.reactivex.rxjava3.schedulers.Schedulers

object PushHelper {

    /**
     * Initializes the Honor client, then asks for its token asynchronously. A null or empty token
     * is dropped, and any other token uploads as "honor:<token>".
     */
    private fun initHonorPush(context: Context) {
        HonorPushClient.getInstance().init(context, true)
        HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String?> {
            override fun onSuccess(pushToken: String?) {
                if (pushToken.isNullOrEmpty()) return
                uploadPushToken(context, "honor:$pushToken")
            }

            // Failures are not retried here, so no Honor token is uploaded on this path.
            override fun onFailure(errorCode: Int, errorString: String) {}
        })
    }

    /**
     * Registers with Huawei and reads the HCM token within this call. Any exception from
     * registration, the cast or getToken is swallowed, and nothing is uploaded.
     */
    private fun initHuaweiPush(context: Context) {
        try {
            HuaWeiRegister.register(context)
            // The cast requires the Application itself as context. Any other Context throws
            // ClassCastException, which the catch below absorbs, skipping the token fetch.
            ActivityMgr.INST.init(context as Application)
            val token = HmsInstanceId.getInstance(context)
                .getToken("YOUR_HUAWEI_APP_ID", "HCM")
            if (!token.isNullOrEmpty()) {
                uploadPushToken(context, "huawei:$token")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Registers with Heytap only when isSupportPush is true. The regId arrives in onRegister and
     * uploads as "oppo:<regId>", and the other callbacks do nothing.
     */
    private fun initOppoPush(context: Context) {
        HeytapPushManager.init(context, true)
        if (HeytapPushManager.isSupportPush(context)) {
            HeytapPushManager.register(
                context,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                object : ICallBackResultService {
                    override fun onRegister(responseCode: Int, regId: String?, packageName: String?, miniPackageName: String?) {
                        if (!regId.isNullOrEmpty()) {
                            uploadPushToken(context, "oppo:$regId")
                        }
                    }

                    override fun onUnRegister(responseCode: Int, packageName: String?, miniPackageName: String?) {}
                    override fun onGetPushStatus(responseCode: Int, status: Int) {}
                    override fun onGetNotificationStatus(responseCode: Int, status: Int) {}
                    override fun onError(errorCode: Int, message: String?, packageName: String?, miniPackageName: String?) {}
                    override fun onSetPushTime(responseCode: Int, pushTime: String?) {}
                })
        }
    }

    /**
     * Runs when no vendor check in initPush matched. It registers with Umeng push, whose device
     * token uploads as "umeng:<token>". It then registers the Umeng vendor channels for Xiaomi,
     * vivo and Honor.
     */
    private fun initFallbackPush(context: Context) {
        PushAgent.getInstance(context).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.i("=", "注册成功：deviceToken：--> $deviceToken")
                uploadPushToken(context, "umeng:$deviceToken")
            }

            override fun onFailure(errCode: String, errDesc: String) {
                "注册失败：--> code:$errCode, desc:$errDesc"
            }
        })

        MiPushRegistar.register(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
        VivoRegister.register(context)
        // Only the main process runs Heytap init and ActivityMgr.init, and the cast below again
        // needs an Application context.
        if (NIMUtil.isMainProcess(context)) {
            HeytapPushManager.init(context, true)
            ActivityMgr.INST.init(context as Application)
        }
        // 注册荣耀推送
        HonorRegister.register(context)

        PushAgent.getInstance(context).onAppStart()
    }

    /**
     * Turns on vivo push and continues in onVivoPushTurnedOn once the state callback fires.
     * Exceptions thrown by the client are swallowed.
     */
    private fun initVivoPush(context: Context) {
        try {
            PushClient.getInstance(context).turnOnPush(IPushActionListener { state ->
                onVivoPushTurnedOn(context, state)
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Only state 0 leads on to querying the regId, which uploads as "vivo:<regid>" when non-empty.
     * Any other state ends the flow with no token.
     */
    private fun onVivoPushTurnedOn(context: Context, state: Int) {
        if (state == 0) {
            PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                override fun onSuccess(regid: String) {
                    if (regid.isNotEmpty()) {
                        uploadPushToken(context, "vivo:$regid")
                    }
                }

                override fun onFail(error: Any?) {
                    onErrorCode((error as Int))
                }

                fun onErrorCode(code: Int) {
                }
            })
        }
    }

    /**
     * Only starts Xiaomi registration. The regId is uploaded from
     * XiaoMiPushNimReceiver.onCommandResult, not here.
     */
    private fun initXiaomiPush(context: Context) {
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
    }

    /**
     * Conditions are checked top to bottom and only the first true branch runs. A device passing
     * several checks, such as the vivo support check and the Xiaomi check, uses only the earlier
     * vendor. The Umeng setup below runs whichever branch was taken.
     */
    fun initPush(context: Context) {
        when {
            PushClient.getInstance(context).isSupport() -> {
                initVivoPush(context)
            }
            DeviceInfo().isXiaomi -> {
                initXiaomiPush(context)
            }
            HeytapPushManager.isSupportPush(context) -> {
                initOppoPush(context)
            }
            HonorPushClient.getInstance().checkSupportHonorPush(context)  -> {
                initHonorPush(context)
            }
            DeviceInfo().isHuawei -> {
                initHuaweiPush(context)
            }
            else -> {
                initFallbackPush(context)
            }
        }

        // preInit comes before init, and both calls use the same app key and channel.
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", DeviceInfo().channel)

        // PushAgent.setSmartEnable(false) is not in the served Umeng push SDK (6.0.1).
        UMConfigure.init(
            context,
            "YOUR_UMENG_APP_KEY",
            DeviceInfo().channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * Pre-initializes Umeng with an empty channel and initializes the vivo client with the privacy
     * statement marked as agreed. It neither registers nor fetches a regId, which initVivoPush
     * does. The empty finally lets any exception reach the caller.
     */
    fun initVivoSdk(context: Context) {
        try {
            UMConfigure.setLogEnabled(false)
            UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "")
            val pushConfig = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            PushClient.getInstance(context).initialize(pushConfig)
        } finally {
        }
    }

    /**
     * Every vendor callback here and in XiaoMiPushNimReceiver ends up here. Tokens arrive already
     * prefixed, as in "vivo:abc", so the same raw id from two vendors never compares equal.
     */
    fun uploadPushToken(context: Context, token: String) {
        if (token.isEmpty()) return
        // Only uploads when the token differs from the one already stored
        SpHelper.getInstanceLazy().getWithCallback("pushToken", "") { value ->
            if ((value as? String).orEmpty() == token) return@getWithCallback
            // The OAID may arrive as null, and uploadDeviceInfo turns it into an empty string.
            UMConfigure.getOaid(context) { oaid: String? ->
                uploadDeviceInfo(token, oaid)
            }
        }
    }

    /**
     * Builds the device report from DeviceInfo plus the token and OAID, then subscribes on an io
     * thread. Only a successful response stores the token under "pushToken", the value
     * uploadPushToken compares against next time.
     */
    private fun uploadDeviceInfo(token: String, oaid: String?) {
        val deviceInfo = DeviceInfo()
        val deviceId = deviceInfo.deviceId
        // The channel must parse as an integer. A non-numeric channel throws NumberFormatException
        // before any request is sent.
        val channel = deviceInfo.channel.toInt()
        val osVersion = deviceInfo.osVersion
        val manufacturer = deviceInfo.manufacturer
        val model = deviceInfo.model
        // The serial sent is the MD5 of Build.ID.
        val serial = Md5Utils.md5(Build.ID)
        val materialId = deviceInfo.materialId
        val versionCode = deviceInfo.versionCode
        val oaid2 = oaid.orEmpty()
        // Arguments are positional, so their order must match DeviceBodyBean's constructor, and
        // the last field is sent as an empty string.
        val body = DeviceBodyBean(
            deviceId, channel, token, osVersion, manufacturer,
            model, serial, materialId, versionCode, oaid2, ""
        ).let {
            DeviceBody(it)
        }
        GsonApiHolder().service.reportDevice(body)
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onStart() {
                }

                // A failed report leaves "pushToken" unchanged, so the same token is uploaded
                // again on its next callback.
                override fun onFailure(e: Throwable) {
                }

                override fun onSuccess(t: ResponseBody?) {
                    SpHelper.getInstanceLazy().put("pushToken", token)
                }
            })
    }
}
