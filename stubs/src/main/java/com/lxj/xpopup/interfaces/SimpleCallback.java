/** Stand-in for XPopup (com.lxj.xpopup, not served): popup events to override. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** The popup was dismissed. */
    public void onDismiss(BasePopupView popupView) {
    }
}
