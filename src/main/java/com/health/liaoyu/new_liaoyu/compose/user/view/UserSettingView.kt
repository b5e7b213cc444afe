/*
 * Compose pieces of the profile form: avatar, nickname, gender, birthday and the save button. Each
 * piece that shows data calls viewModel() for UserSettingModel, which returns the same instance
 * for the same owner, so a value edited in one piece is what the others and the save handler see.
 * Gender and nickname are written straight into the model. Picking an avatar, picking a date and
 * saving need more than a field change, so they leave through onClick lambdas and the caller does
 * that work.
 */
package com.health.liaoyu.new_liaoyu.compose.user.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingModel
import com.health.liaoyu.new_liaoyu.compose.view.DividerF3
import com.health.liaoyu.new_liaoyu.compose.view.EditView
import com.health.liaoyu.new_liaoyu.compose.view.NameTextView
import com.health.liaoyu.new_liaoyu.compose.view.SelectGenderView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// The parts of the profile page (UserContentSettingActivity); they read and write the shared
// UserSettingModel.

/** The avatar; a tap lets the user pick or take a new one. */
@Composable
fun showSelectUserAvatar(onClick: () -> Unit) {
    val model = viewModel<UserSettingModel>()
    // An 88dp box clipped to a circle with a placeholder colour; the image inside is cropped to
    // the same size, so it is round too. Without an avatar url only the coloured circle shows.
    Box(
        modifier = Modifier
            .padding(top = 30.dp)
            .size(88.dp)
            .clip(CircleShape)
            .background(colorResource(id = R.color.avatar_placeholder))
            .clickable { onClick() }
    ) {
        if (model.settingAvatar.isNotEmpty()) {
            Image(
                painter = rememberAsyncImagePainter(model.settingAvatar),
                contentDescription = stringResource(id = R.string.user_setting_avatar),
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(88.dp)
            )
        }
    }
}

/** The nickname field. */
@Composable
fun showInputUserName() {
    val model = viewModel<UserSettingModel>()
    // remember keeps one MutableState across recompositions, and the next line resets it to the
    // model's value on each recomposition, so a nickname set elsewhere in the model also shows in
    // the field.
    val name = remember { mutableStateOf(model.settingInputName) }
    name.value = model.settingInputName
    Row(
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(content = stringResource(id = R.string.user_setting_nickname))
        // Typing writes the model through the change lambda, and the value comes back into name on
        // the next recomposition through the reset above.
        EditView(
            name,
            { model.settingInputName = it },
            TextStyle(fontSize = 16.sp, color = colorResource(id = R.color.color_333333)),
            Modifier.padding(start = 5.dp)
        )
    }
    DividerF3(modifier = Modifier.padding(top = 5.dp))
}

/** Man or woman (1 or 2). */
@Composable
fun showSelectUserGender() {
    val model = viewModel<UserSettingModel>()
    Row(
        modifier = Modifier
            .padding(top = 20.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(content = stringResource(id = R.string.user_setting_gender))
        // Each option row is clickable as a whole and stores 1 for male or 2 for female. The check
        // mark follows settingSelectGender, so a value other than 1 or 2 shows no mark on either
        // side.
        Row(
            modifier = Modifier
                .padding(start = 20.dp)
                .clickable { model.settingSelectGender = 1 },
            verticalAlignment = Alignment.CenterVertically
        ) {
            SelectGenderView(
                content = stringResource(id = R.string.user_setting_male),
                isMale = true,
                modifier = Modifier.padding(end = 4.dp)
            )
            if (model.settingSelectGender == 1) SelectedMark()
        }
        Row(
            modifier = Modifier
                .padding(start = 20.dp)
                .clickable { model.settingSelectGender = 2 },
            verticalAlignment = Alignment.CenterVertically
        ) {
            SelectGenderView(
                content = stringResource(id = R.string.user_setting_female),
                isMale = false,
                modifier = Modifier.padding(end = 4.dp)
            )
            if (model.settingSelectGender == 2) SelectedMark()
        }
    }
    DividerF3(modifier = Modifier.padding(top = 15.dp))
}

/**
 * The check mark shown beside the selected gender.
 */
@Composable
private fun SelectedMark() {
    Text(text = "✓", fontSize = 16.sp, color = colorResource(id = R.color.color_FF3163))
}

/** The birthday; a tap opens the date picker. */
@Composable
fun showSelectUserAge(onClick: () -> Unit) {
    val model = viewModel<UserSettingModel>()
    Row(
        modifier = Modifier
            .padding(top = 20.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(content = stringResource(id = R.string.user_setting_birthday))
        // A year above 0 means a birthday has been chosen; otherwise the choose prompt is shown.
        // The three parts are joined with dashes exactly as stored, with no padding added here, so
        // a month stored as 3 shows as 3, not 03.
        Text(
            text = if (model.settingAgeYear > 0)
                "${model.settingAgeYear}-${model.settingAgeYearMonth}-${model.settingAgeDay}"
            else stringResource(id = R.string.user_setting_choose),
            modifier = Modifier.padding(start = 20.dp),
            fontSize = 16.sp,
            color = colorResource(id = R.color.color_333333)
        )
    }
    DividerF3(modifier = Modifier.padding(top = 15.dp))
}

/** Saves the profile. */
@Composable
fun showSaveData(onClick: () -> Unit) {
    // A full-width pill: the 22dp corners are half of the 44dp height, so both ends are round.
    // Only the click is passed on; saving is done by the caller.
    Box(
        modifier = Modifier
            .padding(top = 40.dp)
            .fillMaxWidth()
            .height(44.dp)
            .background(colorResource(id = R.color.color_FF3163), RoundedCornerShape(22.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.user_setting_save),
            fontSize = 16.sp,
            color = colorResource(id = R.color.white)
        )
    }
}
