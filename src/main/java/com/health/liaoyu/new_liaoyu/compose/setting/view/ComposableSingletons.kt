/*
 * Holds Compose lambdas, each created once as an object property, that draw the text and status
 * icons of the phone verification and phone replacement screens, plus the label of a settings
 * button. Each icon lambda takes a state enum value and uses a when to pick an image, and any
 * state it does not match draws nothing. Only the detection state animates, spinning its image.
 * The lambdas share no state and read their string, color and image resources while composing.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.AuthPhoneStateEnum
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.ReplacePhoneStateEnum

/**
 * 用于缓存Composable lambda而不会在运行时重新创建它们的辅助对象
 */
internal object `ComposableSingletons$ReplacePhoneViewKt` {
    /**
     * Takes no parameters and always shows the same 15sp text, so one instance serves every
     * caller.
     */
    val identityVerifyTips: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.account_identity_verify_tips),
            color = colorResource(R.color.common_black_33),
            fontSize = 15.sp,
        )
    }

    /**
     * 正在识别的icon
     */
    val authPhoneStateIcon: @Composable (AuthPhoneStateEnum) -> Unit = { screen ->
        when (screen) {
            // The transition is remembered at this call site, so the spin keeps going across
            // recompositions while the state stays Detection and is dropped once another branch is
            // drawn.
            AuthPhoneStateEnum.Detection -> {
                // 创建旋转动画
                val infiniteTransition = rememberInfiniteTransition()
                // The angle rises linearly from 0 to 360 over 1000 ms and then starts again at 0,
                // so at 250 ms it reads 90 degrees. Because 360 and 0 point the same way, the
                // restart shows no jump.
                val angle by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart,
                    ),
                )
                Image(
                    painter = painterResource(R.mipmap.account_verifying_icon),
                    contentDescription = "",
                    modifier = Modifier.rotate(angle),
                )
            }

            // Pass and Error show fixed images without rotation.
            AuthPhoneStateEnum.Pass -> {
                Image(
                    painter = painterResource(R.mipmap.account_verified_icon),
                    contentDescription = "",
                )
            }

            AuthPhoneStateEnum.Error -> {
                Image(
                    painter = painterResource(R.mipmap.account_verify_failed_icon),
                    contentDescription = "",
                )
            }

            else -> {
            }
        }
    }

    /**
     * Works like authPhoneStateIcon, but for the replace flow, and no state here animates.
     */
    val replacePhoneStateIcon: @Composable (ReplacePhoneStateEnum) -> Unit = { screen ->
        when (screen) {
            // Replace shows an arrow image rather than a result mark.
            ReplacePhoneStateEnum.Replace -> {
                Image(
                    painter = painterResource(R.mipmap.replace_arr_right),
                    contentDescription = "",
                )
            }

            // Pass and Error use the same images as authPhoneStateIcon, so both flows show the
            // same result icons.
            ReplacePhoneStateEnum.Pass -> {
                Image(
                    painter = painterResource(R.mipmap.account_verified_icon),
                    contentDescription = "",
                )
            }

            ReplacePhoneStateEnum.Error -> {
                Image(
                    painter = painterResource(R.mipmap.account_verify_failed_icon),
                    contentDescription = "",
                )
            }

            else -> {
            }
        }
    }
}

/**
 * The RowScope receiver matches the content slot type of Material buttons, so this lambda can be
 * passed there unchanged.
 */
internal object `ComposableSingletons$SettingViewKt` {
    // Content of the settings OutlinedButton
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.setting_050),
            fontSize = 16.sp,
            color = colorResource(R.color.purple_FF_FF4F7B),
        )
    }
}
