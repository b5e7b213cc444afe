package com.astro.chart.adapter

import android.content.Context
import com.health.liaoyu.astro.bean.AstroEntity

/**
 * Stand-in for the astro chart library's planet list (not served): one row per planet with its
 * symbol, name, sign and meaning.
 */
class PlanetAdapter(context: Context) : AstroRowAdapter<AstroEntity.Planet>(context) {

    fun setData(planets: List<AstroEntity.Planet>?) = replace(planets)

    override fun textOf(item: AstroEntity.Planet): String =
        listOfNotNull(item.symbol, item.name, item.sign, item.meaning).joinToString("  ")
}
