/*
 * Shows a draggable bubble for the current voice chat on top of other apps, using the system
 * WindowManager, and reopens that chat when tapped. The constructor builds the window parameters
 * and inflates the layout. showFloatingView loads the photo, wires tap and drag handling, adds the
 * window, and subscribes one shared observer to three LiveEventBus keys. An event on any of those
 * keys runs removeFloatingView, which unsubscribes from all three and takes the window down, so
 * showFloatingView must run first.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus

class ImVoiceFloatingView(
    context: Context,
) : LinearLayout(context) {

    /**
     * These window parameters are handed to addView, and the drag handler edits their x and y in
     * place.
     */
    private var layoutParams = WindowManager.LayoutParams()
    private val windowManager = ActivityManager.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * This is where the current press started; drag detection measures the total distance from
     * here, not from the last move.
     */
    private var downTouchX = 0
    private var downTouchY = 0
    /**
     * This is set once the finger passes touchSlop in the current gesture, and it decides whether
     * touch events are consumed.
     */
    private var isDragged = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Every subscription shares this one instance, so removeFloatingView can unregister it from
     * each key.
     */
    private val floatingRemoveObserver = Observer<String> { removeFloatingView() }

    init {
        // From API 26 on, overlay windows need TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Not focusable keeps key input with the app underneath, and not touch modal lets touches
        // outside the bubble reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP or Gravity.END //设置初始位置
        layoutParams.y = 600 //设置初始位置 y 屏幕出现时的默认位置上下

        inflate(context, R.layout.im_floating_view, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showFloatingView(userPhoto: String) {
        findViewById<ImageView>(R.id.floating_user_photo)?.let {
            ImageLoader.loadImage(it, userPhoto)
        }

        findViewById<ConstraintLayout>(R.id.floating_parent)?.let {
            it.setOnClickListener {
                openChat()
            }
        }

        windowManager.addView(this, layoutParams)

        findViewById<ConstraintLayout>(R.id.floating_parent)?.setOnTouchListener { view, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = event.rawX.toInt()
                    lastTouchY = event.rawY.toInt()
                    downTouchX = lastTouchX
                    downTouchY = lastTouchY
                    isDragged = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // 移动坐标
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    val dx = x - lastTouchX
                    val dy = y - lastTouchY
                    lastTouchX = x
                    lastTouchY = y
                    // With END gravity, x counts from the right edge. A finger moving 30 px right
                    // gives dx = 30 and lowers x by 30, so the bubble also moves right. y counts
                    // from the top and is added directly.
                    layoutParams.x -= dx
                    layoutParams.y += dy
                    // 使用视图当前挂载的布局参数刷新位置
                    windowManager.updateViewLayout(this, getLayoutParams())
                    // Example with touchSlop 8: moving 5 px right and 10 px down from the press
                    // point marks a drag, because 10 > 8. The flag stays set until the next press.
                    if (Math.abs(x - downTouchX) > touchSlop || Math.abs(y - downTouchY) > touchSlop) {
                        isDragged = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // The view took the press and showed itself pressed, but the later events were
                    // consumed here, so the pressed look is cleared by hand after a drag.
                    if (isDragged) view.isPressed = false
                }
            }
            // A plain tap leaves the event unconsumed, so it still reaches the click listener;
            // after a drag the event is consumed and no click fires.
            isDragged
        }
        LiveEventBus.get("ImChatVoiceLeaveChannel", String::class.java).observeForever(floatingRemoveObserver)
        LiveEventBus.get("ImChatVoiceChannelError", String::class.java).observeForever(floatingRemoveObserver)
        LiveEventBus.get("removeFloatingView", String::class.java).observeForever(floatingRemoveObserver)
    }

    /**
     * The observer is removed from all three keys before the window is removed, so later events do
     * not reach this view again.
     */
    private fun removeFloatingView() {
        LiveEventBus.get("ImChatVoiceLeaveChannel", String::class.java).removeObserver(floatingRemoveObserver)
        LiveEventBus.get("ImChatVoiceChannelError", String::class.java).removeObserver(floatingRemoveObserver)
        LiveEventBus.get("removeFloatingView", String::class.java).removeObserver(floatingRemoveObserver)
        windowManager.removeView(this)
    }

    // 打开聊天界面
    private fun openChat() {
        // Nothing opens if no chat uid is current. The application context is used because the
        // bubble has no activity of its own.
        ImChatVoiceManager.getCurrentChatUid()?.let {
            // 启动聊天界面
            NewImChatActivity.startChat(ActivityManager.getInstance().getApplication().applicationContext, it, "")
        }
    }
}
