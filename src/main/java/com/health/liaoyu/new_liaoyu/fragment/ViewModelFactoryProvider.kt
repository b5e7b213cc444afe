package com.health.liaoyu.new_liaoyu.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : Lambda(0), Function0<ViewModelProvider.Factory> {
    /**
     * Prefers the owner's default factory; an owner without one falls back to this fragment's
     * factory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (FragmentViewModelLazyKt.b(owner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
