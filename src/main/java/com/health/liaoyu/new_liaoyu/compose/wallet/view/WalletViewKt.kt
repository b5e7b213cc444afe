/*
 * Builds a wallet screen in Compose: a title bar and balance, a grid of selectable price packages
 * with an animated tip bubble, payment-method buttons, an agreement link and bottom tips. Each
 * composable gets its WalletModel or WalletPayModel through viewModel(), so under the same owner
 * they share one instance and read its lists and selection fields directly instead of taking data
 * as parameters. Clicks leave as callbacks that carry indexes (and, for prices, the line), so the
 * caller decides how state changes. WalletPriceView stacks WalletPriceList and WalletPriceTips in
 * one Box, so the tip bubble is drawn over the grid and follows priceSelectNum and priceSelectLine
 * from WalletModel.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet.view

import android.content.Context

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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.rememberAsyncImagePainter

import com.health.liaoyu.new_liaoyu.compose.view.HtmlText
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayTypeBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPriceItemBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils

@Composable
public fun showBottomTips(context: Context) {
    val model: WalletModel = viewModel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 20.dp)
    ) {
        // A small rounded label heads the list of tips.
        Text(
            text = stringResource(2131821169),
            modifier = Modifier
                .background(colorResource(2131099729), RoundedCornerShape(20.dp))
                .padding(horizontal = 10.dp, vertical = 3.dp),
            color = Color.White,
            fontSize = 10.sp
        )
        // Each tip string is rendered as HTML in its own block, in list order; an empty list
        // leaves only the label.
        for (tip in model.walletBottomTipsData) {
            HtmlText(
                context,
                tip,
                Modifier.padding(top = 10.dp)
            )
        }
    }
}

@Composable
public fun showPayItem(modifier: Modifier, index: Int, onPayClick: () -> Unit) {
    val payModel: WalletPayModel = viewModel()
    // getOrNull keeps an out-of-range index from throwing: the button then shows an empty name and
    // the image painter gets a null model.
    val bean: WalletPayTypeBean? = payModel.walletPayItemData.getOrNull(index)
    Row(
        modifier = modifier
            .height(40.dp)
            .background(colorResource(2131099726), RoundedCornerShape(20.dp))
            .clickable { onPayClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = rememberAsyncImagePainter(bean?.icon),
            contentDescription = "pay_icon",
            modifier = Modifier.size(32.dp)
        )
        Text(
            text = bean?.name ?: "",
            color = colorResource(2131099742),
            fontSize = 16.sp
        )
    }
}

@Composable
public fun WalletPayView(modifier: Modifier = Modifier, onPayClick: (Int) -> Unit) {
    val payModel: WalletPayModel = viewModel()
    // The number of buttons is read from the list at composition time, one equal-weight button per
    // entry.
    val size = payModel.walletPayItemData.size
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 30.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        for (index in 0 until size) {
            // The index is captured per iteration, so each button reports its own position to
            // onPayClick.
            showPayItem(Modifier.weight(1f), index, { onPayClick(index) })
        }
    }
}

@Composable
public fun WalletPriceItem(modifier: Modifier, index: Int, onPriceItemClick: (Int) -> Unit) {
    val model: WalletModel = viewModel()
    // An index past the end of the list emits nothing at all; WalletPriceList avoids this by
    // placing Spacers instead.
    val priceModel: WalletPriceItemBean = model.walletPriceItemData.getOrNull(index) ?: return
    // Selection is decided by comparing with the model's priceSelectNum, so at most one item looks
    // selected; -1 selects none.
    val isSelected = model.priceSelectNum == index
    Column(
        modifier = modifier
            .padding(start = 5.dp, end = 5.dp, bottom = 10.dp)
            .background(
                if (isSelected) {
                    Brush.horizontalGradient(listOf(colorResource(2131099723), colorResource(2131099726)))
                } else {
                    // Unselected items use a two-stop gradient of one color, which draws as a flat
                    // fill through the same Brush path as the selected case.
                    Brush.horizontalGradient(listOf(colorResource(2131099739), colorResource(2131099739)))
                },
                RoundedCornerShape(10.dp)
            )
            .clickable { onPriceItemClick(index) }
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = if (isSelected) painterResource(2131230946) else painterResource(2131230945),
            contentDescription = "diamond"
        )
        Row {
            Text(
                text = priceModel.diamonds?.let { CommonUtils.formatNumber(it) } ?: "",
                modifier = Modifier.padding(top = 2.dp),
                color = if (isSelected) Color.White else colorResource(2131099712),
                fontSize = 24.sp
            )
            // Bonus diamonds appear only when present, as a smaller "+N" next to the main amount.
            if (priceModel.present_diamonds != null) {
                Text(
                    text = "+" + CommonUtils.formatNumber(priceModel.present_diamonds),
                    modifier = Modifier.padding(start = 2.dp, top = 2.dp),
                    color = if (isSelected) Color.White else colorResource(2131099721),
                    fontSize = 12.sp
                )
            }
        }
        // The price comes from getPriceNum() on the bean and goes through the same number
        // formatting as the diamond counts.
        Text(
            text = "\u00a5" + CommonUtils.formatNumber(priceModel.getPriceNum()),
            modifier = Modifier.padding(top = 15.dp),
            color = if (isSelected) Color.White else colorResource(2131099721),
            fontSize = 14.sp
        )
    }
}

@Composable
public fun WalletPriceList(columnCount: Int, onPriceItemClick: (Int, Int) -> Unit) {
    val model: WalletModel = viewModel()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 50.dp)
    ) {
        // Ceiling division gives the number of rows: 7 items with 3 columns gives (7 + 2) / 3 = 3
        // lines, the last holding one item and two Spacers.
        val lineCount = (model.walletPriceItemData.size + columnCount - 1) / columnCount
        for (line in 0 until lineCount) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                for (column in 0 until columnCount) {
                    val index = line * columnCount + column
                    if (index < model.walletPriceItemData.size) {
                        // The line is passed along with the index so the caller can record which
                        // row was tapped.
                        WalletPriceItem(Modifier.weight(1f), index, { onPriceItemClick(index, line) })
                    } else {
                        // Fills the remaining cells of the last line
                        Spacer(Modifier.weight(1f, true))
                    }
                }
            }
        }
    }
}

@Composable
public fun WalletPriceTips() {
    val model: WalletModel = viewModel()
    // A local copy, adjusted below to find the position within the line; the model's own value is
    // left as it is.
    var priceSelectNum = model.priceSelectNum
    val priceSelectLine = model.priceSelectLine
    // -1 means nothing is selected, so no bubble is drawn.
    if (priceSelectNum != -1) {
        val tip = model.walletPriceItemData.getOrNull(model.priceSelectNum)?.tip
        if (!tip.isNullOrEmpty()) {
            Column(
                modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 5.dp)
            ) {
                // The bubble moves down 110 dp per line and animates between lines when the
                // selection changes rows.
                val lineOffset = animateDpAsState((priceSelectLine * 110).dp)
                val priceItemWidth = model.priceItemWidth()
                // The subtracted offset is half an item, the 15 dp side padding and half the arrow
                // image (its pixel width converted to dp), which centers the arrow under the
                // selected item.
                val arrowOffset = priceItemWidth / 2 + 15 +
                        DimensionUtils.pxToDp(painterResource(2131231379).intrinsicSize.width) / 2
                // Position of the selected item within its line, counted from 1
                if (priceSelectLine == 0) {
                    priceSelectNum++
                } else if (priceSelectLine > 0) {
                    priceSelectNum++
                    priceSelectNum -= priceSelectLine * 4
                }
                // Example: item width 80, position 2, arrow 20 dp wide gives 80 × 2 − (40 + 15 +
                // 10) = 95 dp from the start.
                val arrowStart = animateDpAsState((priceItemWidth * priceSelectNum - arrowOffset).dp)
                Box(
                    modifier = Modifier
                        .padding(top = if (lineOffset.value <= 0.dp) 0.dp else lineOffset.value)
                        .background(colorResource(2131099717), RoundedCornerShape(20))
                        .padding(horizontal = 10.dp, vertical = 10.dp)
                        .align(Alignment.End)
                ) {
                    Text(
                        text = model.walletPriceItemData.getOrNull(model.priceSelectNum)?.tip ?: "",
                        color = Color.White,
                        fontSize = 12.sp,
                        maxLines = 4
                    )
                }
                // The arrow is drawn below the bubble and slides horizontally as arrowStart
                // animates.
                Image(
                    painter = painterResource(2131231379),
                    contentDescription = "wallet_tips_down",
                    modifier = Modifier.padding(
                        start = if (arrowStart.value <= 0.dp) 0.dp else arrowStart.value,
                        end = 15.dp
                    )
                )
            }
        }
    }
}

@Composable
public fun WalletPriceView(columnCount: Int, onPriceItemClick: (Int, Int) -> Unit) {
    Box(
        modifier = Modifier.padding(start = 15.dp, top = 10.dp, end = 15.dp)
    ) {
        WalletPriceList(columnCount, { index, line -> onPriceItemClick(index, line) })
        // Drawn after the list in the same Box, so it lies on top of the price grid.
        WalletPriceTips()
    }
}

@Composable
public fun WalletPrivacyView(onPayAgreementClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Two spans of different colors make up one string; the first span has seven characters
        // and the second nine.
        val text = buildAnnotatedString {
            withStyle(SpanStyle(color = colorResource(2131099712), fontSize = 12.sp)) {
                append("\u652f\u4ed8\u5373\u4ee3\u8868\u540c\u610f")
            }
            withStyle(SpanStyle(color = colorResource(2131099726), fontSize = 12.sp)) {
                append("\u300a\u661f\u8bed\u5145\u503c\u534f\u8bae\u300b")
            }
        }
        ClickableText(
            text = text,
            onClick = { offset ->
                // Only the agreement title is clickable
                if (offset in 7 until 16) {
                    onPayAgreementClick()
                }
            }
        )
    }
}

@Composable
public fun WalletView(context: Context, onFinish: () -> Unit, walletDetailClick: () -> Unit) {
    val model: WalletModel = viewModel()
    // Top to bottom: title bar, optional notice, diamond label and balance.
    Column {
        OrdinaryTitle(
            stringResource(2131821166),
            stringResource(2131821167),
            endClick = { walletDetailClick() },
            returnClick = { onFinish() }
        )
        // The notice row is left out entirely when the notice string is empty.
        if (model.topNotice.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(colorResource(2131099742), RoundedCornerShape(20.dp)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HtmlText(
                    context,
                    model.topNotice,
                    Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(2131230945),
                contentDescription = "diamond",
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Text(
                text = stringResource(2131821070),
                color = colorResource(2131099712),
                fontSize = 16.sp
            )
        }
        // The balance is shown large and bold, centered under the diamond label, after the same
        // number formatting as the prices.
        Text(
            text = CommonUtils.formatNumber(model.balance),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 15.dp),
            color = colorResource(2131099712),
            fontSize = 40.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
