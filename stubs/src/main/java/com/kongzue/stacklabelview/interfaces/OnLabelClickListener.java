/** Stand-in for StackLabelView's label click callback (com.kongzue.stacklabelview, not served). */
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String s);
}
