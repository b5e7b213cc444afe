package com.health.liaoyu.new_liaoyu.fragment

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : Lambda(0), Function0<ViewModelStore> {
    // Resolves the lazily created store owner.
    override fun invoke(): ViewModelStore = FragmentViewModelLazyKt.b(owner).viewModelStore
}
