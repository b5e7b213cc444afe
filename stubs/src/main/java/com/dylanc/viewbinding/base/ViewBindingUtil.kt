/** Stand-in for ViewBindingKTX (com.dylanc.viewbinding, not served): finds the ViewBinding type
 *  argument of the owner's class and inflates it, as the library does. */
package com.dylanc.viewbinding.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

object ViewBindingUtil {
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflateWithGeneric(owner: Any, inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): VB {
        var clazz: Class<*>? = owner.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType) {
                for (arg in type.actualTypeArguments) {
                    if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                        return arg.getMethod(
                            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
                        ).invoke(null, inflater, parent, attach) as VB
                    }
                }
            }
            clazz = clazz.superclass
        }
        throw IllegalArgumentException("${owner.javaClass.name} names no ViewBinding type argument")
    }
}
