package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

@Composable
private fun AudioView(
    onAudioClick: () -> Unit,
    onVideoClick: () -> Unit,
    onPlayClick: () -> Unit
) {
    // viewModel() returns the instance scoped to the enclosing ViewModelStoreOwner, so this row
    // reads the same progress and duration state as other composables under that owner.
    val consultantViewModel: ConsultantIdentityModel = viewModel()
    Row(
        modifier = Modifier.padding(top = 11.dp).fillMaxWidth()
            .background(colorResource(R.color.color_cfdefb), RoundedCornerShape(
                60.dp
            )).padding(12.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its click action both depend on isVideoPlayer(): video shows
        // ic_service_video and calls onVideoClick, audio shows voice_service and calls
        // onAudioClick.
        Image(
            painter = if (consultantViewModel.isVideoPlayer()) painterResource(R.mipmap.ic_service_video) else painterResource(
                R.mipmap.voice_service
            ),
            contentDescription = "play_video",
            modifier = Modifier.size(32.dp).clickable {
                if (consultantViewModel.isVideoPlayer()) onVideoClick()
                else onAudioClick()
            })

        // weight(1f) lets the slider and its label take the width left between the two 32dp icons.
        Box(
            modifier = Modifier.padding(start = 10.dp, end = 17.dp).weight(1.0f).fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The range starts at 1 and ends at videoTime, or at 2 when videoTime is 0, so the
            // range is never empty while the duration is unknown. A progress of 0 sits below this
            // range.
            Slider(
                value = consultantViewModel.videoProgress,
                onValueChange = { fl: Float ->
                    consultantViewModel.videoProgress = fl
                },
                modifier = Modifier.fillMaxWidth(),
                // Display only: the disabled colours below match the active ones
                enabled = false,
                valueRange = 1.0f..(if (consultantViewModel.videoTime == 0.0f) 2.0f else consultantViewModel.videoTime),
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    disabledThumbColor = Color.White,
                    activeTrackColor = colorResource(R.color.m_black),
                    inactiveTrackColor = colorResource(R.color.color_d3d3d3),
                    disabledActiveTrackColor = colorResource(R.color.m_black),
                    disabledInactiveTrackColor = colorResource(R.color.color_d3d3d3)
                )
            )
            // Elapsed time as mm:ss followed by the total duration
            val progressText =
                if (consultantViewModel.videoProgress == 0.0f) "00:00" else ((if (((consultantViewModel.videoProgress / 60f).toInt()) >= 10) (consultantViewModel.videoProgress / 60f).toInt()
                    .toString() else "0" + ((consultantViewModel.videoProgress / 60f).toInt())) + ":" + (if (((consultantViewModel.videoProgress % 60f).toInt()) >= 10) (consultantViewModel.videoProgress % 60f).toInt()
                    .toString() else "0" + ((consultantViewModel.videoProgress % 60f).toInt()))) + "/" + consultantViewModel.videoTimeContent
            // The label reads elapsed time as mm:ss plus videoTimeContent; a progress of 0 shows
            // "00:00", and otherwise minutes and seconds under 10 get a leading zero, so 75.4
            // gives "01:15".
            Text(
                text = progressText,
                color = Color.White,
                fontSize = 12.sp
            )
        }
        // This button only forwards to onPlayClick; playback state is not changed here.
        Image(
            painter = painterResource(R.mipmap.ic_play),
            contentDescription = "play_video",
            modifier = Modifier.size(32.dp).clickable {
                onPlayClick()
            })
    }
}
