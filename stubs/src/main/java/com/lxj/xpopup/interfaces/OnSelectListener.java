/** Stand-in for XPopup (com.lxj.xpopup, not served): a picked list entry. */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
