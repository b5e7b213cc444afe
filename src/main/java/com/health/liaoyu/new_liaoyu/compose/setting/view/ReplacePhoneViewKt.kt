/*
 * Compose screens for replacing a bound phone number: a card for typing the new number and an auth
 * code, two dialogs built on one shared dialog frame, a tips block and a card showing the current
 * number. Each composable that calls viewModel<ReplacePhoneViewModel>() reads its titles, texts,
 * input values and states from the same view model instance, as long as they sit under the same
 * ViewModelStoreOwner. User actions are not handled here but passed up through the lambda
 * parameters, so the caller decides what a click or an edit changes. The confirm dialog picks its
 * buttons from the view model's stateEnum, so the caller must set that state before or while the
 * dialog is shown.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.view

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.setting.viewmodel.ReplacePhoneStateEnum
import com.health.liaoyu.new_liaoyu.compose.view.DividerF3
import com.health.liaoyu.new_liaoyu.compose.view.EditView
import com.health.liaoyu.new_liaoyu.compose.view.GetAuthCodeView
import com.health.liaoyu.new_liaoyu.compose.view.InputAuthCodeView
import com.health.liaoyu.new_liaoyu.compose.view.TextView16SP333
import viewmodel.ReplacePhoneViewModel

/**
 * Shows the new number and the typed code from the view model's newPhoneState and inputAuthCode
 * states, while every edit and click goes out through the four callbacks instead of being written
 * here.
 */
@Composable
fun AuthNewPhoneNumberView(
    onInputNewPhoneNumber: (String) -> Unit,
    onInputAuthCode: (String) -> Unit,
    onGetAuthCodeClick: () -> Unit,
    onReplaceClick: () -> Unit
) {
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so this card,
    // LoginView and the dialogs see the same state objects.
    val viewModel = viewModel<ReplacePhoneViewModel>()

    // Modifier order matters: the first paddings make a 10dp top and 20dp side margin outside the
    // white rounded background, and the last padding insets the content inside it (20 top, 30
    // bottom, 20 start, 30 end).
    Column(
        Modifier
            .padding(top = 10.dp)
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(top = 20.dp, bottom = 30.dp, start = 20.dp, end = 30.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = 2131231378),
                contentDescription = "",
            )
            TextView16SP333(content = stringResource(2131820651), modifier = Modifier.padding(start = 5.dp))
        }

        Row(
            Modifier
                .padding(top = 30.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextView16SP333(content = stringResource(2131820935))
            // Arguments are positional: the phone state, the change callback, the text style, the
            // modifier, a phone keyboard and an empty trailing lambda.
            EditView(
                viewModel.newPhoneState,
                onInputNewPhoneNumber,
                TextStyle(fontSize = 16.sp, color = colorResource(id = R.color.color_333333)),
                Modifier.padding(start = 5.dp),
                KeyboardOptions(keyboardType = KeyboardType.Phone),
                {}
            )
        }

        DividerF3(modifier = Modifier.padding(top = 5.dp))
        //验证码
        InputAuthCodeView(
            viewModel.inputAuthCode,
            onInputAuthCode,
            Modifier
                .weight(1F)
                .padding(start = 38.dp, end = 10.dp)
        ) {
            // The trailing slot of the code input gets the new-number state together with
            // isGetAuthCode, getAuthCodeContent and the request callback.
            GetAuthCodeView(viewModel.newPhoneState, viewModel.isGetAuthCode, viewModel.getAuthCodeContent, onGetAuthCodeClick)
        }

        DividerF3(modifier = Modifier.padding(top = 15.dp))

        // The submit button reads the same view model, so its colors follow the two inputs shown
        // above.
        LoginView(onReplaceClick)
    }

}

/**
 * Fills the shared dialog frame with authTitle and authContent and a single button labelled from
 * authButtonText; closing and the button click are both left to the caller.
 */
@Composable
fun AuthPhoneNumberDialog(
    onCloseDialog: () -> Unit,
    onButtonClick: () -> Unit
) {
    val viewModel = viewModel<ReplacePhoneViewModel>()

    ReplacePhoneNumberDialog(
        viewModel.authTitle,
        viewModel.authContent,
        onCloseDialog,
        {
            Crossfade(targetState = viewModel.authIconState.value, animationSpec = TweenSpec(600)) { }
        },
        {
            // Background comes before the inner padding, so the rounded fill covers the 10dp
            // vertical band, while clickable comes after it and so only the area inside that band
            // reacts to taps.
            Box(
                Modifier
                    .padding(top = 40.dp)
                    .padding(bottom = 20.dp)
                    .fillMaxWidth()
                    .background(colorResource(2131099726), RoundedCornerShape(50.dp))
                    .padding(vertical = 10.dp)
                    .clickable { onButtonClick() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = viewModel.authButtonText.value,
                    fontSize = 14.sp,
                    color = colorResource(2131099742),
                    fontWeight = FontWeight.Normal
                )
            }
        }
    )
}

/**
 * Centered 200dp submit button whose look depends on whether both the code and the new number have
 * been typed.
 */
@Composable
private fun LoginView(
    onReplaceClick: () -> Unit,
) {
    val viewModel = viewModel<ReplacePhoneViewModel>()

    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .width(200.dp)
                .padding(top = 30.dp)
                .background(
                    if (viewModel.inputAuthCode.value.isNotEmpty() && viewModel.newPhoneState.value.isNotEmpty()) {
                        colorResource(2131099726)
                    } else {
                        colorResource(2131099736)
                    },
                    RoundedCornerShape(20.dp)
                )
                .padding(vertical = 12.dp)
                .clickable { onReplaceClick() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(2131821074),
                fontSize = 16.sp,
                color = if (viewModel.inputAuthCode.value.isNotEmpty() && viewModel.newPhoneState.value.isNotEmpty()) {
                    colorResource(2131099742)
                } else {
                    colorResource(2131099721)
                },
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Uses replaceTitle and replaceContent for the texts and chooses the buttons from stateEnum, so
 * the same dialog can ask for confirmation and later show the outcome.
 */
@Composable
fun ReplacePhoneConfirmDialog(
    onCloseDialog: () -> Unit,
    onButtonClick: () -> Unit,
    onContinueClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    val viewModel = viewModel<ReplacePhoneViewModel>()

    ReplacePhoneNumberDialog(
        viewModel.replaceTitle,
        viewModel.replaceContent,
        onCloseDialog,
        {
            Crossfade(targetState = viewModel.stateEnum.value, animationSpec = TweenSpec(600)) { }
        },
        {
            // Replace shows a continue and a cancel button, Pass and Error share one button wired
            // to onButtonClick, and any other value leaves the button area empty.
            when (viewModel.stateEnum.value) {
                ReplacePhoneStateEnum.Replace -> {
                    Row(
                        Modifier
                            .padding(top = 40.dp)
                            .padding(bottom = 20.dp)
                            .fillMaxWidth()
                    ) {
                        // Both boxes use weight(1F), so after the 10dp spacer they split the
                        // remaining row width equally.
                        Box(
                            Modifier
                                .weight(1F)
                                .background(colorResource(2131099726), RoundedCornerShape(50.dp))
                                .padding(vertical = 10.dp)
                                .clickable { onContinueClick() },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(2131820714),
                                fontSize = 14.sp,
                                color = colorResource(2131099742),
                                fontWeight = FontWeight.Normal
                            )
                        }
                        Spacer(Modifier.width(10.dp))
                        Box(
                            Modifier
                                .weight(1F)
                                .background(colorResource(2131099726), RoundedCornerShape(50.dp))
                                .padding(vertical = 10.dp)
                                .clickable { onCancelClick() },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(2131820673),
                                fontSize = 14.sp,
                                color = colorResource(2131099742),
                                fontWeight = FontWeight.Normal
                            )
                        }
                    }
                }
                ReplacePhoneStateEnum.Pass, ReplacePhoneStateEnum.Error -> {
                    Box(
                        Modifier
                            .padding(top = 40.dp)
                            .padding(bottom = 20.dp)
                            .fillMaxWidth()
                            .background(colorResource(2131099726), RoundedCornerShape(50.dp))
                            .padding(vertical = 10.dp)
                            .clickable { onButtonClick() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(2131820943),
                            fontSize = 14.sp,
                            color = colorResource(2131099742),
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                else -> {}
            }
        }
    )
}

/**
 * Dialog card with a title and content text, a round icon slot on top and a button slot below the texts.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ReplacePhoneNumberDialog(
    titleState: MutableState<String>,
    contentState: MutableState<String>,
    onCloseDialog: () -> Unit,
    iconContent: @Composable () -> Unit,
    buttonContent: @Composable () -> Unit
) {
    // With usePlatformDefaultWidth set to false the card is not held to the platform's default
    // dialog width and can fill the screen width less the 20dp side padding.
    Dialog(
        onDismissRequest = onCloseDialog,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // TopCenter alignment stacks the icon circle over the top middle of the card.
        Box(
            Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The 20dp top padding pushes the white card down below the top of the icon circle;
            // with a 60dp circle, 40dp of it overlaps the card, which is why the title below
            // starts 35dp from the card's top edge.
            Column(
                Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Reads titleState.value during composition, so writing a new value to the state
                // recomposes the title.
                Text(
                    text = titleState.value,
                    fontSize = 20.sp,
                    color = colorResource(id = R.color.color_333333),
                    modifier = Modifier.padding(top = 35.dp),
                    fontWeight = FontWeight.Normal
                )
                Text(
                    modifier = Modifier.padding(top = 10.dp),
                    text = contentState.value,
                    fontSize = 14.sp,
                    color = colorResource(2131099721)
                )
                // The button slot is the last child of the column, so it sits under the content
                // text and adds its own spacing.
                buttonContent()
            }
            // Drawn after the column so the circle paints over the card instead of under it.
            Box(
                Modifier
                    .size(60.dp)
                    .background(Color.White, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                iconContent()
            }
        }
    }
}

/**
 * Two fixed lines of text followed by a third line in which only part of the text leads to
 * onJumpServiceClick.
 */
@Composable
fun ReplacePhoneTipsView(
    onJumpServiceClick: () -> Unit
) {
    Column(
        Modifier
            .padding(vertical = 20.dp)
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(2131821077),
            fontSize = 12.sp,
            color = colorResource(2131099721)
        )
        Text(
            text = stringResource(2131821078),
            modifier = Modifier.padding(top = 8.dp),
            fontSize = 12.sp,
            color = colorResource(2131099721)
        )
        // The annotated string is built from three spans of the same size; the middle one gets a
        // different color and an underline to mark the tappable part.
        ClickableText(
            modifier = Modifier.padding(top = 8.dp),
            text = buildAnnotatedString {
                withStyle(SpanStyle(fontSize = 12.sp, color = colorResource(2131099721))) {
                    append("3\uff1a\u5982\u9047\u6362\u7ed1\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb")
                }
                withStyle(
                    SpanStyle(
                        fontSize = 12.sp,
                        color = colorResource(2131099726),
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("\u5728\u7ebf\u5ba2\u670d")
                }
                withStyle(SpanStyle(fontSize = 12.sp, color = colorResource(2131099721))) {
                    append("\u3002")
                }
            }
        ) { offset ->
            // Only taps past the leading tip text open the service page
            if (offset > 12) {
                // The offset is the character index in the whole annotated string, counted from
                // the first span, so a tap at index 12 is ignored and one at index 13 fires; taps
                // on the closing span after the link also pass this test.
                onJumpServiceClick()
            }
        }
    }
}

/**
 * Reads currentPhone directly rather than through a .value, and appends it to a label string
 * loaded from resources.
 */
@Composable
fun ShowPhoneView() {
    val viewModel = viewModel<ReplacePhoneViewModel>()

    Column(
        Modifier
            .padding(top = 20.dp)
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(top = 30.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = 2131231268),
            contentDescription = "",
        )
        // The label and the number are joined into one string, so no separator is added between
        // them unless the resource itself ends with one.
        Text(
            text = stringResource(2131821101) + viewModel.currentPhone,
            modifier = Modifier.padding(top = 15.dp),
            fontSize = 18.sp,
            color = colorResource(id = R.color.color_333333)
        )
    }
}
