/*
 * Base for these dialog fragments. It builds a title-less, transparent window sized to full width
 * and content height, anchored by gravity, and inflates the subclass's layout. After the view is
 * created it initialises ImmersionBar for the host activity and then calls setupViews, which
 * subclasses fill in. onDismiss destroys that ImmersionBar state for the dialog.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.gyf.immersionbar.ImmersionBar

abstract class NewBaseFragmentDialog() : DialogFragment() {

    /**
     * Window gravity; CENTER unless the two-argument constructor sets it.
     */
    private var gravity:Int = Gravity.CENTER

    private var layoutRes: Int = 0

    constructor(@LayoutRes layoutRes: Int) : this() {
        this.layoutRes = layoutRes
    }

    constructor(@LayoutRes layoutRes: Int, gravity: Int) : this(layoutRes){
        this.gravity = gravity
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

            // Stretches the window across the screen, with its height following the inflated
            // content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            params.gravity = gravity
            params.windowAnimations = android.R.style.Animation_InputMethod //进入出去动画
            window.attributes = params
        }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutRes, container, false)
    }


    /**
     * Destroys the ImmersionBar tied to the host activity and this dialog; requireActivity throws
     * if the fragment is no longer attached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 对话框消失时销毁沉浸式
        this.dialog?.let {
            ImmersionBar.destroy(requireActivity(), it)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置沉浸式状态栏，与宿主 Activity 保持一致
        dialog?.let {
            ImmersionBar.with(requireActivity())
                .init()
        }
        // Runs last, so subclasses see the inflated view and the ImmersionBar setup already
        // applied.
        setupViews(view)
    }

    abstract fun setupViews(view: View)


}
