package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel
import com.health.liaoyu.new_liaoyu.compose.view.NameTextView

@Composable
private fun RecordingView(
    onAudioClick: () -> Unit,
    onAudioDelete: () -> Unit,
    onRecordStart: () -> Unit,
    onRecordStop: () -> Unit,
    onAudioReRecord: () -> Unit
) {
    // viewModel() resolves the ConsultantIdentityModel scoped to the current ViewModelStoreOwner,
    // so this view and UserContentShowView read and write the same instance when hosted under the
    // same owner.
    val viewModel: ConsultantIdentityModel = viewModel()

    // Background is applied between the two padding calls, so the 10dp top gap stays outside the
    // white card and the inner padding sits inside it.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(
                start = 15.dp,
                end = 15.dp,
                top = 20.dp,
                bottom = 20.dp
            )
    ) {
        // Static hint row stating the three-minute recording limit; nothing here enforces the
        // limit.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drawn from a raw resource id rather than an R reference, so it must match the
            // generated id of the packaged resources.
            Image(
                painter = painterResource(id = 2131231378),
                contentDescription = "voice_tips",
                modifier = Modifier
                    .size(16.dp)
            )
            Text(
                text = "录音时长限3分钟",
                modifier = Modifier
                    .padding(start = 8.dp),
                color = colorResource(id = R.color.color_a0),
                fontSize = 12.sp
            )
        }

        // 已有录音地址且 isShowVoice 为 false 时显示录音条目，否则显示录制控件
        if (!viewModel.isShowVoice && viewModel.audioUrl.isNotEmpty()) {
            // Both conditions are required: an empty audioUrl falls through to the recorder even
            // when isShowVoice is false.
            AudioItemView(onAudioClick, onAudioDelete, onAudioReRecord)
        } else {
            AudioRecordView(onRecordStart, onRecordStop)
        }
    }
}

@Composable
private fun TitleView(
    title: String,
    keywords: String,
    spacing: Dp = 0.dp
) {
    // spacing only adds top padding; the default 0dp keeps the title flush with whatever is above
    // it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 5.dp,
                top = spacing
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = colorResource(id = R.color.color_a0),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        
        // Leading spaces and the slash separate the keyword from the title; an empty keywords
        // string still renders the separator.
        Text(
            text = "  /  $keywords",
            color = colorResource(id = R.color.color_a2),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun UserContentShowView() {
    val viewModel: ConsultantIdentityModel = viewModel()
    
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(
                top = 20.dp,
                bottom = 20.dp,
                start = 25.dp,
                end = 25.dp
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            NameTextView(stringResource(id = R.string.hint_common_name))

            Row(
                modifier = Modifier
                    .padding(
                        start = 20.dp
                    )
                    .fillMaxWidth()
                    .background(
                        color = colorResource(id = R.color.line_color),
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // The field shows identityNickName and writes each edit straight back to the view
                // model, so the text survives recomposition through that property rather than
                // local state.
                LabelEditText(
                    Modifier,
                    viewModel.identityNickName,
                    "用户看到的称呼"
                ) { nickName -> viewModel.identityNickName = nickName }
            }
        }
    }
}
