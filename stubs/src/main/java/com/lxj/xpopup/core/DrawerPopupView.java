/** Stand-in for XPopup (com.lxj.xpopup, not served): a popup that fills the screen's height on one side (the
 *  builder's popupPosition; left by default). */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams contentLayoutParams() {
        int side = popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, side);
    }
}
