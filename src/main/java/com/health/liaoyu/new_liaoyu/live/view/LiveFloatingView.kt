/*
 * Shows a draggable bubble on top of other apps that leads back to the live screen. It reuses the
 * voice chat bubble layout and changes only the caption. showFloatingView fills in the photo and
 * caption, wires tap and drag handling, adds the window, and subscribes to removeLiveFloatingView.
 * That event runs removeFloatingView, which unsubscribes and removes the window, so it relies on
 * showFloatingView having run first.
 */
package com.health.liaoyu.new_liaoyu.live.view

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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

class LiveFloatingView(
    context: Context,
) : LinearLayout(context) {

    /**
     * The drag handler moves the window by editing x and y on this object.
     */
    private var layoutParams = WindowManager.LayoutParams()
    private val windowManager = ActivityManager.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * This press origin is kept apart from the last touch so that many small moves still add up
     * toward touchSlop.
     */
    private var downTouchX = 0
    private var downTouchY = 0
    private var isDragged = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * A single observer instance lets removeFloatingView unregister exactly what was registered.
     */
    private val floatingRemoveObserver = Observer<String> { removeFloatingView() }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The bubble takes no key focus, and touches outside it pass through to whatever lies
        // behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP or Gravity.END //设置初始位置
        layoutParams.y = 600 //设置初始位置 y 屏幕出现时的默认位置上下

        // This is the voice chat bubble's layout; only floating_user_content is overwritten below.
        inflate(context, R.layout.im_floating_view, this)
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    fun showFloatingView(userPhoto: String) {
        findViewById<ImageView>(R.id.floating_user_photo)?.let {
            ImageLoader.loadImage(it, userPhoto)
        }

        findViewById<TextView>(R.id.floating_user_content)?.let {
            // The caption is fixed, and only the photo changes from call to call.
            it.text = "返回\n直播"
        }

        findViewById<ConstraintLayout>(R.id.floating_parent)?.let {
            it.setOnClickListener {
                openLive()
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
                    // x is measured from the right edge because of END gravity, so it is reduced
                    // by a rightward move. For example, dx = 12 lowers x by 12 and the bubble
                    // shifts 12 px right.
                    layoutParams.x -= dx
                    layoutParams.y += dy
                    // 使用视图当前挂载的布局参数刷新位置
                    windowManager.updateViewLayout(this, getLayoutParams())
                    // The distance is checked per axis from the press point. With a slop of 8, a 9
                    // px move on either axis turns the gesture into a drag.
                    if (Math.abs(x - downTouchX) > touchSlop || Math.abs(y - downTouchY) > touchSlop) {
                        isDragged = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // After a drag the view never receives the release, so its pressed state is
                    // cleared here.
                    if (isDragged) view.isPressed = false
                }
            }
            // A tap without dragging is left unconsumed and still triggers openLive; after a drag
            // the event is consumed and the room does not open.
            isDragged
        }
        // Only this one key takes the bubble down.
        LiveEventBus.get("removeLiveFloatingView", String::class.java).observeForever(floatingRemoveObserver)
    }

    private fun removeFloatingView() {
        LiveEventBus.get("removeLiveFloatingView", String::class.java).removeObserver(floatingRemoveObserver)
        windowManager.removeView(this)
    }

    // 返回直播界面
    private fun openLive() {
        // 启动直播界面
        NewLiveActivity.start(ActivityManager.getInstance().getApplication().applicationContext)
    }
}
