/** Stand-in for ViewBindingKTX (com.dylanc.viewbinding, not served): the fragment's view binding,
 *  inflated from the fragment class's ViewBinding type argument. */
package com.dylanc.viewbinding.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

class FragmentBindingDelegate<VB : ViewBinding> {
    private var _binding: VB? = null

    /** The binding made by createViewWithBinding. */
    val binding: VB
        get() = requireNotNull(_binding) { "the fragment's view has not been created" }

    /** Inflates the binding named by the fragment class's type argument and returns its root. */
    fun Fragment.createViewWithBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        val inflated: VB = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false)
        // Kept here after the fragment's view is destroyed; the library clears it then.
        _binding = inflated
        return inflated.root
    }
}
