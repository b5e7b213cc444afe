/*
 * Supplies a Compose Indication that draws no press feedback: whatever the interaction source, it
 * returns one shared instance whose drawing step only draws the content itself.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.health.liaoyu.new_liaoyu.compose.view

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object NoRippleIndication : Indication {
    @Composable
    override fun rememberUpdatedInstance(
        interactionSource: InteractionSource
    ): IndicationInstance {
        // The instance keeps no state, so one object serves every interaction source.
        return NoRippleInstance
    }

    private object NoRippleInstance : IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            drawContent()
        }
    }
}
