package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

@Composable
fun GoodFieldView(
    goodFieldNumber: Int = 4,
    onGoodFieldClick: (String) -> Unit = {},
) {
    // Scoped to the nearest ViewModelStoreOwner, so this reads the same ConsultantIdentityModel
    // instance other composables under that owner get, including its selection list.
    val viewModel = viewModel<ConsultantIdentityModel>()
    SectionTitle(title = "擅长领域", hint = "最多选择三个", 40.dp)
    // number of rows needed to show every label, goodFieldNumber per row
    val row = (viewModel.goodFieldLabelList.size + goodFieldNumber - 1) / goodFieldNumber
    Column(modifier = Modifier.padding(top = 20.dp).fillMaxWidth()) {
        for (i in 0 until row) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                for (j in 0 until goodFieldNumber) {
                    val position = i * goodFieldNumber + j
                    // The last row may be short; positions past the list end draw nothing, so
                    // SpaceBetween spreads fewer chips across that row.
                    if (position < viewModel.goodFieldLabelList.size) {
                        val item = viewModel.goodFieldLabelList.getOrNull(position)?.name ?: ""
                        val isItemSelected =
                            viewModel.goodFieldLabelSelectList.any { it == (viewModel.goodFieldLabelList.getOrNull(position)?.id ?: "-1") }
                        // Modifier order matters: border and background come before clickable so
                        // the ripple covers the pill, and the inner padding comes last so it
                        // spaces the text inside the tap area.
                        Box(
                            modifier = Modifier
                                .padding(bottom = 10.dp)
                                .border(
                                    0.5.dp,
                                    if (isItemSelected) colorResource(id = R.color.color_7FFFEE) else colorResource(
                                        id = R.color.color_6FFFF2
                                    ),
                                    RoundedCornerShape(25.dp)
                                )
                                .background(
                                    color = if (isItemSelected) colorResource(id = R.color.color_7FFFEE) else Color.White,
                                    shape = RoundedCornerShape(25.dp)
                                )
                                .clickable {
                                    // An empty id is passed when the position has no label;
                                    // receivers get no null.
                                    onGoodFieldClick(viewModel.goodFieldLabelList.getOrNull(position)?.id ?: "")
                                }
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 5.dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = item,
                                color = if (isItemSelected) colorResource(id = R.color.color_383838) else colorResource(
                                    id = R.color.color_202C48
                                ),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }
        }
    }

}
