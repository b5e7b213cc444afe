/*
 * Holds one shared composable lambda that shows the open-live string resource at 14 sp in the
 * textColor resource color.
 */
package com.health.liaoyu.new_liaoyu.compose.live.view

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.health.liaoyu.R

object ComposableSingletons {
    object OpenLiveViewKt {
        @JvmField
        var openLiveViewContent: @Composable () -> Unit = {
            val text = stringResource(id = R.string.open_live_view)
            Text(text = text, color = colorResource(id = R.color.textColor), fontSize = 14.sp)
        }

        fun getOpenLiveViewContent(): @Composable () -> Unit {
            return openLiveViewContent
        }
    }

}
