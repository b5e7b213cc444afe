/*
 * Builds creation extras for a view model whose store owner is resolved lazily: an explicit
 * producer result wins, otherwise the owner's defaults are used.
 */
package com.health.liaoyu.new_liaoyu.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val owner: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * The lazy owner is forced only when the producer is absent or returns null; an owner without
     * default-factory support yields CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.value.let { ownerValue ->
        (ownerValue as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
