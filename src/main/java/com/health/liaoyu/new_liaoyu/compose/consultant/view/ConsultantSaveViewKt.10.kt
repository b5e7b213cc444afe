package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel
import com.health.liaoyu.new_liaoyu.compose.view.NameTextView
import com.health.liaoyu.new_liaoyu.compose.view.SelectGenderView

// Identity form rows: real name, gender, age, WeChat and e-mail; onClick fires when the age box is tapped.
@Composable
private fun UserContentView(onClick: () -> Unit) {
    // viewModel() with no key returns the ConsultantIdentityModel scoped to the current
    // ViewModelStoreOwner, so every field edited here lands in the same instance other screens
    // under that owner read. The plain Modifier below is shared as a base by the inner fields and
    // the gender options.
    val model = viewModel<ConsultantIdentityModel>()
    val modifier = Modifier
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            NameTextView(stringResource(2131820929))
            Row(
                modifier = Modifier
                    .padding(start = 20.dp)
                    .fillMaxWidth()
                    .background(
                        color = colorResource(R.color.gray_f7),
                        shape = RoundedCornerShape(10.dp)
                    ),
                content = {
                    LabelEditText(
                        modifier,
                        model.identityName,
                        "实名认证，外网不展示"
                    ) { model.identityName = it }
                }
            )
        }
    )
    // The gender options are centred in the space left after the label, with a 30.dp gap between
    // them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            NameTextView(stringResource(2131820757))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    SelectGenderView(
                        stringResource(2131820859),
                        model.identitySelectGender == 1,
                        modifier.clickable {
                            // Gender is kept as an int: 1 for the first option and 0 for the
                            // second. Each option is drawn as selected by comparing against its
                            // own code, so exactly one shows as chosen once either is tapped. A
                            // value other than 0 or 1 leaves both unselected.
                            model.identitySelectGender = 1
                        }
                    )
                    Spacer(modifier = modifier.size(30.dp))
                    SelectGenderView(
                        stringResource(2131820746),
                        model.identitySelectGender == 0,
                        modifier.clickable {
                            // Tapping an option that is already chosen writes the same value
                            // again, so there is no way to clear the selection here.
                            model.identitySelectGender = 0
                        }
                    )
                }
            )
        }
    )
    // The date text stays empty while identitySelectAgeYear is 0, so 0 acts as "no date picked";
    // once a year is set it shows year-month-day unpadded, e.g. 1990, 3, 7 gives "1990-3-7".
    // Picking the date is left to onClick, since this row only reports the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            NameTextView(stringResource(2131820718))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp)
                    .background(
                        color = colorResource(R.color.gray_f7),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .padding(horizontal = 20.dp, vertical = 15.dp)
                    .clickable { onClick.invoke() },
                content = {
                    NameTextView(if (model.identitySelectAgeYear == 0) "" else "${model.identitySelectAgeYear}-${model.identitySelectAgeMonth}-${model.identitySelectAgeDay}")
                    Image(
                        painter = painterResource(R.drawable.ic_calendar),
                        contentDescription = "icon",
                        modifier = modifier.align(Alignment.CenterEnd)
                    )
                }
            )
        }
    )
    // The WeChat and e-mail rows use only 4.dp of start padding and 10.dp of top padding, less
    // than the 20.dp and 15.dp of the rows above. The trailing spaces in the "email  " label pad
    // its text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 10.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            NameTextView("微信号")
            Row(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .fillMaxWidth()
                    .background(
                        color = colorResource(R.color.gray_f7),
                        shape = RoundedCornerShape(10.dp)
                    ),
                content = {
                    LabelEditText(
                        modifier,
                        model.identityWeChat,
                        "用于线上沟通，外网不展示"
                    ) { model.identityWeChat = it }
                }
            )
        }
    )
    // The value is written back to the model on every change, so the model always holds the
    // current text with no separate save step.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 10.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            NameTextView("email  ")
            Row(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .fillMaxWidth()
                    .background(
                        color = colorResource(R.color.gray_f7),
                        shape = RoundedCornerShape(10.dp)
                    ),
                content = {
                    LabelEditText(
                        modifier,
                        model.identityEmail,
                        "备用沟通方式，外网不展示"
                    ) { model.identityEmail = it }
                }
            )
        }
    )
}
