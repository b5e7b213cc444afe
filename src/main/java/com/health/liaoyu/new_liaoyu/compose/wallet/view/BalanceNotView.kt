/*
 * Renders a payment panel: a title row with a close icon, a hint, a grid of recharge options, then
 * the agreement and pay views. showPriceList, showPriceTips and showPriceItem each get a
 * BalanceNotModel through viewModel() from the current ViewModelStoreOwner, so they read the same
 * priceSelectNum and priceSelectLine. That state drives both the highlighted card and the position
 * of the tip bubble. Taps here never write that state; they only pass indexes up through the
 * callbacks, so a selection appears only once the caller updates the model.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.BalanceNotModel
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils

/**
 * All four callbacks are forwarded unchanged, and the price grid is fixed at three columns.
 */
@Composable
internal fun showBalanceNotView(
    onCloseClick: () -> Unit,
    onPriceItemClick: (Int, Int) -> Unit,
    onPayAgreementClick: () -> Unit,
    onPayClick: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White, shape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp
                )
            )
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(R.string.balance_not_pay_title),
                color = colorResource(2131099712),
                fontSize = 20.sp
            )
            Image(
                painter = painterResource(R.drawable.pay_for_close),
                contentDescription = "pay_for_close", modifier = Modifier
                    .size(16.dp)
                    .clickable{onCloseClick.invoke()}
            )
        }
        Text(
            text = stringResource(R.string.balance_not_pay_tip),
            color = colorResource(2131099721),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 6.dp)
        )
        // The second value passed up is the row of the tapped item, not its column; see
        // showPriceList.
        showPriceView(3) { index, drop ->
            onPriceItemClick.invoke(index, drop)
        }
        WalletPrivacyView{onPayAgreementClick.invoke()}
        WalletPayView{onPayClick.invoke(it)}
    }
}

@Composable
internal fun showPriceView(column: Int, onPriceItemClick: (Int, Int) -> Unit) {
    // Box stacks its children, so the tip bubble from showPriceTips is drawn over the grid instead
    // of pushing it down.
    Box(
        modifier = Modifier
            .padding(top = 10.dp)
    ) {
        showPriceList(column) { index, drop ->
            onPriceItemClick.invoke(index, drop)
        }
        showPriceTips()
    }
}

/**
 * Lays the model's items out row by row; the two callback values are the flat item index and its
 * row number.
 */
@Composable
internal fun showPriceList(column: Int, onPriceItemClick: (Int, Int) -> Unit) {
    val balanceModel: BalanceNotModel = viewModel()
    val priceSelectNum = balanceModel.priceSelectNum
    val balanceNotPriceItem = balanceModel.balanceNotPriceItemData.getOrNull(priceSelectNum)
    // The grid starts 48 dp down instead of 20 dp only while the selected item has a non-empty
    // tip, giving extra top space while the overlaid bubble is shown.
    val showPadding = if (priceSelectNum == -1 || balanceNotPriceItem?.tip.isNullOrEmpty()){
        20.dp
    }else{
        48.dp
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = showPadding)
    ) {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one
        // item; an empty list gives zero rows.
        val iCount = (balanceModel.balanceNotPriceItemData.size + column - 1) / column
        repeat(iCount) { i ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                repeat(column) { j ->
                    val index = i * column + j
                    if (index < balanceModel.balanceNotPriceItemData.size) {
                        // The index and i captured here are what gets reported, not
                        // showPriceItem's own argument, so a tap on index 4 with three columns
                        // reports (4, 1).
                        showPriceItem(modifier = Modifier.weight(1f), index = index, onPriceItemClick = {
                            onPriceItemClick.invoke(index, i)
                        })
                    } else {
                        // Filler cells take the same weight as items, so a short last row keeps
                        // equal card widths instead of stretching its cards.
                        Spacer(modifier = Modifier.weight(1f, true))
                    }
                }
            }
        }
    }
}

/**
 * Draws the tip bubble and its arrow only when an item is selected and its tip is non-empty; the
 * placement assumes priceSelectLine is the row that priceSelectNum lies in.
 */
@Composable
internal fun showPriceTips() {
    val balanceModel: BalanceNotModel = viewModel()
    val priceSelectNum = balanceModel.priceSelectNum
    val priceSelectLine = balanceModel.priceSelectLine
    val balanceNotPriceItem = balanceModel.balanceNotPriceItemData.getOrNull(priceSelectNum)
    val showTips = balanceNotPriceItem?.tip.orEmpty()
    if (priceSelectNum != -1 && showTips.isNotEmpty()){
        Column(
            modifier = Modifier
                .padding(10.dp,0.dp,10.dp,5.dp)
        ) {
            // The bubble moves down 110 dp per row, so row 2 puts it 220 dp from the top; the
            // change animates when the selection moves between rows.
            val verticalDis = animateDpAsState(
                targetValue = ((priceSelectLine * 110).dp)
            )
            val priceSize = balanceModel.priceItemWidth()
            // priceItemWidth is used as a plain number of dp, while the arrow's intrinsic pixel
            // width is converted to dp and halved so the arrow can be centered.
            val offsetCenter = priceSize / 2 + 15 + DimensionUtils.pxToDp(painterResource(R.drawable.wallet_tips_down).intrinsicSize.width) / 2
            // 1-based position of the selected item within its row of three
            val showSelectNum = when {
                priceSelectLine == 0 -> priceSelectNum + 1
                // For index 4 on row 1 this gives 4 - 3 + 1 = 2, the middle card; it assumes three
                // cards per row whatever column value the grid was given.
                priceSelectLine > 0 -> priceSelectNum - 3*priceSelectLine + 1
                else -> priceSelectNum
            }
            // Start padding for the arrow: the right edge of the chosen card, less half a card, 15
            // dp and half the arrow width. With cards 100 wide, position 2 and a 10 dp arrow: 200
            // - (50 + 15 + 5) = 130 dp.
            val horizonOffset  = animateDpAsState(
                targetValue = (priceSize * showSelectNum).dp - offsetCenter.dp
            )
            // The bubble is aligned to the end of the column, so only the arrow tracks the chosen
            // card horizontally; the tip text is capped at four lines.
            Box(modifier = Modifier.padding(top = verticalDis.value).background(colorResource(2131099717), RoundedCornerShape(20)).padding(10.dp,10.dp).align(Alignment.End)){
                Text(text = showTips, color = Color.White, fontSize = 12.sp, maxLines = 4)
            }
            Image(painter = painterResource(R.drawable.wallet_tips_down), contentDescription = "wallet_tips_down", modifier =
                    Modifier.padding(start = horizonOffset.value, end = 15.dp)
                )
        }
    }
}




/**
 * Draws one recharge card; a selected card gets a two-color gradient and white text, others a flat
 * fill made as a one-color gradient so both branches are a Brush.
 */
@Composable
internal fun showPriceItem(
    modifier: Modifier,
    index: Int,
    onPriceItemClick: (Int) -> Unit
) {
    val balanceModel: BalanceNotModel = viewModel()
    // An out-of-range index returns before emitting anything, leaving the grid cell empty.
    val balanceNotPriceItem = balanceModel.balanceNotPriceItemData.getOrNull(index) ?: return
    val selectIndex = balanceModel.priceSelectNum
    val select = selectIndex == index
    // clickable comes after background but before the inner padding, so the tappable area matches
    // the painted card and leaves out the outer 5 dp gaps.
    Column(
        modifier = modifier
            .padding(5.dp, 0.dp, 5.dp, 10.dp)
            .background(
                brush = if (select) Brush.horizontalGradient(
                    listOf(
                        colorResource(2131099723),
                        colorResource(2131099726)
                    )
                ) else Brush.horizontalGradient(listOf(colorResource(2131099739), colorResource(2131099739))),
                shape = RoundedCornerShape(10.dp)
            )
            .clickable{onPriceItemClick.invoke(index)}
            .padding(0.dp, 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null num is shown as "*".
        Text(
            text = "${balanceNotPriceItem.num ?: "*"}",
            color = if (select) Color.White else colorResource(2131099712),
            fontSize = 24.sp
        )
        Text(
            text = stringResource(R.string.diamond), color = if (select) Color.White else colorResource(2131099712),
            fontSize = 14.sp
        )
        Row(
            modifier = Modifier.padding(5.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // A non-negative diamonds_priority puts the diamond count first, as icon then
            // "diamonds/¥price"; a negative one reverses it to "¥price/", icon, diamonds. Both
            // amounts go through CommonUtils.formatNumber.
            if (balanceNotPriceItem.diamonds_priority >= 0){
                Image(
                    painter = if(select) painterResource(R.drawable.comm_wallet_money_select) else
                        painterResource(R.drawable.comm_wallet_money_normal),
                    contentDescription = "diamond", modifier = Modifier.padding(top = 4.dp))
                Text(
                    text = "${CommonUtils.formatNumber(balanceNotPriceItem.diamonds)}/¥${
                        CommonUtils.formatNumber(
                            balanceNotPriceItem.getPriceNum()
                        )
                    }", color = if (select) Color.White else colorResource(2131099712),
                    fontSize = 12.sp, modifier =
                        Modifier.padding(top = 2.dp)
                )
            }else{
                Text(text = "¥${CommonUtils.formatNumber(balanceNotPriceItem.getPriceNum())}/", color = if (select) Color.White else colorResource(2131099712), fontSize = 12.sp,
                    modifier = Modifier.padding(top = 2.dp))
                Image(
                    painter = if(select) painterResource(R.drawable.comm_wallet_money_select) else
                        painterResource(R.drawable.comm_wallet_money_normal),
                    contentDescription = "diamond", modifier = Modifier.padding(top = 4.dp))
                Text(
                    text = CommonUtils.formatNumber(balanceNotPriceItem.diamonds),
                    color = if (select) Color.White else colorResource(2131099712),
                    fontSize = 12.sp, modifier =
                        Modifier.padding(top = 2.dp))
            }
        }
    }
}
