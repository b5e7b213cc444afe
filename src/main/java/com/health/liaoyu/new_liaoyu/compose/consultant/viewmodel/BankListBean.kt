/*
 * Wrapper for a single BankItem; item is nullable, so callers must null-check it.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

data class BankListBean(
    val item: BankItem?
)
