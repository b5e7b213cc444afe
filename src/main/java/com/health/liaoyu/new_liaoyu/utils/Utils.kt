package com.health.liaoyu.new_liaoyu.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.service.VoiceService
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog

/** Small helpers the v2 screens share: styled counts, badges, the voice service, permission tips. */
object Utils {

    /** "12万" style counts: the number at full size, the unit after it smaller. */
    fun buildStyledText(context: Context, text: String, unit: String?): CharSequence {
        val unitText = unit ?: ""
        val span = SpannableString(text + unitText)
        span.setSpan(RelativeSizeSpan(0.6f), text.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** Shown where a count is zero or unknown: a small dash icon instead of a number. */
    fun createIconSpan(): CharSequence {
        val span = SpannableString(" ")
        val drawable = CommonUtils.getDrawable(R.drawable.icon_count_empty)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        span.setSpan(ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    fun truncateWithEllipsis(text: String, maxLength: Int): String =
        if (text.length <= maxLength) text else text.substring(0, maxLength) + "…"

    /** A count badge: up to 99 in [numView], more as "99+" in [maxView]; none when zero. */
    fun setUnreadCount(count: Int, numView: TextView, maxView: TextView) {
        when {
            count <= 0 -> {
                CommonUtils.hide(numView)
                CommonUtils.hide(maxView)
            }
            count <= 99 -> {
                numView.text = count.toString()
                CommonUtils.show(numView)
                CommonUtils.hide(maxView)
            }
            else -> {
                maxView.text = "99+"
                CommonUtils.hide(numView)
                CommonUtils.show(maxView)
            }
        }
    }

    fun drawableToBitmap(context: Context, resId: Int): Bitmap? {
        if (resId == 0) return null
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        if (drawable is BitmapDrawable) return drawable.bitmap
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Before the system asks for the microphone, a tip says what it is for. With the permission
     * already granted, or [showTip] false, [onNext] runs at once.
     */
    fun showVoicePermissionTip(activity: FragmentActivity, showTip: Boolean, onNext: () -> Unit) {
        val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        if (granted || !showTip) {
            onNext()
            return
        }
        BaseTitleDialog(
            activity.getString(R.string.voice_permission_title), activity.getString(R.string.voice_permission_content),
            activity.getString(R.string.cancel_text), activity.getString(R.string.voice_permission_next),
            { it.dismiss() }, {
                it.dismiss()
                onNext()
            }).show(activity.supportFragmentManager, "VoicePermissionTip")
    }

    /** The tip before the microphone (and camera) requests of a live room. */
    fun requestLivePermission(activity: FragmentActivity, onNext: () -> Unit) =
        showVoicePermissionTip(activity, true, onNext)

    /** Keeps a call (or a live room) alive in the background with a foreground notification. */
    fun startCallService(context: Context, title: String, sessionId: String, isLive: Boolean) {
        val intent = Intent(context, VoiceService::class.java)
        intent.putExtra("title", title)
        intent.putExtra("content", context.getString(if (isLive) R.string.voice_service_live else R.string.voice_service_call))
        intent.putExtra("sessionId", sessionId)
        intent.putExtra("isLive", isLive)
        ContextCompat.startForegroundService(context, intent)
    }

    fun stopVoiceService() {
        val context = ActivityManager.getInstance().getContext()
        context.stopService(Intent(context, VoiceService::class.java))
    }
}
