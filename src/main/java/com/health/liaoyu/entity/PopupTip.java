/*
 * Builds the popup and its fixed text once, in the constructor, and shows it under an anchor view
 * on each show call.
 */
package com.health.liaoyu.entity;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.health.liaoyu.utils.CommonUtils;

/**
 * A short tip shown below a view that goes away on the next touch outside it.
 */
public class PopupTip {

    private final PopupWindow popup;

    public PopupTip(Context context) {
        TextView text = new TextView(context);
        int padding = CommonUtils.dp2px(context, 8f);
        text.setPadding(padding, padding, padding, padding);
        text.setText("通知已开启，到时会按这里的设置提醒你");
        popup = new PopupWindow(text, -2, -2, false);
        popup.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // The anchor must be attached: without a window token there is no window to show the popup
        // from, so the call is skipped.
        if (anchor != null && anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor);
        }
    }
}
