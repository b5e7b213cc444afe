/*
 * Opens the given time picker whenever the view it is attached to is clicked.
 */
package com.health.liaoyu.MVP.PreLive.View

import android.view.View
import com.bigkoo.pickerview.view.TimePickerView

internal class PickerClickListener(private val picker: TimePickerView) : View.OnClickListener {
    override fun onClick(v: View) {
        picker.show()
    }
}
