package com.health.liaoyu.live

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.health.liaoyu.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.new_liaoyu.compose.live.OpenLiveActivity
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveModel
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import org.junit.Assert.assertEquals
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import org.robolectric.Shadows.shadowOf
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * What the live tests share beyond core's app under test: another user's device (backend and RTM),
 * the anchor's way into a broadcast, a paid top-up, and the texts a View tree shows.
 */
object LiveTestSupport {
    /**
     * It is a lateinit property, so reading it before it is assigned throws.
     */
    lateinit var backend: BackendStandIn

    /** Tops a user's balance up by [amount] (hundredths of a coin): a recharge order, paid. */
    fun topUp(token: String, amount: Int) {
        // Creates a recharge order for amount and marks its order_id paid at once, with no pay
        // screen involved.
        backend.markPaid(http("POST", "wallet/recharge", token, mapOf("amount" to amount)).getInt("order_id"))
    }

    /**
     * Returns the token the app stored for the logged-in user, which requests need so the backend
     * treats them as that user's own.
     */
    fun myToken(): String = MMKVUtils.getUserToken()

    /** The WeChat app's answer to the payment the app asked it for, paid, sent to the app's pay entry over WeChat's channel. */
    fun weChatPaid() {
        val app = RuntimeEnvironment.getApplication()
        // Builds a PayResp with ERR_OK and writes it into the Bundle the pay entry will read.
        val answer = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it) }
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; targetClassName = WXPayEntryActivity::class.java.name; bundle = answer; content = "pay"
        })
        // MMessageActV2.send only records a start, so the pay entry is opened from the
        // application's shadow.
        Screens.open(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /**
     * Returns 0 when no UserId is stored.
     */
    fun myUid(): Int = SpHelper.getInstance().get("UserId", 0) as Int

    /**
     * The channel travels as JSON in the link's intent parameter, and the Intent is aimed at
     * NewLiveActivity explicitly.
     */
    fun roomIntent(channel: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("liaoyu://liveroom?intent={\"channel\":\"$channel\"}"))
            .setClass(RuntimeEnvironment.getApplication(), NewLiveActivity::class.java)

    /** Opens the anchor's room the way OpenLiveActivity does once live/start has answered ([choose] runs on the page first). */
    fun openBroadcast(name: String, choose: (OpenLiveActivity) -> Unit = {}): NewLiveActivity {
        val open = Screens.open(OpenLiveActivity::class.java).get()
        // The private viewModel field is read by reflection. The wait for tags matters because
        // choose and openLive act on the loaded tags.
        val model = OpenLiveActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
            .get(open) as OpenLiveModel
        Screens.waitUntil { model.liveTags.isNotEmpty() }
        model.liveName.value = name
        choose(open)
        // The "voice broadcast" button of OpenLiveView.
        OpenLiveActivity::class.java.getDeclaredMethod("openLive", Int::class.java).apply { isAccessible = true }
            .invoke(open, 1)
        // The room starts only after live/start answers, so the wait polls for it and captures the
        // Intent.
        var started: Intent? = null
        Screens.waitUntil { shadowOf(open).nextStartedActivity?.also { started = it } != null }
        assertEquals(NewLiveActivity::class.java.name, started!!.component?.className)
        return Screens.open(NewLiveActivity::class.java, started).get()
    }

    /** A request of another user's device straight to the backend; answers the JSON body. */
    fun http(method: String, path: String, token: String?, form: Map<String, Any> = emptyMap()): JSONObject {
        // Keys are joined as they are and values are URL-encoded; for example, mapOf("uid" to
        // 1001) becomes uid=1001.
        val body = form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
        val get = method == "GET"
        // For GET the form becomes the query string, and an empty form adds nothing. Other methods
        // send the form as the body.
        val conn = URL(backend.url() + path + if (get && body.isNotEmpty()) "?$body" else "").openConnection() as HttpURLConnection
        conn.requestMethod = method
        // A null token sends no LX-AUTH header, as in the login calls made before a token exists.
        token?.let { conn.setRequestProperty("LX-AUTH", it) }
        if (!get) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        // For statuses of 400 and above the error stream is read, so an error body is still parsed
        // as JSON.
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }

    /** Another user's device: logged in at the backend and in the (in-process) RTM system. */
    class OtherDevice(phone: String) : RtmClientListener, RtmChannelListener {
        val token: String
        val uid: Int
        val client: RtmClient
        /**
         * Every channel text received is kept here in arrival order.
         */
        val received = mutableListOf<JSONObject>()
        /**
         * Holds the last invitation received and is cleared when the caller cancels it.
         */
        var invitation: RemoteInvitation? = null
        private var channel: RtmChannel? = null

        init {
            // Logs in as the app does: send_verify_code returns a ticket, and ease_login takes the
            // code the backend last issued for the phone.
            val ticket = http("POST", "account/send_verify_code", null, mapOf("phone" to phone, "type" to 1)).getString("ticket")
            val me = http("POST", "account/ease_login", null,
                mapOf("countryCode" to "86", "phone" to phone, "code" to backend.lastCode(phone), "ticket" to ticket))
            token = me.getString("token")
            uid = me.getInt("uid")
            client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "standin", this)
            var done = false
            // A failed login never sets done, so the wait below only runs until Screens gives up.
            client.login(null, uid.toString(), object : ResultCallback<Void?> {
                override fun onSuccess(p0: Void?) { done = true }
                override fun onFailure(p0: ErrorInfo?) {}
            })
            Screens.waitUntil { done }
            // Only incoming invitations and their cancellation are tracked; every other call event
            // is ignored.
            client.rtmCallManager.setEventListener(object : RtmCallEventListener {
                override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) { invitation = remoteInvitation }
                override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {}
                override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {}
                override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {}
                override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {}
                override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {}
                override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {}
                override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {}
                override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) { invitation = null }
                override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) {}
            })
        }

        /**
         * The device listens on the channel with itself as the listener, and returns only after
         * the join succeeds.
         */
        fun join(channelId: String) {
            var done = false
            channel = client.createChannel(channelId, this).also {
                it.join(object : ResultCallback<Void?> {
                    override fun onSuccess(p0: Void?) { done = true }
                    override fun onFailure(p0: ErrorInfo?) {}
                })
            }
            Screens.waitUntil { done }
        }

        /**
         * Requires an earlier join, because channel!! throws otherwise.
         */
        fun say(json: String) = channel!!.sendMessage(client.createMessage(json), null)

        /**
         * Without a join this only logs the client out.
         */
        fun leave() {
            channel?.leave(null)
            client.logout(null)
        }

        override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
            // Every channel text is parsed as JSON, so a text that is not JSON throws here.
            message?.text?.let { received.add(JSONObject(it)) }
        }
        override fun onMemberCountUpdated(count: Int) {}
        override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {}
        override fun onMemberJoined(member: RtmChannelMember?) {}
        override fun onMemberLeft(member: RtmChannelMember?) {}
        override fun onConnectionStateChanged(state: Int, reason: Int) {}
        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
        override fun onTokenExpired() {}
        override fun onTokenPrivilegeWillExpire() {}
        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
    }

    /** Every text shown under [view], in layout order. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }
}
