/*
 * Builds the settings screen in Jetpack Compose as a column of rounded white rows (account, phone
 * change, data clearing shown only when logged out, and privacy policy), followed by a centered
 * footer with the logo, a version line and a logout button. Every action arrives as a callback, so
 * the screen itself does no navigation or logout. It reads only the phone from SettingViewModel
 * and the login and VIP state from AppMainActivity. SettingItemView draws each labelled row with a
 * trailing arrow and is reused for three rows.
 */
package com.health.liaoyu.new_liaoyu.compose.setting.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity

import viewmodel.SettingViewModel

/**
 * @desc: 设置
 */
@Composable
fun SettingAccountView(
    onClipClick: () -> Unit,
    onIntentWeb: () -> Unit,
    onReplacePhoneClick: () -> Unit,
    onClearDataClick: () -> Unit,
    onTestUrlClick: () -> Unit,
    confirmLogout: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
    // SettingViewModel is returned on every recomposition instead of a fresh one.
    val viewModel = viewModel<SettingViewModel>()
    // Rows stack top to bottom in call order, and the footer column below takes whatever height is
    // left.
    Column {
        //账号
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 20.dp,
                    top = 10.dp,
                    end = 20.dp
                )
                .height(46.dp)
                .background(colorResource(id = R.color.bgWhite), RoundedCornerShape(10.dp))
                .clickable { onClipClick.invoke() }
        ) {
            // The label sits at the start edge with a 15dp inset, mirroring the layout of
            // SettingItemView rows.
            Text(
                text = stringResource(id = R.string.account),
                fontSize = 16.sp,
                color = colorResource(id = R.color.textColorBlack),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(start = 15.dp)
                    .align(Alignment.CenterStart)
            )
            // Shows viewModel.phone at the end edge; if the phone is empty, only the label is
            // visible.
            Text(
                text = viewModel.phone,
                fontSize = 12.sp,
                color = colorResource(id = R.color.textGrey),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 15.dp)
            )
        }
        //更换手机
        val replacePhoneTxt = stringResource(id = R.string.replace_phone)
        // Reuses the shared row so this entry matches the others in size, shape and arrow.
        SettingItemView(content = replacePhoneTxt, onClick = onReplacePhoneClick)

        // Checked each time this composes, so the clear-data row appears only while isLoggedIn()
        // returns false.
        if (!AppMainActivity.isLoggedIn()) {
            //清除数据
            val clearData = stringResource(id = R.string.clear)
            SettingItemView(content = clearData, onClick = onClearDataClick)
        }

        //网页
        val privacyPolicy = stringResource(id = R.string.privacy_policy)
        // Opening the policy is left entirely to the onIntentWeb callback.
        SettingItemView(content = privacyPolicy, onClick = onIntentWeb)

        // weight(1f) gives this column all height left after the rows, so the logo, version and
        // logout are centered in that space. Both the logo and the version text fire
        // onTestUrlClick. The version line adds vip_start only when is_vip() returns 1; a null
        // current user yields an empty string there.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //网站
            Image(
                painter = painterResource(id = R.mipmap.logo),
                contentDescription = "appIcon",
                modifier = Modifier
                    .clickable { onTestUrlClick.invoke() }
            )
            //v业和版本
            Text(
                modifier = Modifier
                    .padding(bottom = 30.dp)
                    .clickable { onTestUrlClick.invoke() },
                text = "${stringResource(id = R.string.work)}${if (AppMainActivity.currentUser()?.is_vip() == 1) stringResource(id = R.string.vip_start) else ""}1.38.5-0",
                fontSize = 12.sp,
                color = colorResource(id = R.color.newTextGrey)
            )
            // Transparent container plus a 1dp stroke draws an outlined pill; padding comes after
            // fillMaxWidth, so the button is inset 60dp from each side of the full width.
            OutlinedButton(
                onClick = confirmLogout,
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                shape = RoundedCornerShape(15.dp),
                border = BorderStroke(1.dp, colorResource(id = R.color.strokeColor)),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(horizontal = 60.dp)
            ) {
                //退出登录
                Text(
                    text = stringResource(id = R.string.logout),
                    style = TextStyle(
                        fontSize = 13.sp,
                        color = colorResource(id = R.color.selectedTextColor),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * 设置条目：左侧文字，右侧箭头
 */
@Composable
fun SettingItemView(content: String, onClick: () -> Unit) {
    // Because padding precedes height, the 46dp applies inside the padding, giving a 56dp slot: a
    // 10dp gap above a 46dp card. Background and clickable come after the padding, so neither the
    // white fill nor the touch area covers the margins.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                top = 10.dp,
                end = 20.dp
            )
            .height(46.dp)
            .background(Color.White, RoundedCornerShape(10.dp))
            .clickable { onClick.invoke() }
    ) {
        // The caller supplies an already resolved string, so this row never reads resources for
        // its label.
        Text(
            text = content,
            fontSize = 16.sp,
            color = colorResource(id = R.color.textColorBlack),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(start = 15.dp)
                .align(Alignment.CenterStart)
        )
        // The arrow is decoration only; the click is handled by the whole Box.
        Image(
            painter = painterResource(id = R.mipmap.next),
            contentDescription = "next",
            modifier = Modifier
                .padding(end = 15.dp)
                .align(Alignment.CenterEnd)
        )
    }
}
