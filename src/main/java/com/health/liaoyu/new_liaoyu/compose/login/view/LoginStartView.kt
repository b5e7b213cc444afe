/*
 * Draws the login start screen: a full-screen cropped background image with a white, top-rounded
 * panel pinned to the bottom. The panel holds the login button, an agreement checkbox and a line
 * of agreement text with two underlined links. The screen keeps no state of its own, and every tap
 * is passed up through the four callbacks given to LoginStartView. The checkbox icon reads its
 * flag from LoginStartModel, so the caller must change that flag on onAgreeLoginClick for the icon
 * to switch. The link ranges are collected while the annotated string is built and then read by
 * the click handler of the same text.
 */
package com.health.liaoyu.new_liaoyu.compose.login.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginStartModel
import kotlin.Pair

/**
 * Shows the checked or unchecked icon according to vm.isAgreeLogin; tapping it only calls onClick
 * and does not change the flag here.
 */
@Composable
private fun AgreePrivacyView(onClick: () -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this is the
    // LoginStartModel that other code under the same owner gets.
    val vm: LoginStartModel = viewModel()
    val isSelected = vm.isAgreeLogin

    Image(
        modifier = Modifier
            .size(24.dp)
            .clickable { onClick() },
        painter = if (isSelected) {
            painterResource(id = R.drawable.ic_login_pri_checked)
        } else {
            painterResource(id = R.drawable.ic_login_pri_unchecked)
        },
        contentDescription = "is Login",
        contentScale = ContentScale.Crop
    )
}


@Composable
fun LoginStartView(
    onLoginClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onAgreeLoginClick: () -> Unit,
    onUserAgreementClick: () -> Unit,
) {

    // Clickable character ranges of the two agreement links
    val textPositions = arrayListOf<Pair<Int, Int>>()

    // textPositions is created anew on each composition and gets its two entries when the
    // annotated string below is built, before any click can read it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
    ) {

        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.login_img_bg),
            contentDescription = "background",
            contentScale = ContentScale.Crop
        )

        // Aligning to BottomStart inside the Box places the panel over the lower part of the
        // background image; padding after background keeps the white fill behind the 40dp top gap.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    shape = RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 10.dp
                    )
                )
                .align(Alignment.BottomStart)
                .padding(top = 40.dp)
        ) {

            // clickable comes before padding, so the whole padded pill, not just the text,
            // responds to taps.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.white),
                        shape = RoundedCornerShape(30.dp)
                    )
                    .clickable { onLoginClick() }
                    .padding(
                        horizontal = 60.dp,
                        vertical = 12.dp
                    )
            ) {
                Text(
                    text = stringResource(id = R.string.login),
                    color = colorResource(id = R.color.login_cl),
                    fontSize = 16.sp
                )
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 60.dp)
            ) {

                // The checkbox only forwards the tap; the agree flag it shows lives in
                // LoginStartModel.
                AgreePrivacyView { onAgreeLoginClick() }


                // All four spans share the grey 12sp light style, and only the two link spans add
                // an underline.
                val annotatedString =
                    buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.color_FF999999),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Light
                            )
                        ) {
                            append("\u767b\u5f55\u5373\u4ee3\u8868\u60a8\u540c\u610f")
                        }

                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.color_FF999999),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Light,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {

                            // The range start is taken before the link is appended; with a
                            // preceding length of L and this 8-character link, the stored pair is
                            // (L+1, L+8).
                            val start = length + 1

                            append("《示例隐私政策》")

                            // This entry becomes index 0, which the click handler maps to
                            // onPrivacyClick, so the order of appends matters.
                            textPositions.add(Pair(start, length))
                        }

                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.color_FF999999),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Light
                            )
                        ) {
                            append("、")
                        }

                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.color_FF999999),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Light,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {

                            // Computed the same way as the first link, after the one-character
                            // separator has been appended.
                            val start = length + 1

                            append("《用户协议》")

                            // This entry becomes index 1, mapped to onUserAgreementClick.
                            textPositions.add(Pair(start, length))
                        }
                    }

                // ClickableText reports the character offset of the tap, which is tested against
                // the inclusive ranges in list order; an offset inside neither range matches no
                // branch and nothing happens.
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier.padding(
                        start = 5.dp,
                        bottom = 2.dp
                    ),
                    onClick = { offset ->
                        when (offset) {
                            in textPositions[0].first..textPositions[0].second -> {
                                // Reached for offsets inside the first recorded range.
                                onPrivacyClick()
                            }

                            in textPositions[1].first..textPositions[1].second -> {
                                // Reached for offsets inside the second recorded range and not the
                                // first.
                                onUserAgreementClick()
                            }
                        }
                    }
                )
            }
        }
    }
}
