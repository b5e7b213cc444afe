/*
 * Bank card record with every field nullable; Serializable lets it be passed between Android
 * components.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

import java.io.Serializable

data class BankItem(
    val bank_card:String?,
    val bank_name:String?,
    val id:Int?,
    val id_number:String?,
    val name:String?,
    val phone:String?
):Serializable
