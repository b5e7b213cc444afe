/*
 * Builds an evaluation result screen in Compose: a white rounded card holding the title, an
 * optional HTML body and an optional agreement row, then a bottom image and a pill-shaped button.
 * All text and the agreement flag come from EvaluationViewModel. Both composables fetch it with
 * viewModel() and no key, and AgreePrivacyView is only called inside EvaluationView, so they share
 * one instance from the same owner. Taps are only passed up through onAgreeClick and
 * onEvaluationClick; this code never changes the view model itself.
 */
package com.health.liaoyu.new_liaoyu.compose.evaluation.view

import android.content.Context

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel.EvaluationViewModel
import com.health.liaoyu.new_liaoyu.compose.view.HtmlText

/**
 * 测评结果
 */
@Composable
fun EvaluationView(
    context: Context,
    onAgreeClick: () -> Unit,
    onEvaluationClick: () -> Unit
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, creating it on
    // first use and reusing it on recomposition.
    val viewModel: EvaluationViewModel = viewModel()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) in the outer Column gives the card all height left after the bottom image and
        // button, so those two stay at the bottom of the screen.
        Column(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .weight(1f)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 20.dp, vertical = 35.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //标题
            Text(
                text = viewModel.title,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = R.color.txt_FF200D)
            )

            //result
            if (viewModel.content.isNotEmpty()) {
                // This weight(1f) takes the card's spare height for the HTML body, which pushes
                // the agreement row to the card's bottom edge. When content is empty the Box is
                // skipped, and the agreement row sits right under the title.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    HtmlText(
                        context = context,
                        content = viewModel.content,
                        modifier = Modifier
                            .padding(top = 15.dp)
                    )
                }
            }

            //页脚
            if (viewModel.agreeContent.isNotEmpty()) {
                //协议
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon only reports the tap; the caller must change isAgree for the icon
                    // to switch.
                    AgreePrivacyView(onAgreeClick)
                    Text(
                        text = viewModel.agreeContent,
                        modifier = Modifier
                            .padding(start = 10.dp),
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.txt_4C4C4C)
                    )
                }
            }


        }
        //底部图片和按钮
        Image(
            painter = painterResource(id = R.mipmap.evaluation_bottom),
            contentDescription = "evaluation_bottom",
            modifier = Modifier.size(68.dp, 10.dp)
        )
        // Modifier order matters: the outer padding adds space outside the dark pill. Because
        // clickable comes before the inner padding, the whole pill, padding included, responds to
        // taps.
        Box(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 50.dp)
                .background(
                    color = colorResource(id = R.color.txt_4C4C4C), // 背景色
                    shape = RoundedCornerShape(100.dp) // 圆角半径
                )
                .clickable { onEvaluationClick.invoke() }
                .padding(horizontal = 84.dp, vertical = 12.dp) // 内边距

        ) {
            Text(
                text = viewModel.buttonContent,
                color = colorResource(id = R.color.white),
                fontSize = 16.sp
            )
        }
    }

}


/**
 * 同意协议勾选图标
 */
@Composable
private fun AgreePrivacyView(
    onAgreeClick: () -> Unit
) {
    // This resolves to the same instance EvaluationView uses, so isAgree is read from the shared
    // state.
    val viewModel: EvaluationViewModel = viewModel()
    val modifier: Modifier = Modifier
        .size(24.dp)
        .clickable { onAgreeClick.invoke() }
    // The drawable is picked from isAgree each time this composes: is_select when true, otherwise
    // is_select_not.
    Image(
        painter = if (viewModel.isAgree)
            painterResource(id = R.mipmap.is_select) else painterResource(id = R.mipmap.is_select_not),
        contentDescription = "is Login",
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
