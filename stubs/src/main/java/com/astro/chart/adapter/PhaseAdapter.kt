package com.astro.chart.adapter

import android.content.Context
import com.health.liaoyu.astro.bean.AstroEntity

/**
 * Stand-in for the astro chart library's aspect (phase) grid (not served): one cell per aspect,
 * "planet A / aspect / planet B"; the grid's width is shared by the 14 columns the callers' grid
 * layout uses.
 */
open class PhaseAdapter(context: Context) : AstroRowAdapter<AstroEntity.Aspect>(context) {

    fun setData(aspects: List<AstroEntity.Aspect>?, width: Int) {
        if (width > 0) cellWidth = width / 14
        replace(aspects)
    }

    override fun textOf(item: AstroEntity.Aspect): String =
        listOfNotNull(item.planetA?.name, item.aspectName, item.planetB?.name).joinToString("/")
}
