package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

public object ConsultantSaveViewKt {
  /**
   * Voice player row: a play/stop icon, a read-only progress slider and the recorded length.
   */
  @Composable
  @JvmStatic
  public fun VoiceView(
    onVoicePlayerClick: () -> Unit,
    onVoiceStopClick: () -> Unit,
  ) {
    // The view model is fetched from the enclosing ViewModelStoreOwner, so this row shares its
    // play state and voice length with other composables in the same owner.
    val consultantIdentityModel2: ConsultantIdentityModel = viewModel()
    Row(
      modifier = Modifier.padding(top = 11.dp).fillMaxWidth().background(colorResource(2131099695), RoundedCornerShape(60.dp)).padding(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The icon is chosen from isVoicePlayer, the same flag the click handler reads, so the image
      // always matches the action a tap will take.
      val painter: Painter = painterResource(if (consultantIdentityModel2.isVoicePlayer) 2131231375 else 2131231374)
      Image(
        painter,
        "voice_loading",
        Modifier.size(32.dp).clickable {
          // While playing the icon stops playback, otherwise it starts it
          if (consultantIdentityModel2.isVoicePlayer) {
            onVoiceStopClick.invoke()
          } else {
            onVoicePlayerClick.invoke()
          }
        },
      )
      // The weight lets the slider take all the width left over after the icon and the time text.
      Column(
        modifier = Modifier.padding(start = 10.dp, end = 17.dp).weight(1.0f).fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // Disabled, so the slider only displays progress and onValueChange never fires from touch.
        // Its value is voiceTime clamped to the 1..180 range, so 0 shows the thumb at the start
        // and anything past 180 shows it at the end.
        Slider(
          value = consultantIdentityModel2.voiceTime.toFloat(),
          onValueChange = { consultantIdentityModel2.videoProgress = it },
          modifier = Modifier.fillMaxWidth(),
          enabled = false,
          valueRange = 1.0f..180.0f,
          colors = SliderDefaults.colors(
            thumbColor = Color.White,
            disabledThumbColor = Color.White,
            inactiveTrackColor = colorResource(2131099748),
            disabledInactiveTrackColor = colorResource(2131099748),
            activeTrackColor = colorResource(2131099749),
            disabledActiveTrackColor = colorResource(2131099749),
          ),
        )
      }
      // Formats seconds as mm:ss with zero padding, e.g. 75 gives "01:15" and 9 gives "00:09". At
      // 600 seconds or more only the whole minutes are shown, e.g. 754 gives "12". Zero shows
      // "00:00".
      val text: String = if (consultantIdentityModel2.voiceTime == 0L) {
        "00:00"
      } else if ((consultantIdentityModel2.voiceTime / 60).toInt() >= 10) {
        (consultantIdentityModel2.voiceTime / 60).toInt().toString()
      } else {
        "0" + (consultantIdentityModel2.voiceTime / 60).toInt() + ":" + (if ((consultantIdentityModel2.voiceTime % 60).toInt() >= 10) (consultantIdentityModel2.voiceTime % 60).toInt() else "0" + (consultantIdentityModel2.voiceTime % 60).toInt())
      }
      Text(text, color = Color.White, fontSize = 14.sp)
    }
  }
}
