package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankItem
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel
import com.health.liaoyu.new_liaoyu.compose.view.DividerD3

// Bank card list shown under the income section, with its add, edit and delete actions.
@Composable
private fun BankCardList(
    onAddClick: () -> Unit,
    onEdit: (BankItem) -> Unit,
    onDelete: (BankItem) -> Unit
) {
    // The model comes from viewModel(), so it is shared with other composables under the same
    // ViewModelStoreOwner and the card list reflects whatever they have loaded.
    val identityModel =viewModel<ConsultantIdentityModel>()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers take weight 1f, so they split the space left after the caption equally and
        // keep the caption centred.
        DividerD3(modifier = Modifier.weight(weight = 1f))
        Text(
            text = "收款信息/用于接收收益",
            fontSize = 12.sp,
            color = colorResource(id = R.color.text_1),
            modifier = Modifier.padding(horizontal = 8.dp)
        )
        DividerD3(modifier = Modifier.weight(weight = 1f))
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
    ) {
        // Existing bank cards list
        identityModel.identityBankCardList.forEachIndexed { _, bank ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                colorResource(id = R.color.bank_card_gradient_1),
                                colorResource(id = R.color.bank_card_gradient_2)
                            )
                        ),
                        RoundedCornerShape(10.dp)
                    )
                    .padding(
                        end = 15.dp,
                        top = 12.dp,
                        start = 10.dp,
                        bottom = 10.dp
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {

                    // A null name or bank name renders as an empty line rather than hiding the
                    // Text, which keeps every card the same height.
                    Text(
                        text = bank.name ?: "",
                        fontSize = 18.sp,
                        color = Color.White
                    )

                    Text(
                        text = bank.bank_name ?: "",
                        fontSize = 12.sp,
                        color = Color.White,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
                Row {
                    Image(
                        painter = painterResource(id = R.drawable.bank_edit),
                        contentDescription = "bank_edit",
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(32.dp)
                            .clickable {
                                // The click only reports the card; this composable never changes
                                // the list, so any edit must go through the model for the row to
                                // update.
                                onEdit.invoke(bank)
                            }
                    )

                    Image(
                        painter = painterResource(id = R.drawable.bank_delete),
                        contentDescription = "bank_edit",
                        modifier = Modifier
                            .size(32.dp)
                            .clickable {
                                // Deletion is not confirmed here and the row stays until the
                                // model's list no longer holds this card.
                                onDelete.invoke(bank)
                            }
                    )
                }
            }


        }
        // The add button shows only while the list is empty, so at most one card can be added from
        // here; with any card present the only actions are edit and delete.
        if (identityModel.identityBankCardList.isEmpty()) {
            Box(
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 5.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.text_6),
                        shape = RoundedCornerShape(60.dp)
                    )
                    .padding(horizontal = 60.dp, vertical = 12.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        onAddClick.invoke()
                    }
            ) {
                Text(
                    text = "添加银行卡",
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.text_6)
                )
            }
        }
    }
}
