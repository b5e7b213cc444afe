/*
 * Returns the store of a lazily created owner; the Lazy builds that owner on first invocation, and
 * later calls reuse the same one.
 */
package com.health.liaoyu.new_liaoyu.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    // Resolves the lazily created store owner.
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
