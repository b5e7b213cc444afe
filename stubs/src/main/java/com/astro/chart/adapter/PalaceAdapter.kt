package com.astro.chart.adapter

import android.content.Context
import com.health.liaoyu.astro.bean.AstroEntity

/**
 * Stand-in for the astro chart library's house (palace) list (not served): one row per house with
 * its number, name, sign and meaning.
 */
class PalaceAdapter(context: Context) : AstroRowAdapter<AstroEntity.House>(context) {

    fun setData(houses: List<AstroEntity.House>?) = replace(houses)

    override fun textOf(item: AstroEntity.House): String =
        listOfNotNull(item.number.toString(), item.name, item.sign, item.meaning).joinToString("  ")
}
