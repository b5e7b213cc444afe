package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.service.VoiceService

/**
 * Small helpers of the chat, live and home screens: count badges, styled numbers, the voice
 * call foreground service and the permission requests before a call or a live room.
 */
object Utils {

    /** Shows the count in [numView], or only [maxView] ("99+") from 100 on; none at 0. */
    fun setUnreadCount(count: Int, numView: TextView, maxView: TextView) {
        when {
            count <= 0 -> {
                numView.visibility = View.GONE
                maxView.visibility = View.GONE
            }
            count < 100 -> {
                numView.visibility = View.VISIBLE
                numView.text = count.toString()
                maxView.visibility = View.GONE
            }
            else -> {
                numView.visibility = View.GONE
                maxView.visibility = View.VISIBLE
            }
        }
    }

    /** The number large, its unit small after it: "12 次". */
    fun buildStyledText(context: Context, text: String, unit: String?): CharSequence {
        val builder = SpannableStringBuilder(text)
        val scale = context.resources.displayMetrics.scaledDensity
        builder.setSpan(AbsoluteSizeSpan((18 * scale).toInt()), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!unit.isNullOrEmpty()) {
            val start = builder.length
            builder.append(unit)
            builder.setSpan(AbsoluteSizeSpan((11 * scale).toInt()), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** A placeholder dash icon for a value that is not known yet. */
    fun createIconSpan(): CharSequence {
        val context = ActivityManager.getInstance().getContext()
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_value_unknown) ?: return "-"
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return SpannableString(" ").apply {
            setSpan(ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun drawableToBitmap(context: Context, @DrawableRes resId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Keeps the first [max] characters and adds "..." when the text was longer. */
    fun truncateWithEllipsis(text: String, max: Int): String =
        if (text.length > max) text.substring(0, max) + "..." else text

    /** Keeps a call running in the background: the foreground service with its notification. */
    fun startCallService(context: Context, name: String, sessionId: String, isLive: Boolean) {
        val intent = Intent(context, VoiceService::class.java).apply {
            putExtra("title", name)
            putExtra("content", context.getString(R.string.voice_service_content))
            putExtra("sessionId", sessionId)
            putExtra("isLive", isLive)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun stopVoiceService() {
        val context = ActivityManager.getInstance().getContext()
        context.stopService(Intent(context, VoiceService::class.java))
    }

    /** Asks for what a live room needs (microphone, phone state) before [onGranted]. */
    fun requestLivePermission(activity: FragmentActivity, onGranted: () -> Unit) {
        RxPermissionsUtils(activity).requestLivePermissions(onGranted)
    }

    /** Asks for what a voice call needs before [onGranted]. */
    fun showVoicePermissionTip(activity: FragmentActivity, isCall: Boolean, onGranted: () -> Unit) {
        RxPermissionsUtils(activity).requestVoicePermissions(onGranted)
    }
}
