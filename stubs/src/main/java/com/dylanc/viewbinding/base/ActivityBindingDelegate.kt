/** Stand-in for ViewBindingKTX (com.dylanc.viewbinding, not served): the activity's view binding,
 *  inflated from the activity class's ViewBinding type argument and set as its content. */
package com.dylanc.viewbinding.base

import android.app.Activity
import androidx.viewbinding.ViewBinding

class ActivityBindingDelegate<VB : ViewBinding> {
    private var _binding: VB? = null

    val binding: VB
        get() = requireNotNull(_binding) { "setContentViewWithBinding() has not been called" }

    fun Activity.setContentViewWithBinding() {
        val inflated: VB = ViewBindingUtil.inflateWithGeneric(this, layoutInflater, null, false)
        _binding = inflated
        setContentView(inflated.root)
    }
}
