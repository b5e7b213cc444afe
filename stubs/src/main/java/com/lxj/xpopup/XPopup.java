/** Stand-in for XPopup (com.lxj.xpopup, not served): builds popups. */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private View atView;
        private boolean hasShadowBg = true;
        private PopupPosition popupPosition;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            this.popupPosition = position;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        private <T extends BasePopupView> T apply(T popup) {
            popup.atView = atView;
            popup.hasShadowBg = hasShadowBg;
            popup.popupPosition = popupPosition;
            popup.callback = callback;
            return popup;
        }

        /**
         * This stub ignores iconIds, bindLayoutId and bindItemLayoutId and always builds plain
         * text entries. XPopup uses them to show an icon beside each entry and to lay out the list
         * and its items.
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                                int bindLayoutId, int bindItemLayoutId, int contentGravity) {
            return apply(new AttachListPopupView(context, data, listener, contentGravity));
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return apply(popup);
        }
    }
}
