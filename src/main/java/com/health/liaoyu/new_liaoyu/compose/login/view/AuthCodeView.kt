/*
 * Builds the login screen where the user enters a phone number and a verification code, then taps
 * login or the customer-service number. AuthCodeView, InputPhoneView and LoginView each call
 * viewModel<AuthCodeModel>(). Within one ViewModelStoreOwner that returns the same instance, so
 * all three read and write one shared set of state: phone, code, fetch-code state and keyboard
 * visibility. The phone field writes into the model directly. Every other action, including code
 * input, is passed up through the callback parameters, so the caller decides what happens next.
 */
package com.health.liaoyu.new_liaoyu.compose.login.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.AuthCodeModel
import com.health.liaoyu.new_liaoyu.compose.view.DividerF3
import com.health.liaoyu.new_liaoyu.compose.view.GetAuthCodeView
import com.health.liaoyu.new_liaoyu.compose.view.InputAuthCodeView
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle

@Composable
fun AuthCodeView(
    onReturnClick: ()-> Unit,
    onDeletePhoneClick: ()-> Unit,
    onGetAuthCodeClick: () -> Unit,
    onLoginClick: ()-> Unit,
    onServicePhoneClick: ()-> Unit,
    onInputAuthCode: (String)-> Unit
){
    // Gets the AuthCodeModel for the nearest ViewModelStoreOwner. The private helpers below make
    // the same call and receive this same instance, which is how they share state without it being
    // passed as arguments.
    val model = viewModel<AuthCodeModel>()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ){
        // The title bar's back action is forwarded unchanged to onReturnClick.
        OrdinaryTitle(
            title = stringResource(id = R.string.login_input_code),
            titleSpacing = 30.dp,
            returnClick = onReturnClick)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 45.dp)
        ){
            // The phone row writes typed text straight into model.authCodePhone. Only clearing is
            // left to the caller, through onDeletePhoneClick.
            InputPhoneView(
                onDeletePhoneClick = onDeletePhoneClick
            )
        //输入验证码

            DividerF3(
                modifier = Modifier.padding(top = 15.dp)
            )
            // The code field shows model.inputAuthCode, but edits go to onInputAuthCode rather
            // than into the model here. The field therefore reflects typing only once the caller
            // writes the new value back. GetAuthCodeView receives the phone, the fetch state and
            // its label from the same model.
            InputAuthCodeView(
                modifier = Modifier
                .weight(1f)
                .padding(
                    start = 30.dp,
                    end = 40.dp
                ),
                authCode = model.inputAuthCode,
                onValueChange = onInputAuthCode,
                content = {
                    GetAuthCodeView(
                        phoneNumber = model.authCodePhone,
                        isGetAuthCode = model.isGetAuthCode,
                        getAuthCodeContent = model.getAuthCodeContent,
                        onGetAuthCodeClick = onGetAuthCodeClick,
                    )
                }
            )
            DividerF3(
                modifier = Modifier.padding(top = 15.dp)
            )
            // The login button and hotline are placed last, under the second divider.
            LoginView(
                onLoginClick = onLoginClick,
                onServicePhoneClick = onServicePhoneClick
            )
        }
    }
}

/**
 * 输入电话号
 */
@Composable
private fun InputPhoneView(
    onDeletePhoneClick: () -> Unit
){
    //获取viewModel
    val model = viewModel<AuthCodeModel>()
    //获取输入框焦点
    val focusManager = LocalFocusManager.current
    //手机号输入框
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 80.dp)
        ,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically){
        // A fixed prefix label shown to the left of the phone input.
        Text(
            text = stringResource(id = R.string.phone_start),
            fontSize = 16.sp,
            color = colorResource(id = R.color.main_text_color)
        )
        // A controlled field: it displays model.authCodePhone.value, and each edit replaces that
        // value whole. KeyboardType.Phone only picks the on-screen keyboard and does not filter
        // characters. The Next IME action moves focus to the following focusable element, which is
        // the code field.
        BasicTextField(
            modifier = Modifier
                .weight(1F)
                .padding(
                    start = 30.dp,
                    end = 40.dp
                ),
            value = model.authCodePhone.value,
            onValueChange = {
                //输入的手机号的值
                model.authCodePhone.value = it
            },
            textStyle = TextStyle(fontSize = 16.sp, color = colorResource(id = R.color.main_text_color)),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next,
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    //焦点移到下一个输入框
                    focusManager.moveFocus(FocusDirection.Next)
                }
            ),
            singleLine = true,
            maxLines = 1
        )
        //清除输入框文字
        if (model.authCodePhone.value.isNotEmpty()){
            // The delete icon is composed only while the phone is non-empty. Tapping it calls
            // onDeletePhoneClick and does not change the value here, so the caller must clear
            // authCodePhone for the icon to disappear.
            Image(
                painter = painterResource(id = R.drawable.ic_delete_phone),
                contentDescription = "delete phone",
                modifier = Modifier
                    .size(16.dp)
                    .clickable { onDeletePhoneClick() }
            )
        }
    }
}
/**
 * 登录view
 */
@Composable
private fun LoginView(
    onLoginClick: () -> Unit,
    onServicePhoneClick: ()-> Unit
) {
    //获取viewModel
    val model = viewModel<AuthCodeModel>()
    // The full-size Box gives the inner Column room to be aligned either to the top or to the
    // bottom.
    Box(
        modifier = Modifier.fillMaxSize()
    ){
        // When model.isKeyBoardShow is true the column sits at top center, otherwise at bottom
        // center. The 50dp top and 90dp bottom padding apply in both positions.
        Column(
            modifier = Modifier
                .align(if (model.isKeyBoardShow) Alignment.TopCenter else Alignment.BottomCenter)
                .padding(
                    top = 50.dp,
                    bottom = 90.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            //登录按钮
            Box(
                modifier = Modifier
                    .width(200.dp)
                    .padding(bottom = 30.dp)
                    .background(
                        color =
                            if (
                                model.inputAuthCode.value.length > 0
                                &&
                                model.authCodePhone.value.length > 0
                            ) colorResource(id = R.color.main_blue_color) else colorResource(id = R.color.main_date_color),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(
                        vertical = 12.dp
                    )
                    .clickable {
                        // The click is not gated. The background colour above only signals whether
                        // both the code and the phone are non-empty, so any validation has to
                        // happen inside onLoginClick.
                        onLoginClick()
                    },
                contentAlignment = Alignment.Center
            ) {
                // The label colour uses the same both-fields-non-empty test as the button
                // background, so the two always switch together.
                Text(
                    text = stringResource(id = R.string.login_btn),
                    fontSize = 16.sp,
                    color =
                        if (
                            model.inputAuthCode.value.length > 0
                            &&
                            model.authCodePhone.value.length > 0
                        ) colorResource(id = R.color.main_white) else colorResource(id = R.color.main_unselected_text_color),
                    fontWeight = FontWeight.Medium
                )
            }
            //客服电话
            val customerHotline = buildAnnotatedString {
                // Plain style for the hotline label.
                val style1 = SpanStyle(
                    color = colorResource(id = R.color.main_text_color) ,
                    fontSize = 12.sp,
                )
                // Blue, underlined style marking the number as the tappable part.
                val style2 = SpanStyle(
                    color = colorResource(id = R.color.main_blue_color) ,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline
                )
                // The label is five characters long, occupying offsets 0 to 4 of the combined
                // string.
                withStyle(style = style1) {
                    append(
                        "客服电话："
                    )
                }
                // The number starts at offset 5, directly after the label.
                withStyle(style = style2) {
                    append(
                        "4001234567"
                    )
                }
            }
            // onClick receives the character offset that was tapped. Only offsets above 4 trigger
            // onServicePhoneClick. For example, tapping the colon (offset 4) does nothing, while
            // tapping the first digit (offset 5) calls the callback.
            ClickableText(
                text = customerHotline,
                onClick = {
                    if (it > 4) {
                        onServicePhoneClick()
                    }
                },
            )
        }
    }
}
