/*
 * Builds a scrolling form for adding a bank card, with a hint row, a bank picker, four labelled
 * text inputs and a submit button. Each private row gets AddBankCardModel through viewModel().
 * Without a key, viewModel() returns the one instance stored for the nearest ViewModelStoreOwner,
 * so every row reads and writes fields of the same model. Text edits are written straight into
 * that model. Clicks and focus changes are passed up as callbacks to the caller of
 * AddBankCardView, which decides what a commit or a bank selection does.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.AddBankCardModel
import com.health.liaoyu.new_liaoyu.compose.view.NameTextView

/**
 * Phone input row: a label on the left, then a field inside a rounded box. The box is inset 15dp
 * from the label and fills the rest of the width.
 */
@Composable
private fun BankPhoneView(
    onInputBankPhoneFocused: (Boolean) -> Unit
) {
    // This is the same model instance that the sibling rows and the bank picker use, so the values
    // entered here are visible to them.
    val model: AddBankCardModel = viewModel()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(stringResource(2131820661))
        Row(
            modifier = Modifier
                .padding(start = 15.dp)
                .fillMaxWidth()
                .background(colorResource(2131099739), RoundedCornerShape(10.dp))
        ) {
            // The field shows model.bankCardUserPhone, and the trailing lambda stores each new
            // text back into that property. The focus modifier reports every focus change to the
            // caller as true or false.
            LabelEditText(
                Modifier.onFocusChanged { onInputBankPhoneFocused.invoke(it.isFocused) },
                model.bankCardUserPhone,
                stringResource(2131820662)
            ) {
                model.bankCardUserPhone = it
            }
        }
    }
}

/**
 * Same layout and wiring as the phone row, but bound to model.bankCardUserNum and reporting focus
 * through onInputBankUserCardFocused.
 */
@Composable
private fun BankUserCardView(
    onInputBankUserCardFocused: (Boolean) -> Unit
) {
    val model: AddBankCardModel = viewModel()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(stringResource(2131820663))
        Row(
            modifier = Modifier
                .padding(start = 15.dp)
                .fillMaxWidth()
                .background(colorResource(2131099739), RoundedCornerShape(10.dp))
        ) {
            LabelEditText(
                Modifier.onFocusChanged { onInputBankUserCardFocused.invoke(it.isFocused) },
                model.bankCardUserNum,
                stringResource(2131820664)
            ) {
                model.bankCardUserNum = it
            }
        }
    }
}

/**
 * Same layout and wiring as the phone row, but bound to model.bankCardUserName.
 */
@Composable
private fun BankUserNameView(
    onInputBankUserNameFocused: (Boolean) -> Unit
) {
    val model: AddBankCardModel = viewModel()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(stringResource(2131820659))
        Row(
            modifier = Modifier
                .padding(start = 15.dp)
                .fillMaxWidth()
                .background(colorResource(2131099739), RoundedCornerShape(10.dp))
        ) {
            LabelEditText(
                Modifier.onFocusChanged { onInputBankUserNameFocused.invoke(it.isFocused) },
                model.bankCardUserName,
                stringResource(2131820660)
            ) {
                model.bankCardUserName = it
            }
        }
    }
}

/**
 * Card number row, bound to model.bankCardNum. Its focus changes go to onInputBankCardFocused.
 */
@Composable
private fun InputBankCardView(
    onInputBankCardFocused: (Boolean) -> Unit
) {
    val model: AddBankCardModel = viewModel()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NameTextView(stringResource(2131820657))
        Row(
            modifier = Modifier
                .padding(start = 15.dp)
                .fillMaxWidth()
                .background(colorResource(2131099739), RoundedCornerShape(10.dp))
        ) {
            LabelEditText(
                Modifier.onFocusChanged { onInputBankCardFocused.invoke(it.isFocused) },
                model.bankCardNum,
                stringResource(2131820813)
            ) {
                model.bankCardNum = it
            }
        }
    }
}

/**
 * Public entry point. It lays out the rows top to bottom in a fixed order and passes each callback
 * down to the row that fires it. The callbacks are forwarded unchanged.
 */
@Composable
fun AddBankCardView(
    onCommitClick: () -> Unit,
    onSelectBankNameClick: () -> Unit,
    onInputBankCardFocused: (Boolean) -> Unit,
    onInputBankPhoneFocused: (Boolean) -> Unit,
    onInputBankUserNameFocused: (Boolean) -> Unit,
    onInputBankUserCardFocused: (Boolean) -> Unit
) {
    // The scroll state starts at offset 0, so the form opens at the top. It can scroll once its
    // rows are taller than the space the form is given.
    val scrollState = rememberScrollState(0)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .verticalScroll(scrollState)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has 24dp of padding on its start side and 37dp on its end side, which sets
            // the gap before the hint text.
            Image(
                painter = painterResource(2131231378),
                contentDescription = "Bank_tips",
                modifier = Modifier
                    .padding(start = 24.dp, end = 37.dp)
                    .size(16.dp)
            )
            Text(
                text = stringResource(2131820658),
                fontSize = 12.sp,
                color = colorResource(2131099726)
            )
        }
        // The lambda wrapper only calls onSelectBankNameClick. Choosing the bank is left to the
        // caller.
        SelectBankView(onSelectBankNameClick = { onSelectBankNameClick.invoke() })
        InputBankCardView(onInputBankCardFocused)
        BankPhoneView(onInputBankPhoneFocused)
        BankUserNameView(onInputBankUserNameFocused)
        BankUserCardView(onInputBankUserCardFocused)
        // The order of the modifiers matters here. The background and clickable come before the
        // inner padding, so the whole rounded pill is both drawn and tappable, padding included.
        // The align call centres the pill horizontally within the Column.
        Box(
            modifier = Modifier
                .padding(top = 60.dp)
                .background(colorResource(2131099726), RoundedCornerShape(60.dp))
                .clickable { onCommitClick.invoke() }
                .padding(vertical = 12.dp, horizontal = 80.dp)
                .align(Alignment.CenterHorizontally)
        ) {
            Text(
                text = stringResource(2131820694),
                fontSize = 16.sp,
                color = colorResource(2131099742)
            )
        }
    }
}

@Preview(
    showBackground = true
)
@Composable
fun Preview() {
}

@Composable
private fun SelectBankView(
    onSelectBankNameClick: () -> Unit
) {
    // This is the shared model again, so the bank name shown below changes whenever any code
    // holding the same instance sets bankCardName.
    val model: AddBankCardModel = viewModel()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
    ) {
        NameTextView(stringResource(2131820656))
        // Unlike the submit button, clickable here comes after the inner padding. Only the content
        // area inside the 20dp by 15dp padding reacts to taps, while the background covers the
        // full box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp)
                .background(colorResource(2131099739), RoundedCornerShape(10.dp))
                .padding(horizontal = 20.dp, vertical = 15.dp)
                .clickable { onSelectBankNameClick.invoke() }
        ) {
            // The current bank name is shown from the model. The arrow image is aligned to
            // CenterEnd in the same Box, so it sits at the right edge over the text area.
            NameTextView(model.bankCardName)
            Image(
                painter = painterResource(2131231360),
                contentDescription = "icon",
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}
