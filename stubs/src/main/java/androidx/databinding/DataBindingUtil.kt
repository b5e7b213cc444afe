/** Stand-in for androidx data binding's DataBindingUtil (databinding-runtime, not served): inflates
 *  the layout and binds it with the binding class's generated-style static bind(View). */
package androidx.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

object DataBindingUtil {
    inline fun <reified T : ViewBinding> setContentView(activity: Activity, layoutId: Int): T {
        activity.setContentView(layoutId)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        return bind(T::class.java, content.getChildAt(0))
    }

    inline fun <reified T : ViewBinding> inflate(
        inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean
    ): T {
        val view = inflater.inflate(layoutId, parent, false)
        if (attachToParent && parent != null) parent.addView(view)
        return bind(T::class.java, view)
    }

    /**
     * T is found by reflection through its static bind(View), whereas the real DataBindingUtil
     * looks bindings up in its generated DataBinderMapper.
     */
    @PublishedApi
    internal fun <T : ViewBinding> bind(type: Class<T>, root: View): T =
        type.cast(type.getMethod("bind", View::class.java).invoke(null, root))!!
}
