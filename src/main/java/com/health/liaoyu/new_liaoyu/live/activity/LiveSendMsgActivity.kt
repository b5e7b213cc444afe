/*
 * Full-screen input for sending a text message to a live channel. start passes an optional draft
 * and the channel through intent extras, and onCreate puts the draft into the edit text. A
 * successful send broadcasts the server's filter_content on "LiveSendMsg", posts an empty string
 * on "LiveSaveMsg" and closes the screen. When the screen is destroyed with non-blank text, that
 * text is posted on "LiveSaveMsg" so a caller can pass it back in as content.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.SendLiveFilterBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_live_send_msg.*

class LiveSendMsgActivity : BaseActivity() {
    private var content: String? = null
    // If this is null, onSendClicked returns before making any request.
    private var liveChannel: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only API 26 (O) gets an unspecified orientation; every other version is locked to
        // portrait.
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_live_send_msg)
        content = getIntent().getStringExtra("content")
        liveChannel = getIntent().getStringExtra("liveChannel")
        if (content != null) {
            live_send_msg_et.setText(content)
        }
        // Tapping the background closes the screen, and onDestroy then saves any draft.
        live_send_msg_bg.setOnClickListener { finish() }
        live_send_msg_bt.setOnClickListener { onSendClicked() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hand the unsent text back so it can be restored later
        if (live_send_msg_et.getText().toString().trim().isNotEmpty()) {
            // The blank check trims the text, but the untrimmed text is what gets posted.
            LiveEventBus.get<String>("LiveSaveMsg").postOrderly(live_send_msg_et.getText().toString())
        }
    }

    private fun onSendClicked() {
        // Whitespace-only input counts as empty and only shows a toast.
        if (live_send_msg_et.getText().toString().trim().isEmpty()) {
            ToastUtils.showShortToast("请输入内容")
            return
        }
        GsonApiHolder().getService()
            .sendliveMessage(live_send_msg_et.getText().toString(), liveChannel ?: return, "text")
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : BaseObserver<SendLiveFilterBean?>() {
                override fun onSuccess(data: SendLiveFilterBean?) {
                    // When filter_content is null or empty, nothing is broadcast and the screen
                    // stays open with its text.
                    if (data?.filter_content.isNullOrEmpty()) return
                    LiveEventBus.get<String>("LiveSendMsg").postOrderly(data?.filter_content)
                    // The text is cleared first, so the next line posts an empty string and
                    // replaces any saved draft; onDestroy then sees blank text and posts nothing.
                    live_send_msg_et.setText("")
                    LiveEventBus.get<String>("LiveSaveMsg").postOrderly(live_send_msg_et.getText().toString())
                    finish()
                }

                // On failure nothing is shown and the typed text stays.
                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }

    companion object {
        /**
         * content may be null, which leaves the edit text empty; liveChannel is required.
         */
        fun start(context: Context, content: String?, liveChannel: String) {
            val starter = Intent(context, LiveSendMsgActivity::class.java)
            starter.putExtra("content", content)
            starter.putExtra("liveChannel", liveChannel)
            context.startActivity(starter)
        }
    }
}
