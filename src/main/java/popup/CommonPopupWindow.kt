/*
 * A PopupWindow set up in builder style: create wraps an inflated view, setContentLayout stores a
 * binder, and build runs the binder on that view and returns the same window for showing. The
 * window is created focusable, so it takes key events such as back.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A drop-down popup around an inflated content view. The content is bound by the block given to
 * setContentLayout each time build() runs, so a kept popup shows the current state.
 */
class CommonPopupWindow private constructor(private val content: View) :
    PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private var contentLayout: ((View, CommonPopupWindow) -> Unit)? = null

    init {
        // Together with the non-null background, this lets touches outside dismiss the popup; the
        // transparent drawable leaves the content's own look.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        fun create(context: Context, content: View): CommonPopupWindow = CommonPopupWindow(content)
    }

    fun setContentLayout(block: (View, CommonPopupWindow) -> Unit): CommonPopupWindow {
        contentLayout = block
        return this
    }

    /**
     * Without a prior setContentLayout, build does nothing but return the window.
     */
    fun build(): CommonPopupWindow {
        contentLayout?.invoke(content, this)
        return this
    }

    fun dismissPopup() {
        if (isShowing) dismiss()
    }
}
