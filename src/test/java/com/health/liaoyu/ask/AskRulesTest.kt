/*
 * Checks the rule in EvaluateLabelAdapter that at most three labels can be picked, using a plain
 * Application and no backend. Four labels are bound through the adapter's own holder calls and
 * then clicked directly.
 */
package com.health.liaoyu.ask

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.EvaluateLabelAdapter
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules the question, rating and follow screens rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AskRulesTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aRatingTakesAtMostThreeKeywordsAndAFreedSlotCanBeRetaken() {
        // Four labels with ids 1 to 4.
        val items = (1..4).map { EvaluateLabelItem(1, it, "词$it") }
        val adapter = EvaluateLabelAdapter(context).apply { setData(items) }
        val parent = FrameLayout(context)
        val labels = items.indices.map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
                .itemView.findViewById<TextView>(R.id.evaluate_talent_item_label)
        }

        labels.forEach { it.performClick() }
        // Clicking all four selects the first three and refuses the fourth.
        assertEquals(listOf(true, true, true, false), items.map { it.isSelect })
        assertEquals(false, labels[3].isSelected)

        // Unselecting label 2 frees a slot, which label 4 then takes, leaving ids 1, 3 and 4
        // selected.
        labels[1].performClick()
        labels[3].performClick()
        assertEquals(listOf(1, 3, 4), adapter.getData()!!.filter { it.isSelect }.map { it.id })
    }
}
