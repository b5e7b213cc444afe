/*
 * The constructor is private, so instances come only from create, which wraps the given content
 * view in a BasePopup typed to this class.
 */
package com.health.liaoyu.view.popup

import android.content.Context
import android.view.View
import com.zyyoona7.popup.BasePopup

/**
 * The popups of the legacy tabs (the add menu, the consult menu): a BasePopup around a layout.
 */
class PopupBuilder private constructor(context: Context, contentView: View) :
    BasePopup<PopupBuilder>(context, contentView) {

    companion object {
        fun create(context: Context, contentView: View): PopupBuilder = PopupBuilder(context, contentView)
    }
}
