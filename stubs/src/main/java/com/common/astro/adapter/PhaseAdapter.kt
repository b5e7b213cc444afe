package com.common.astro.adapter

import android.content.Context

/**
 * Stand-in for the astro library's aspect grid under its other package name (not served): the same
 * grid as com.astro.chart.adapter.PhaseAdapter.
 */
class PhaseAdapter(context: Context) : com.astro.chart.adapter.PhaseAdapter(context)
