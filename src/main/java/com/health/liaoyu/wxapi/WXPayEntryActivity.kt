/*
 * Passes the intents this activity receives to the WeChat SDK through handleIntent, which calls
 * back onReq or onResp, then closes. Only a successful pay response posts the event; failed or
 * cancelled payments and other response types just finish.
 */
package com.health.liaoyu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat app returns the result of a payment started by PayUtils here (the SDK looks for
 * `<package>.wxapi.WXPayEntryActivity`). A paid order is announced as "WXPaySucceed", which the
 * wallet, top-up and pay screens listen for.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, null)
        // An intent the SDK does not handle closes the activity at once.
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newly delivered intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveEventBus.get<String>("WXPaySucceed").post("WXPaySucceed")
        }
        finish()
    }
}
