/*
 * Composables for the open-live screen: the voice and video start buttons, a title, the live-name
 * input with its character count, and a grid of selectable tag labels. Every composable here
 * except the title gets the OpenLiveModel through viewModel() and reads its display state from it.
 * Clicks and text edits are reported through the callbacks the caller passes in.
 */
package com.health.liaoyu.new_liaoyu.compose.live.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveModel
import com.health.liaoyu.new_liaoyu.compose.view.EditView

/**
 * Always shows the voice button; the video button appears only when isShowVideoLive is true.
 */
@Composable
fun OpenLiveView(
    modifier: Modifier,
    onVoiceLiveClick: () -> Unit,
    onVideoLiveClick: () -> Unit,
) {
    val liveModel: OpenLiveModel = viewModel()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
    ) {
        // size is the last loop index, not a count. A range of 0..0 draws only the voice button,
        // and 0..1 draws voice then video.
        val size = if (liveModel.isShowVideoLive) 1 else 0
        for (index in 0..size) {
            val isVoice = index == 0
            val startPaddingValue = if (isVoice) 0.dp else 5.dp
            // With both buttons, weights 0.65 and 1 give the voice button about 0.65/1.65, roughly
            // 39%, of the row. The video button gets the rest after its 5 dp start gap. Shown
            // alone, the voice button fills the row.
            Box(
                modifier = Modifier
                    .padding(start = startPaddingValue)
                    .weight(
                        weight =
                            if (isVoice) 0.65f
                            else 1f,
                        fill = true
                    )
                    .background(
                        color = colorResource(id = R.color.color_button_start),
                        shape = RoundedCornerShape(25.dp)
                    )
                    .clickable(
                        onClick = remember(isVoice, onVoiceLiveClick, onVideoLiveClick) {
                            {
                                // The remembered lambda is rebuilt only when isVoice or either
                                // callback changes. It picks the callback by the button's
                                // position.
                                if (isVoice) onVoiceLiveClick()
                                else onVideoLiveClick()
                            }
                        }
                    )
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label also follows the position: index 0 shows the voice text and index 1
                // the video text.
                Text(
                    text = stringResource(
                        id =
                            if (isVoice) R.string.go_on_live_voice
                            else R.string.go_on_live_video
                    ),
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.color_white)
                )
            }
        }
    }
}

/**
 * Displays the given text as a 20 sp heading in color_2d; the modifier lets the caller place it.
 */
@Composable
fun OpenLiveTitle(
    content: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = content,
        modifier = modifier,
        color = colorResource(id = R.color.color_2d),
        fontSize = 20.sp
    )
}


/**
 * onInputLiveNameChange receives each edited value from EditView. The shown name and the counter
 * both come from liveModel.liveName.
 */
@Composable
fun OpenLiveEditView(
    onInputLiveNameChange: (String) -> Unit
) {
    val liveModel: OpenLiveModel = viewModel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Box(
            modifier = Modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
                .background(
                    colorResource(id = R.color.color_c9),
                    RoundedCornerShape(10.dp)
                )
        ) {
            EditView(
                content = liveModel.liveName,
                onValueChange = onInputLiveNameChange,
                textStyle = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.color_2d)
                )
            ) {
            }
        }
        // The counter is the name's length, counted in UTF-16 chars as Kotlin's String.length is,
        // followed by the open_live_length string. It is right-aligned under the field.
        Text(
            text = "${liveModel.liveName.value.length}" + stringResource(id = R.string.open_live_length),
            fontSize = 14.sp,
            color = colorResource(id = R.color.color_2d),
            modifier = Modifier
                .padding(top = 10.dp)
                .align(Alignment.End)
        )
    }
}

/**
 * Lays the tags out in rows of maxLineCount slots. maxLineCount must be positive, because the row
 * count divides by it.
 */
@Composable
fun OpenLiveLabelListView(
    maxLineCount: Int,
    onLabelClick: (Int) -> Unit
) {
    val liveModel: OpenLiveModel = viewModel()
    // Ceiling division: 7 tags with maxLineCount 3 give (7 + 2) / 3 = 3 rows, the last holding one
    // label. An empty tag list gives 0 rows.
    val lineCount = (liveModel.liveTags.size + maxLineCount - 1) / maxLineCount
    Column(
        modifier = Modifier
            .padding(start = 15.dp, top = 20.dp, end = 15.dp)
            .fillMaxWidth()
    ) {
        repeat(lineCount) { index ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The inner index is the flat tag position and shadows the row index. For example,
                // with maxLineCount 3, row 2 slot 1 is tag 2 * 3 + 1 = 7.
                repeat(maxLineCount) { innerIndex ->
                    val index = index * maxLineCount + innerIndex
                    // Slots past the last tag get weighted spacers instead of labels.
                    if (index < liveModel.liveTags.size) {
                        val name = liveModel.liveTags.getOrNull(index)?.name ?: ""
                        val isClickLabel = index == liveModel.clickLabelIndex
                        // The tag matching clickLabelIndex is filled and outlined with
                        // color_button_start and gets white text. Every other tag has a 0.5 dp
                        // color_c4 outline on a transparent background.
                        Box(
                            modifier = Modifier
                                .padding(start = 5.dp, end = 5.dp, bottom = 10.dp)
                                .border(
                                    width = 0.5f.dp,
                                    color = if (isClickLabel) colorResource(id = R.color.color_button_start)
                                    else colorResource(id = R.color.color_c4),
                                    RoundedCornerShape(25.dp)
                                )
                                .background(
                                    if (isClickLabel) colorResource(id = R.color.color_button_start)
                                    else Color.Transparent,
                                    RoundedCornerShape(25.dp)
                                )
                                .clickable {
                                    // Reports the flat tag index. The highlight is derived only
                                    // from clickLabelIndex, so it moves only when that value
                                    // changes.
                                    onLabelClick(index)
                                }
                                .padding(horizontal = 8.dp, vertical = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = name,
                                fontSize = 14.sp,
                                color = if (isClickLabel) colorResource(id = R.color.color_white)
                                else colorResource(id = R.color.color_2d),
                            )
                        }
                    } else {
                        // In a partial last row, the weighted spacers split whatever space the
                        // labels leave. The labels therefore keep their own width at the start of
                        // the row instead of spreading out as SpaceBetween does in a full row.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
