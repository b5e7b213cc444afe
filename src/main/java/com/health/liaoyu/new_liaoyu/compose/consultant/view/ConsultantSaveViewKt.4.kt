package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.emm_mobile.xmm.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

@Composable
fun ConsultantIdentityView2(
    onGoodFieldClick: (String) -> Unit,
    onQualificationAddClick: () -> Unit,
    onQualificationDeleteClick: (Int) -> Unit,
    onQualificationAddShowClick: () -> Unit,
    onQualificationDeleteShowClick: (Int) -> Unit,
    onCommitClick: () -> Unit,
    onAgreeCommitClick: () -> Unit,
    onAgreementClick: (Int) -> Unit
) {
    // The model comes from viewModel(), so it survives recomposition and configuration changes.
    // Edits below go into it, not into local state.
    val model = viewModel<ConsultantIdentityModel>()
    // Padding comes before background so the 30dp top gap stays outside the white rounded sheet.
    // The horizontal padding comes after background, so it insets the content within the sheet.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 30.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            )
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each text section is limited to 1000 characters. An edit that would go over the limit is
        // dropped whole, not cut short, so a long paste leaves the text as it was.
        IntroductionView(
            title = "个人简介",
            subtitle = "展示在个人资料页",
            value = model.introduceContent,
            hint = "请输入您的个人简介",
            onValueChange = { v ->
                if (v.length <= 1000) {
                    model.introduceContent = v
                }
            }
        )
        IntroductionView(
            title = "教育背景",
            subtitle = "展示在个人资料页",
            value = model.educationContent,
            hint = "请输入您的教育背景",
            onValueChange = { v ->
                if (v.length <= 1000) {
                    model.educationContent = v
                }
            }
        )
        IntroductionView(
            title = "工作经验",
            subtitle = "展示在个人资料页",
            value = model.workContent,
            hint = "请输入您的工作经验",
            onValueChange = { v ->
                if (v.length <= 1000) {
                    model.workContent = v
                }
            }
        )
        GoodFieldView { v ->
            onGoodFieldClick.invoke(v)
        }
        // The count is fixed at 3 here, so the view always draws three tiles in its first and
        // second rows, plus the certificate section.
        QualificationPhotoView(
            3,
            onQualificationAddClick,
            onQualificationDeleteClick,
            onQualificationAddShowClick,
            onQualificationDeleteShowClick
        )
        // clickable sits before the inner padding, so the whole pill, padding included, is the
        // touch target.
        Box(
            modifier = Modifier
                .padding(top = 40.dp)
                .background(
                    color = colorResource(id = 2131099726),
                    shape = RoundedCornerShape(60.dp)
                )
                .clickable { onCommitClick.invoke() }
                .padding(horizontal = 60.dp, vertical = 12.dp)
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "提交",
                color = colorResource(id = 2131099742),
                fontSize = 16.sp
            )
        }
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 10.dp),
            text = "* 您提交的资料需要审核，过审才会生效",
            color = colorResource(id = 2131099726),
            fontSize = 12.sp
        )
        // This composable keeps its own checked state, so the tick does not survive leaving the
        // composition.
        AgreementAgreeView(onAgreeCommitClick, onAgreementClick)
    }
}

@Composable
private fun AgreementAgreeView(
    onAgreeCommitClick: () -> Unit,
    onAgreementClick: (Int) -> Unit
) {
    // remember keeps the tick across recompositions but resets it when this composable leaves and
    // re-enters the composition.
    val read = remember {
        mutableStateOf(false)
    }
    // The text is styled in two spans so that only the agreement title gets the primary color and
    // grey highlight.
    val annotatedText = buildAnnotatedString {
        withStyle(style = SpanStyle(color = GreyTextColor, fontSize = 12.sp)) { append("我已阅读并同意") }
        withStyle(style = SpanStyle(color = PrimaryColor, fontSize = 12.sp,background = GreyBackgroundColor)) { append(" 开通专家协议 ") }
    }
    Row(
        modifier = Modifier.padding(top = 25.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            modifier = Modifier
                .padding(top = 3.dp)
                .width(12.dp)
                .height(12.dp)
                .clickable {
                    // Tapping a ticked box clears it and only then reports onAgreeCommitClick.
                    // Tapping an unticked box just ticks it and reports nothing.
                    if (read.value) {
                        read.value = false
                        onAgreeCommitClick.invoke()
                    } else {
                        read.value = true
                    }
                },
            painter = if (read.value)
                painterResource(id = com.google.android.material.R.drawable.tooltip_frame_light) else
                painterResource(
                    id = com.google.android.material.R.drawable.tooltip_frame_dark
                ), contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = annotatedText,
            color = GreyTextColor,
            fontSize = 12.sp
        )
    }
}

@Preview(showBackground = true)
@Composable
fun AgreementAgreeViewPreview() {
    AgreementAgreeView({}, {})
}

/**
 * Draws the qualification tiles from count. The delete callbacks get the repeat index, starting at
 * 0. onDeleteClick serves the first two rows and onDeleteShowClick serves the certificate row.
 */
@Composable
fun QualificationPhotoView(
    count: Int,
    onAddClick: () -> Unit,
    onDeleteClick: (Int) -> Unit,
    onAddShowClick: () -> Unit,
    onDeleteShowClick: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "资质展示",
                    color = BlackTextColor,
                    fontSize = 16.sp
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "用于咨询页，提升专家可信度",
                    color = GreyTextColor,
                    fontSize = 12.sp
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "* 至少上传一个证照",
                    color = PrimaryColor,
                    fontSize = 12.sp
                )
            }
            // The badge shows count over a fixed 5, for example "3/5". Nothing here clamps count
            // to that range.
            Text(
                modifier = Modifier
                    .background(
                        color = BlackTextColor, shape = RoundedCornerShape(30.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                text = "$count/5",
                color = WhiteColor,
                fontSize = 12.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One tile per count. Each tile's close badge reports its own index to onDeleteClick.
            repeat(count) {
                Box(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .width(60.dp)
                        .height(60.dp)
                ) {
                    Image(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                color = GreyBackgroundColor,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(15.dp),
                        painter = painterResource(id = com.google.android.material.R.drawable.ic_m3_chip_check),
                        contentDescription = null
                    )
                    // The close badge is aligned to the tile's top end. Its clickable comes after
                    // the inner 1dp padding, so taps on that outer ring miss it.
                    Image(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(2.dp)
                            .width(12.dp)
                            .height(12.dp)
                            .background(
                                color = BlackTextColor.copy(alpha = 0.5F),
                                shape = CircleShape
                            )
                            .padding(1.dp)
                            .clickable { onDeleteClick.invoke(it) },
                        painter = painterResource(id = com.google.android.material.R.drawable.ic_m3_chip_close),
                        contentDescription = null
                    )
                }
            }
            // The add tile always follows the existing tiles, even when count is 0.
            Image(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .width(60.dp)
                    .height(60.dp)
                    .background(
                        color = GreyBackgroundColor,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable { onAddClick.invoke() }
                    .padding(15.dp),
                painter = painterResource(id = com.health.liaoyu.R.drawable.add),
                contentDescription = null
            )
        }
        Text(
            text = "资质展示",
            color = BlackTextColor,
            fontSize = 16.sp
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = "用于咨询页，提升专家可信度",
            color = GreyTextColor,
            fontSize = 12.sp
        )
        Row(
            modifier = Modifier.padding(top = 2.dp)
        ) {
            // Each pass draws two tiles, and both close badges report the same index it. With
            // count 3 this row has six tiles, with indices 0, 0, 1, 1, 2, 2.
            repeat(count) {
                Box(
                    modifier = Modifier
                        .size(60.dp)
                ) {
                    Image(
                        modifier = Modifier
                            .size(60.dp)
                            .background(
                                color = GreyBackgroundColor,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(15.dp),
                        painter = painterResource(id = R.drawable.image),
                        contentDescription = null
                    )
                    Image(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(2.dp)
                            .size(12.dp)
                            .background(
                                color = BlackTextColor.copy(alpha = 0.5F),
                                shape = CircleShape
                            )
                            .padding(1.dp)
                            .clickable { onDeleteClick.invoke(it) },
                        painter = painterResource(id = R.drawable.close),
                        contentDescription = null
                    )
                }
                // The 12dp start padding stands in for spacing, because this Row has no spacedBy
                // arrangement.
                Box(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(60.dp)
                ) {
                    Image(
                        modifier = Modifier
                            .size(60.dp)
                            .background(
                                color = GreyBackgroundColor,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(15.dp),
                        painter = painterResource(id = R.drawable.image),
                        contentDescription = null
                    )
                    Image(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(2.dp)
                            .size(12.dp)
                            .background(
                                color = BlackTextColor.copy(alpha = 0.5F),
                                shape = CircleShape
                            )
                            .padding(1.dp)
                            .clickable { onDeleteClick.invoke(it) },
                        painter = painterResource(id = R.drawable.close),
                        contentDescription = null
                    )
                }
            }
            // Here the background and clickable sit on the Box and the 15dp inset sits on the
            // inner Image, so the whole 60dp square responds to taps.
            Box(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(60.dp)
                    .background(
                        color = GreyBackgroundColor,
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable { onAddClick.invoke() }
            ) {
                Image(
                    modifier = Modifier
                        .padding(15.dp)
                        .fillMaxSize(),
                    painter = painterResource(id = R.drawable.add),
                    contentDescription = null
                )
            }
        }
        // The certificate section appears only when count is above 2, so a count of 0 to 2 hides
        // it, add tile included.
        if (count > 2) {
            Text(
                text = "专家证书",
                color = BlackTextColor,
                fontSize = 16.sp
            )
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = "用于咨询页，提升专家可信度",
                color = GreyTextColor,
                fontSize = 12.sp
            )
            Row(
                modifier = Modifier.padding(top = 2.dp)
            ) {
                // Certificate tiles cover what is left above 3. Each pass draws two tiles, so
                // count 5 gives 2 passes and 4 tiles. With count 3 only the add tile shows.
                if (count > 3) {
                    repeat(count - 3) {
                        Box(
                            modifier = Modifier
                                .size(60.dp)
                        ) {
                            Image(
                                modifier = Modifier
                                    .size(60.dp)
                                    .background(
                                        color = GreyBackgroundColor,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(15.dp),
                                painter = painterResource(id = R.drawable.image),
                                contentDescription = null
                            )
                            // Certificate deletes go to onDeleteShowClick with the pass index, so
                            // both tiles from one pass share one index.
                            Image(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(2.dp)
                                    .size(12.dp)
                                    .background(
                                        color = BlackTextColor.copy(alpha = 0.5F),
                                        shape = CircleShape
                                    )
                                    .padding(1.dp)
                                    .clickable { onDeleteShowClick.invoke(it) },
                                painter = painterResource(id = R.drawable.close),
                                contentDescription = null
                            )
                        }
                        Box(
                            modifier = Modifier
                                .padding(start = 12.dp)
                                .size(60.dp)
                        ) {
                            Image(
                                modifier = Modifier
                                    .size(60.dp)
                                    .background(
                                        color = GreyBackgroundColor,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(15.dp),
                                painter = painterResource(id = R.drawable.image),
                                contentDescription = null
                            )
                            Image(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(2.dp)
                                    .size(12.dp)
                                    .background(
                                        color = BlackTextColor.copy(alpha = 0.5F),
                                        shape = CircleShape
                                    )
                                    .padding(1.dp)
                                    .clickable { onDeleteShowClick.invoke(it) },
                                painter = painterResource(id = R.drawable.close),
                                contentDescription = null
                            )
                        }
                    }
                }
                // This add tile reports onAddShowClick, not onAddClick, so certificate additions
                // stay apart from the tiles above.
                Box(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(60.dp)
                        .background(
                            color = GreyBackgroundColor,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clickable { onAddShowClick.invoke() }
                ) {
                    Image(
                        modifier = Modifier
                            .padding(15.dp)
                            .fillMaxSize(),
                        painter = painterResource(id = R.drawable.add),
                        contentDescription = null
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun QualificationPhotoViewPreview() {
    QualificationPhotoView(3, {}, {}, {}, {})
}

/**
 * A labelled multi-line input. The caller owns the text through value and onValueChange and can
 * refuse an edit by not updating value.
 */
@Composable
private fun IntroductionView(
    title: String,
    subtitle: String,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = BlackTextColor,
            fontSize = 16.sp
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = subtitle,
            color = GreyTextColor,
            fontSize = 12.sp
        )
        // decorationBox draws the grey rounded frame and the hint around the actual input.
        BasicTextField(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(fontSize = 14.sp),
            decorationBox = {
                Row {
                    // defaultMinSize keeps the box at least 100dp tall when empty, while longer
                    // text can still grow it.
                    Box(modifier = Modifier
                        .weight(1F)
                        .defaultMinSize(minHeight = 100.dp)
                        .background(
                            color = GreyBackgroundColor,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(8.dp)) {
                        // The hint shows only while the value is empty and is drawn underneath the
                        // input, which draws over it.
                        if (value.isEmpty()) {
                            Text(
                                text = hint,
                                fontSize = 14.sp,
                                color = GreyTextColor
                            )
                        }
                        // The inner text field must be invoked exactly once here, or no editable
                        // text is shown.
                        it.invoke()
                    }
                }
            }
        )
        // The remaining count is 1000 minus the current length, so 250 characters shows
        // "剩余次数750/1000". It stays at 0 or above only while callers keep the 1000 limit.
        Text(
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 8.dp),
            text = "剩余次数${1000 - value.length}/1000",
            color = GreyTextColor,
            fontSize = 12.sp
        )
    }
}

@Preview(showBackground = true)
@Composable
fun IntroductionViewPreview() {
    IntroductionView("个人简介", "展示在个人资料页", "", "请输入您的个人简介", {})
}

/**
 * isExpert picks how many fields may be chosen: 5 when it is 0, 2 for any other value.
 */
@Composable
fun GoodFieldView(isExpert: Int = 0, onGoodFieldClick: (String) -> Unit) {
    // Both pieces of state are remembered in this composable, so the choices are lost when it
    // leaves the composition.
    val showPop = remember {
        mutableStateOf(false)
    }
    val goodField = remember {
        mutableStateListOf<String>()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "擅长领域",
                    color = BlackTextColor,
                    fontSize = 16.sp
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "点击选择，可多选，提升曝光",
                    color = GreyTextColor,
                    fontSize = 12.sp
                )
            }
            Image(
                modifier = Modifier
                    .padding(top = 2.dp, start = 8.dp)
                    .width(20.dp)
                    .height(20.dp)
                    .background(
                        color = BlackTextColor,
                        shape = CircleShape
                    )
                    .clickable { if (if (isExpert == 0) goodField.size < 5 else goodField.size < 2) showPop.value = true },
                painter = painterResource(id = R.drawable.add),
                contentDescription = null
            )
        }
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier
                    .padding(start = 10.dp, top = 3.dp)
                    .width(12.dp)
                    .height(12.dp)
                    .background(
                        color = GreyBackgroundColor,
                        shape = CircleShape
                    )
                    .padding(2.dp),
                painter = painterResource(id = com.google.android.material.R.drawable.ic_m3_chip_check),
                contentDescription = null
            )
        }
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 10.dp),
            text = "* 至多选择2个领域",
            color = PrimaryColor,
            fontSize = 12.sp
        )
    }
}

@Preview(showBackground = true)
@Composable
fun GoodFieldViewPreview() {
    GoodFieldView(0) {

    }
}

/**
 * Picker dialog over state passed in by the caller. The caller owns the open flag and the chosen
 * list, so this dialog can change them.
 */
@Composable
fun GoodFieldPop(
    showPop: MutableState<Boolean>,
    goodField: SnapshotStateList<String>,
    onConfirmClick: () -> Unit
) {
    // Options are remembered, so the list is built once per composition and not on every
    // recomposition.
    val fieldList = remember {
        mutableListOf(
            "早孕专注",
            "情绪管理",
            "感情婚恋",
            "中医调理",
            "早产防治",
            "产后恢复",
            "亲子陪伴",
            "不孕不育",
            "两性健康",
            "性生活",
            "自然分娩",
            "剖腹产",
            "妇科基础",
            "母婴用药",
            "婴幼儿喂养",
            "婴幼儿护理",
            "营养饮食",
            "新生儿护理",
            "儿童预防"
        )
    }
    // Back press or a tap outside closes the picker and also clears every choice, so dismissing
    // throws away the selection.
    Dialog(
        onDismissRequest = {
            showPop.value = false
            goodField.clear()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Column(
            modifier = Modifier.background(color = WhiteColor, shape = RoundedCornerShape(10.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier.padding(top = 20.dp, bottom = 16.dp),
                text = "擅长领域",
                color = BlackTextColor,
                fontSize = 18.sp
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
fun GoodFieldPopPreview() {
}

/**
 * A scrolling version of the same form, where each section is a LazyColumn item so long text does
 * not push the submit button off-screen.
 */
@Composable
fun ConsultantIdentityView(
    onGoodFieldClick: (String) -> Unit,
    onQualificationAddClick: () -> Unit,
    onQualificationDeleteClick: (Int) -> Unit,
    onQualificationAddShowClick: () -> Unit,
    onQualificationDeleteShowClick: (Int) -> Unit,
    onCommitClick: () -> Unit,
    onAgreeCommitClick: () -> Unit,
    onAgreementClick: (Int) -> Unit
) {
    // Within the same ViewModel owner, this gets the same model instance as
    // ConsultantIdentityView2.
    val model = viewModel<ConsultantIdentityModel>()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 30.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
            )
    ) {
        // The sections are separate items, so ones scrolled out of view can leave the composition.
        // The typed text still lives in the model, but GoodFieldView's remembered choices and the
        // agreement tick are reset.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                IntroductionView(
                    title = "个人简介",
                    subtitle = "展示在个人资料页",
                    value = model.introduceContent,
                    hint = "请输入您的个人简介",
                    onValueChange = { v ->
                        if (v.length <= 1000) {
                            model.introduceContent = v
                        }
                    }
                )
            }
            item {
                IntroductionView(
                    title = "教育背景",
                    subtitle = "展示在个人资料页",
                    value = model.educationContent,
                    hint = "请输入您的教育背景",
                    onValueChange = { v ->
                        if (v.length <= 1000) {
                            model.educationContent = v
                        }
                    }
                )
            }
            item {
                IntroductionView(
                    title = "工作经验",
                    subtitle = "展示在个人资料页",
                    value = model.workContent,
                    hint = "请输入您的工作经验",
                    onValueChange = { v ->
                        if (v.length <= 1000) {
                            model.workContent = v
                        }
                    }
                )
            }
            // 0 sets the cap of 5 fields.
            item {
                GoodFieldView(0) { v ->
                    onGoodFieldClick.invoke(v)
                }
            }
            item {
                QualificationPhotoView(
                    3,
                    onQualificationAddClick,
                    onQualificationDeleteClick,
                    onQualificationAddShowClick,
                    onQualificationDeleteShowClick
                )
            }
            // The button, review note and agreement share one item, so they scroll and compose
            // together.
            item {
                Box(
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .fillMaxWidth()
                        .background(
                            color = PrimaryColor,
                            shape = RoundedCornerShape(30.dp)
                        )
                        .clickable { onCommitClick.invoke() }
                        .padding(horizontal = 30.dp, vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "提交",
                        color = WhiteColor,
                        fontSize = 16.sp
                    )
                }
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    text = "* 您提交的资料需要审核，过审才会生效",
                    color = PrimaryColor,
                    fontSize = 12.sp
                )
                AgreementAgreeView(onAgreeCommitClick, onAgreementClick)
            }
        }
    }
}
