/** Stand-in for ViewBindingKTX (com.dylanc.viewbinding, not served): the fragment's view binding,
 *  under the shipped (minified) names c = createViewWithBinding and d = binding. */
package com.dylanc.viewbinding.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

class FragmentBindingDelegate<VB : ViewBinding> {
    private var _binding: VB? = null

    /** Inflates the binding named by the fragment class's type argument and returns its root. */
    fun c(fragment: Fragment, inflater: LayoutInflater, container: ViewGroup?): View {
        val inflated: VB = ViewBindingUtil.inflateWithGeneric(fragment, inflater, container, false)
        _binding = inflated
        return inflated.root
    }

    /** The binding made by c. */
    fun d(): VB = requireNotNull(_binding) { "the fragment's view has not been created" }
}
