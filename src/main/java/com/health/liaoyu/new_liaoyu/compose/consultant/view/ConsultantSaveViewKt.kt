package com.health.liaoyu.new_liaoyu.compose.consultant.view

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

@SuppressLint("NewApi")
@Composable
private fun AgreementAgreeView(
    onAgree: () -> Unit,
    onTextClick: (index: Int) -> Unit
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the agree
    // state is shared with other composables under that owner.
    val viewMode: ConsultantIdentityModel = viewModel()
    // Offset ranges of the clickable agreement titles, in display order
    val linkInfo = ArrayList<Pair<Int, Int>>()
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center
    ) {
        Row(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon only reflects isAgreeCommit() on the view model. Tapping it calls onAgree
            // and does not change that state here.
            Image(
                painter = if (viewMode.isAgreeCommit()) painterResource(id = R.drawable.ic_radio_btn_selected) else painterResource(
                    id = R.drawable.ic_radio_btn_normal
                ),
                contentDescription = "is Login",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onAgree() },
                contentScale = ContentScale.Crop
            )
            val annotatedString = buildAnnotatedString {
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.text_32271d))) {
                    append("已阅读并同意")
                }
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.theme_red))) {
                    // The range is taken from the builder length before the append plus one, up to
                    // the length after it. For the first title, the prefix is 6 chars and the
                    // title is 9, so the pair is (7, 15).
                    val start = length + 1
                    append("《咨询师合作协议》")
                    linkInfo.add(Pair(start,  length))
                }
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.theme_red))) {
                    val start1 = length + 1
                    append("《共享经济合作伙伴协议》")
                    linkInfo.add(Pair(start1,  length))
                }
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.theme_red))) {
                    val start2 = length + 1
                    append("《咨询师隐私政策》")
                    linkInfo.add(Pair(start2,  length))
                }
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.theme_red))) {
                    val start3 = length + 1
                    append("《星语咨询师违规管理办法》")
                    linkInfo.add(Pair(start3,  length))
                }
            }

            // The click offset is checked against each range in insertion order, and the first
            // range containing it wins. Adjacent ranges share a boundary offset, so that offset
            // goes to the earlier title.
            ClickableText(
                text = annotatedString,
                modifier = Modifier.padding(start = 5.dp, bottom = 2.dp),
                onClick = { offset ->
                    linkInfo.forEachIndexed { index, pair ->
                        if (offset in pair.first..pair.second) {
                            onTextClick(index)
                            // Returns from the onClick lambda so that only one index is ever
                            // reported per tap.
                            return@ClickableText
                        }
                    }
                }
            )

        }

    }

}
