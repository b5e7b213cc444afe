/** Stand-in for EasyPopup's BasePopup (com.zyyoona7:easypopup, not served): a PopupWindow around
 *  a content view, set up with apply(), shown under an anchor, told to the view listener once its
 *  views exist and to the dismiss listener when it closes. */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup> {

    public interface OnViewListener<T> {
        void initViews(View view, T popup);
    }

    protected final Context context;
    private final View contentView;
    private PopupWindow popupWindow;
    private OnViewListener<T> onViewListener;
    private PopupWindow.OnDismissListener onDismissListener;

    protected BasePopup(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setOnViewListener(OnViewListener<T> listener) {
        this.onViewListener = listener;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
        return self();
    }

    /** Builds the window; the view listener then sets up the content's views. */
    public T apply() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(onDismissListener);
        if (onViewListener != null) {
            onViewListener.initViews(contentView, self());
        }
        return self();
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (popupWindow == null) {
            apply();
        }
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
