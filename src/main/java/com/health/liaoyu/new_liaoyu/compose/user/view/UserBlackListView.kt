/*
 * Shows the user's blacklist held by UserBlackListModel: a "no data" text when the list is empty,
 * otherwise a lazy column of rows. Each row shows a circular avatar loaded by Coil, the stored
 * remark name or else the nickname, and an unblock button. Unblock clicks and load-more requests
 * go up to the caller as callbacks, so this code only reads the list and never changes it.
 */
package com.health.liaoyu.new_liaoyu.compose.user.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.BlackUserBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserBlackListModel
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

/**
 * Draws one blacklist row; the unblock click is passed on without arguments, which leaves the
 * parent to say which entry it belongs to.
 */
@Composable
private fun UserBlackListItem(bean: BlackUserBean, onCancelClick: () -> Unit) {
    // remember is keyed on the uid, so if a reused slot gets a different bean, it starts again
    // from that bean's nickname.
    val remark = remember(bean.uid) { mutableStateOf(bean.nickname ?: "") } // 缓存需要显示的备注或默认昵称

    val userRemarkUtils = UserRemarkUtils.getInstance() // 获取实例
    // The callback replaces the displayed text only with a non-null remark, so a missing remark
    // leaves the nickname in place, or an empty string if the nickname was null.
    userRemarkUtils.loadRemarkNameById(bean.uid) { remarkName ->
        // 备注名称可能为空，所以设置备注或默认昵称
        remark.value = remarkName ?: remark.value
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(colorResource(id = R.color.default_white), shape = RoundedCornerShape(10.dp))
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 加载图片，使用 Coil 加载并转换为 Painter
        val avatarImagePainter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(bean.avatar) // 头像图片链接
                .placeholder(R.color.avatar_placeholder) // 默认头像
                .error(R.color.avatar_placeholder) // 错误时的占位图片
                .transformations(CircleCropTransformation()) // 转换为圆形
                .build()
        )

        // 显示图片，使用 Image 组件
        Image(
            painter = avatarImagePainter,
            contentDescription = "Avatar", // 添加合适的 contentDescription
            modifier = Modifier.size(40.dp)
        )

        // 使用 Text 组件来显示昵称
        Text(
            text = remark.value, // 获取的备注
            modifier = Modifier
                .padding(start = 20.dp)
                .weight(1f),
            color = colorResource(id = R.color.default_text_color),
            fontSize = 18.sp
        )

        OutlinedButton(
            onClick = { onCancelClick() },
            shape = RoundedCornerShape(50.dp),
            border = BorderStroke(1.dp, color = colorResource(id = R.color.color_E24545)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            content = {

                // 在 Compose 中使用 Text 代替 TextView
                Text(
                    text = stringResource(id = R.string.string_unblock),
                    color = colorResource(id = R.color.color_E24545),
                    fontSize = 14.sp
                )
            }
        )
    }
}

/**
 * onCancelBlackClick receives the row's position in the current list rather than a uid, so the
 * caller must resolve it against that same list; onRefresh is invoked when the last row is
 * composed.
 */
@Composable
fun UserBlackListView(onCancelBlackClick: (Int) -> Unit, onRefresh: () -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same list
    // is read across recompositions.
    val viewModel: UserBlackListModel = viewModel()
    if (viewModel.blackList.isEmpty()) {
        // 显示“无数据”视图
        Text(
            text = stringResource(id = R.string.string_no_data),
            modifier = Modifier.padding(top = 200.dp),
            color = colorResource(id = R.color.default_third_text_color),
            fontSize = 14.sp
        )
    } else {
        // 显示黑名单列表
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            val blackList = viewModel.blackList
            // The index supplied by itemsIndexed is the value reported when this row's unblock
            // button is clicked.
            itemsIndexed(blackList) { index, item ->
                UserBlackListItem(item) {
                    onCancelBlackClick(index)
                }
                // 接近列表末尾时刷新
                LaunchedEffect(key1 = viewModel.blackList.size) {
                    // Only the last row passes this check: with 20 entries, index 19 gives 1 and
                    // triggers onRefresh, while index 18 gives 2 and does not. Because the effect
                    // is keyed on the size, rows that are already composed check again whenever
                    // the list grows; after it grows to 40, the old index 19 gives 21 and stays
                    // quiet.
                    if (viewModel.blackList.size - index < 2 ) {
                        onRefresh()
                    }
                }
            }
        }
    }

}
