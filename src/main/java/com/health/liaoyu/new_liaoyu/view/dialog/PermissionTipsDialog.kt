/*
 * Shows a top-anchored tip card with a title and content text, styled by isDarkTheme. It extends
 * DialogFragment directly. onCreateDialog prepares a transparent, untitled window at the top,
 * onCreateView inflates its fixed layout, and onStart narrows the window to 90% of the screen
 * width. onViewCreated fills in the texts and then applies the background and text colour.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.health.liaoyu.R

class PermissionTipsDialog() : DialogFragment() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var title = ""
    private var content = ""
    private var isDarkTheme = false
    constructor(title: String, content: String, isDarkTheme: Boolean) : this() {
        this.title = title
        this.content = content
        this.isDarkTheme = isDarkTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // 设置背景为透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置属性
            val params = window.attributes

            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            // Anchors at the top, unlike the CENTER default of the base class.
            params.gravity = Gravity.TOP
            params.windowAnimations = android.R.style.Animation_InputMethod //进入出去动画
            window.attributes = params
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.new_permission_tips_dialog, container, false)

        return view
    }

    /**
     * Runs after onCreateDialog, so this width replaces the MATCH_PARENT set there. For a 1080 px
     * wide screen the window becomes (1080 * 0.9).toInt() = 972 px; without display metrics it
     * falls back to MATCH_PARENT.
     */
    override fun onStart() {
        super.onStart()
        val context = context
        val displayMetrics = context?.resources?.displayMetrics
        val widthPixels = if (displayMetrics != null) {
            (displayMetrics.widthPixels * 0.9).toInt()
        } else {
            WindowManager.LayoutParams.MATCH_PARENT
        }
        dialog?.window?.setLayout(
            widthPixels,
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        findView<TextView>(R.id.title_tv)?.let {
            it.text = title
        }

        findView<TextView>(R.id.content_tv)?.let {
            it.text = content
        }

        // Styling needs a context for the resources; without one, the texts are still set but keep
        // the layout's own background and colours.
        context?.let { ct ->
            val parentIcon: Drawable?
            val textColor: Int
            // Dark theme takes the day background with white text; otherwise it takes the night
            // background with gray99 text.
            if (isDarkTheme) {
                parentIcon = ContextCompat.getDrawable(ct, R.drawable.new_permission_dialog_bg_day)
                textColor = ContextCompat.getColor(ct, R.color.white)
            } else {
                parentIcon = ContextCompat.getDrawable(ct, R.drawable.new_permission_dialog_bg_night)
                textColor = ContextCompat.getColor(ct, R.color.gray99)
            }
            // Throws if permission_parent_view is not in the layout, since the lookup is forced
            // with !!.
            findView<LinearLayout>(R.id.permission_parent_view)!!.let {
                it.background = parentIcon
            }
            findView<TextView>(R.id.title_tv)?.let {
                it.setTextColor(textColor)
            }
            findView<TextView>(R.id.content_tv)?.let {
                it.setTextColor(textColor)
            }
        }

    }

    /**
     * Cached lookup by id; if the fragment view or the id is missing, it returns null without
     * caching, and a view of another type also yields null.
     */
    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as? T
    }
}
