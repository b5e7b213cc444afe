package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup window around one inflated content view: bind fills the view, show makes the window
 * ready (dismissed by a touch outside), showAt drops it below an anchor.
 */
class PopupHelper private constructor(private val contentView: View) {
    private val window = PopupWindow(
        contentView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    )

    fun bind(binder: (View, PopupHelper) -> Unit): PopupHelper {
        binder(contentView, this)
        return this
    }

    fun show(): PopupHelper {
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return this
    }

    fun showAt(anchor: View, x: Int, y: Int) {
        if (!window.isShowing) window.showAsDropDown(anchor, x, y)
    }

    fun dismiss() {
        window.dismiss()
    }

    companion object {
        fun create(context: Context, contentView: View): PopupHelper = PopupHelper(contentView)
    }
}
