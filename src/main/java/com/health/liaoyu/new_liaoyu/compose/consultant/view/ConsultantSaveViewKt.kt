/*
 * Builds the Compose screens of a consultant application form: free-text profile sections,
 * field-of-expertise pickers, qualification and ID photo grids, a voice intro, bank cards, and the
 * agreement and submit rows. Many sections fetch ConsultantIdentityModel with viewModel(), so
 * within one ViewModelStoreOwner they all read and write the same instance, and the form's text
 * fields write their edits straight into its properties. Actions that need the platform, such as
 * picking images, recording, playing audio, opening an agreement or submitting, leave as
 * callbacks, and a section redraws only when the caller or the model changes the property it
 * reads. ConsultantIdentityView2 assembles the profile half in a plain Column and the
 * eight-callback ConsultantIdentityView does so in a LazyColumn, while the twelve-callback
 * ConsultantIdentityView lays out the identity and payment half. Sections that call viewModel()
 * need a ViewModelStoreOwner in the composition.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.view

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.border
import androidx.compose.ui.graphics.Brush
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankItem
import com.health.liaoyu.new_liaoyu.compose.view.DividerD3
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import java.io.File
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.health.liaoyu.new_liaoyu.compose.view.NameTextView
import com.health.liaoyu.new_liaoyu.compose.view.SelectGenderView
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.graphics.painter.Painter

/**
 * Draws the model's isAgreeCommit as a radio image, followed by a line of four tappable agreement
 * titles. This view never writes isAgreeCommit: a tap on the image only calls onAgree, so the
 * image changes only after something else updates the model. A tap on a title reports its
 * position, 0 to 3, through onTextClick.
 */
@SuppressLint("NewApi")
@Composable
private fun AgreementAgreeView(
    onAgree: () -> Unit,
    onTextClick: (index: Int) -> Unit
) {
    // viewModel() returns the ConsultantIdentityModel held by the nearest ViewModelStoreOwner,
    // which is the same instance the other sections of the form read and write.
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
            Image(
                painter = if (viewMode.isAgreeCommit) painterResource(id = R.drawable.ic_radio_btn_selected) else painterResource(
                    id = R.drawable.ic_radio_btn_normal
                ),
                contentDescription = "is Login",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { onAgree() },
                contentScale = ContentScale.Crop
            )
            // linkInfo is a plain list that is not remembered, so it is created anew and refilled
            // by this builder on every composition. The onClick lambda below reads the list built
            // in the same pass, so the order of the appends here is the index order callers
            // receive.
            val annotatedString = buildAnnotatedString {
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.text_32271d))) {
                    append("已阅读并同意")
                }
                withStyle(style = SpanStyle(fontSize = 12.sp, color = colorResource(id = R.color.theme_red))) {
                    // length is the builder's running total, so each pair is (length before the
                    // title plus one, length after it). Example: the plain prefix is 6 characters
                    // and the first title is 9, so the first pair is (7, 15).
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

            // offset is the character index under the tap. The ranges are checked in the order
            // they were recorded, with both ends inclusive, and the index of the first range that
            // holds the offset goes to onTextClick. Taps that fall in no range, such as on the
            // plain prefix, do nothing.
            ClickableText(
                text = annotatedString,
                modifier = Modifier.padding(start = 5.dp, bottom = 2.dp),
                onClick = { offset ->
                    linkInfo.forEachIndexed { index, pair ->
                        if (offset in pair.first..pair.second) {
                            onTextClick(index)
                            // The labelled return leaves the onClick lambda at the first match, so
                            // one tap sends at most one onTextClick call.
                            return@ClickableText
                        }
                    }
                }
            )

        }

    }

}

/**
 * Unlike AgreementAgreeView, this view keeps the tick in local remembered state rather than in the
 * model. Each tap on the image flips the tick and then calls onAgreeCommitClick. A tap anywhere on
 * the text calls onAgreementClick(0), since only one agreement is shown. The two tick images are
 * drawables from the Material components library.
 */
@Composable
private fun ExpertAgreementView(
    onAgreeCommitClick: () -> Unit,
    onAgreementClick: (Int) -> Unit
) {
    // remember keeps the flag only while this view stays in composition, so it starts false each
    // time the view enters it. The caller never reads this flag, so any agreement state the caller
    // keeps has to be toggled from onAgreeCommitClick.
    val read = remember {
        mutableStateOf(false)
    }
    // A grey lead-in is followed by the agreement title in the primary colour. The title is padded
    // with a space on each side, so the grey highlight behind it extends past the characters.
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
                    // Each tap flips the tick and then reports onAgreeCommitClick, so a caller that
                    // toggles its own agreement state stays in step with the box.
                    if (read.value) {
                        read.value = false
                    } else {
                        read.value = true
                    }
                    onAgreeCommitClick.invoke()
                },
            painter = if (read.value)
                painterResource(id = com.google.android.material.R.drawable.tooltip_frame_light) else
                painterResource(
                    id = com.google.android.material.R.drawable.tooltip_frame_dark
                ), contentDescription = null
        )
        // The whole text, lead-in included, is one click target.
        Text(
            modifier = Modifier.padding(start = 8.dp).clickable { onAgreementClick(0) },
            text = annotatedText,
            color = GreyTextColor,
            fontSize = 12.sp
        )
    }
}

/**
 * A pill-shaped player row tied to the model's isVideoPlayer, videoProgress, videoTime and
 * videoTimeContent. Both the left icon's picture and the callback it fires follow isVideoPlayer,
 * while the right icon always fires onPlayClick. Apart from the disabled slider's handler, nothing
 * here changes the flag or the progress, so the caller has to drive them.
 */
@Composable
private fun AudioView(
    onAudioClick: () -> Unit,
    onVideoClick: () -> Unit,
    onPlayClick: () -> Unit
) {
    val consultantViewModel: ConsultantIdentityModel = viewModel()
    Row(
        modifier = Modifier.padding(top = 11.dp).fillMaxWidth()
            .background(colorResource(R.color.color_cfdefb), RoundedCornerShape(
                60.dp
            )).padding(12.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = if (consultantViewModel.isVideoPlayer) painterResource(R.mipmap.ic_service_video) else painterResource(
                R.mipmap.voice_service
            ),
            contentDescription = "play_video",
            modifier = Modifier.size(32.dp).clickable {
                // The same flag that picked the picture above also picks the callback, so the
                // drawn icon shows which action a tap sends: onVideoClick while isVideoPlayer is
                // true, and onAudioClick otherwise.
                if (consultantViewModel.isVideoPlayer) onVideoClick()
                else onAudioClick()
            })

        Box(
            modifier = Modifier.padding(start = 10.dp, end = 17.dp).weight(1.0f).fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The upper end of the range is videoTime as a float, or 2 when videoTime is 0, so the
            // range 1..2 keeps its start below its end before a duration is known. Example: a
            // videoTime of 90 gives the range 1..90, and a videoProgress of 45 puts the thumb
            // about halfway.
            Slider(
                value = consultantViewModel.videoProgress,
                onValueChange = { fl: Float ->
                    consultantViewModel.videoProgress = fl
                },
                modifier = Modifier.fillMaxWidth(),
                // Display only: the disabled colours below match the active ones
                enabled = false,
                valueRange = 1.0f..(if (consultantViewModel.videoTime == 0L) 2.0f else consultantViewModel.videoTime.toFloat()),
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    disabledThumbColor = Color.White,
                    activeTrackColor = colorResource(R.color.m_black),
                    inactiveTrackColor = colorResource(R.color.color_d3d3d3),
                    disabledActiveTrackColor = colorResource(R.color.m_black),
                    disabledInactiveTrackColor = colorResource(R.color.color_d3d3d3)
                )
            )
            // Elapsed time as mm:ss followed by the total duration
            val progressText =
                if (consultantViewModel.videoProgress == 0.0f) "00:00" else ((if (((consultantViewModel.videoProgress / 60f).toInt()) >= 10) (consultantViewModel.videoProgress / 60f).toInt()
                    .toString() else "0" + ((consultantViewModel.videoProgress / 60f).toInt())) + ":" + (if (((consultantViewModel.videoProgress % 60f).toInt()) >= 10) (consultantViewModel.videoProgress % 60f).toInt()
                    .toString() else "0" + ((consultantViewModel.videoProgress % 60f).toInt()))) + "/" + consultantViewModel.videoTimeContent
            // videoProgress is split as seconds. Example: 75.5 / 60 = 1.26, which truncates to 1
            // and is padded to "01"; 75.5 % 60 = 15.5, which truncates to "15". The text then
            // reads "01:15/" plus videoTimeContent. A progress of exactly 0 takes the first branch
            // and shows only "00:00", without the slash or the total.
            Text(
                text = progressText,
                color = Color.White,
                fontSize = 12.sp
            )
        }
        // Unlike the left icon, this one fires onPlayClick whatever the player state.
        Image(
            painter = painterResource(R.mipmap.ic_play),
            contentDescription = "play_video",
            modifier = Modifier.size(32.dp).clickable {
                onPlayClick()
            })
    }
}

// Bank card list shown under the income section, with its add, edit and delete actions.
@Composable
private fun BankCardList(
    onAddClick: () -> Unit,
    onEdit: (BankItem) -> Unit,
    onDelete: (BankItem) -> Unit
) {
    val identityModel =viewModel<ConsultantIdentityModel>()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DividerD3(modifier = Modifier.weight(weight = 1f))
        Text(
            text = "收款信息/用于接收收益",
            fontSize = 12.sp,
            color = colorResource(id = R.color.text_1),
            modifier = Modifier.padding(horizontal = 8.dp)
        )
        DividerD3(modifier = Modifier.weight(weight = 1f))
    }

    // One gradient card is drawn per BankItem, in list order, with the account name above the bank
    // name. A null name or bank_name prints as an empty line rather than failing.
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
                                // Both edit and delete hand back the BankItem itself, so the
                                // caller receives the object rather than its position in
                                // identityBankCardList.
                                onEdit.invoke(bank)
                            }
                    )

                    Image(
                        painter = painterResource(id = R.drawable.bank_delete),
                        contentDescription = "bank_edit",
                        modifier = Modifier
                            .size(32.dp)
                            .clickable {
                                onDelete.invoke(bank)
                            }
                    )
                }
            }


        }
        // The add button exists only while the list is empty. Once a card is present, this view
        // offers edit and delete for it but no way to add another.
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

/**
 * Draws the model's goodFieldLabelList as a grid of pills, goodFieldNumber per row, and highlights
 * each label whose id is in goodFieldLabelSelectList. A tap only reports the label's id to
 * onGoodFieldClick: the selection list is never changed here, and the limit of three named in the
 * section hint is not checked in this view. goodFieldNumber must be positive, since the label
 * count is divided by it.
 */
@Composable
fun GoodFieldView(
    goodFieldNumber: Int = 4,
    onGoodFieldClick: (String) -> Unit = {},
) {
    val viewModel = viewModel<ConsultantIdentityModel>()
    SectionTitle(title = "擅长领域", hint = "最多选择三个", 40.dp)
    // number of rows needed to show every label, goodFieldNumber per row
    val row = (viewModel.goodFieldLabelList.size + goodFieldNumber - 1) / goodFieldNumber
    Column(modifier = Modifier.padding(top = 20.dp).fillMaxWidth()) {
        // Example: 10 labels at 4 per row give (10 + 3) / 4 = 3 rows. The last row visits
        // positions 8 to 11, the size check draws only 8 and 9, and SpaceBetween pushes those two
        // to the row's ends.
        for (i in 0 until row) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                for (j in 0 until goodFieldNumber) {
                    val position = i * goodFieldNumber + j
                    if (position < viewModel.goodFieldLabelList.size) {
                        val item = viewModel.goodFieldLabelList.getOrNull(position)?.name ?: ""
                        // Selection is matched on the label's id, not its name, so two labels that
                        // share a name are highlighted independently.
                        val isItemSelected =
                            viewModel.goodFieldLabelSelectList.any { it == (viewModel.goodFieldLabelList.getOrNull(position)?.id ?: "-1") }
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
                                    // The id is looked up again by position at tap time. An empty
                                    // string is sent only if the list has shrunk below this
                                    // position since composition.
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

/**
 * Keeps its own chosen names in a remembered snapshot list and opens GoodFieldPop over that list.
 * The add icon opens the picker only while fewer than five names are chosen when isExpert is 0, or
 * fewer than two otherwise. The check-mark row and the two-field notice below are fixed and do not
 * reflect the choices. Nothing here writes to ConsultantIdentityModel: confirming sends each
 * chosen name to onGoodFieldClick.
 */
@Composable
fun ExpertGoodFieldView(isExpert: Int = 0, onGoodFieldClick: (String) -> Unit) {
    // Both values live only as long as this view stays in composition. goodField is handed to
    // GoodFieldPop as the same list, so the dialog edits it in place.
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
    // The add icon's flag opens the picker; its confirm reports each chosen field.
    if (showPop.value) GoodFieldPop(showPop, goodField, GoodFieldViewCallback { goodField.forEach(onGoodFieldClick) })
}


// Identity-card upload section: a title row, sample images and the front/back photo tiles.
@Composable
private fun IdentityIdCardView(
    frontCardClick: () -> Unit,
    backCardClick: () -> Unit
) {
    val model: ConsultantIdentityModel = viewModel()
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 30.dp), verticalAlignment = Alignment.CenterVertically) {
        DividerD3(modifier = Modifier.weight(1f))
        Text(text = "上传证件",
            modifier = Modifier.padding(8.dp, 0.dp),
            fontSize = 12.sp,
            color = colorResource(id = R.color.text_2),
        )
        DividerD3(modifier = Modifier.weight(1f))
    }
    // Static sample images of both card sides. Each takes half the width with a 9 dp gap, matching
    // the upload tiles below.
    Row(Modifier.fillMaxWidth().padding(top = 28.dp)){
        Image(painter = painterResource(id = R.drawable.ic_id_card_front), contentDescription = "id_card_front", modifier = Modifier.weight(1f),contentScale = ContentScale.Fit)
        Spacer(Modifier.width(9.dp))
        Image(painter = painterResource(id = R.drawable.ic_id_card_back), contentDescription = "id_card_back", modifier = Modifier.weight(1f),contentScale = ContentScale.Fit)
    }
    Row(Modifier.fillMaxWidth().padding(top = 10.dp)){
        val colorBorder = colorResource(id = R.color.line_1)
        val colorCard = colorResource(id = R.color.item_card)
        //身份证头像面
        Box(modifier = Modifier
            .weight(1f)
            .height(100.dp)
            .border(1.dp, colorBorder, RoundedCornerShape(4.dp))
            .background(
                colorCard, RoundedCornerShape(4.dp)
            )
            .clickable {
                frontCardClick.invoke()
            }, contentAlignment = Alignment.Center ){
            // An empty path shows the upload prompt. Otherwise, a path that contains "http"
            // anywhere is passed to Coil as a URL string, and any other value is passed as a File.
            // This lets the same property hold either a server address or a local file path.
            if(model.identityIDCardFrontPath.isEmpty()){
                Column (verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxHeight()) {
                    Image(painter = painterResource(id = R.drawable.ic_add_card), contentDescription = "add_id_card_front")
                    Text(text = "上传身份证头像面", fontSize = 12.sp, color = colorResource(id = R.color.text_2))
                }
            }else {
                // Coil loads the image asynchronously, and the painter redraws when it arrives.
                // RoundedCornersTransformation rounds the decoded bitmap by 20 pixels, not dp,
                // while the tile border uses 4 dp.
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = if(model.identityIDCardFrontPath.contains("http")) model.identityIDCardFrontPath else File(model.identityIDCardFrontPath)).apply(block = fun ImageRequest.Builder.() {
                        transformations(RoundedCornersTransformation(20f))
                    }).build()
                )
                Image(
                    painter = painter,
                    contentDescription = "select_id_card_front",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Spacer(Modifier.width(9.dp))
        //身份证国徽面
        Box(modifier = Modifier
            .weight(1f)
            .height(100.dp)
            .border(1.dp, colorBorder, RoundedCornerShape(4.dp))
            .background(
                colorCard, RoundedCornerShape(4.dp)
            )
            .clickable {
                backCardClick.invoke()
            }, contentAlignment = Alignment.Center){
            // The back side makes the same choice between prompt, URL and file as the front side,
            // reading identityIDCardBackPath and reporting taps through backCardClick.
            if(model.identityIDCardBackPath.isEmpty()) {
                Column (verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxHeight()) {
                    Image(painter = painterResource(id = R.drawable.ic_add_card), contentDescription = "add_id_card_back")
                    Text(text = "上传身份证国徽面", fontSize = 12.sp, color = colorResource(id = R.color.text_2))
                }
            }else{
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = if(model.identityIDCardBackPath.contains("http")) model.identityIDCardBackPath else File(model.identityIDCardBackPath)).apply(block = fun ImageRequest.Builder.() {
                        transformations(RoundedCornersTransformation(20f))
                    }).build()
                )
                Image(
                    painter = painter,
                    contentDescription = "select_id_card_back",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * One 105 dp qualification tile with a delete corner at its top end. The image model is a File
 * built from path when path is non-empty, otherwise the fallback string, so a local path wins over
 * the fallback whenever both are given.
 */
@Composable
private fun QualificationPhotoItem(
    path: String,
    fallback: String,
    onDelete: () -> Unit
) {
    Box(
        modifier = Modifier
            .padding(
                start = 2.5.dp,
                top = 10.dp,
                end = 2.5.dp
            )
            .size(105.dp)
            .background(colorResource(R.color.backGround), RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.TopEnd
    ) {
        // An empty local path means the fallback string is used as the image model instead of a file
        val model: Any = if (path.isEmpty()) fallback else File(path)
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(model)
                    .transformations(RoundedCornersTransformation(10f))
                    .build()
            ),
            contentDescription = "QualificationPhoto",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The delete box rounds only its top-end and bottom-start corners, with the tile's 10 dp
        // radius, so it fits into the tile's rounded top-end corner. The whole 26 dp box takes the
        // tap.
        Box(
            modifier = Modifier
                .size(26.dp)
                .background(
                    colorResource(R.color.cor_1BEA82),
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 10.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 10.dp
                    )
                )
                .clickable(onClick = onDelete),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.mipmap.delete_white),
                contentDescription = "delete_white",
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

/**
 * 资质照片列表，可以指定每行的图片数量
 * 
 * @param count 每行显示的资质照片数量，默认3个
 * @param onQualificationAddClick 点击添加照片按钮的回调
 * @param onQualificationDeleteClick 删除第一个列表中指定索引照片的回调
 * @param onQualificationAddShowClick 点击添加展示照片按钮的回调
 * @param onQualificationDeleteShowClick 删除第二个列表中指定索引照片的回调
 */
@Composable
fun QualificationPhotoView(
    count: Int = 3, // 每行显示的资质照片数量，默认3个
    onQualificationAddClick: () -> Unit,
    onQualificationDeleteClick: (Int) -> Unit,
    onQualificationAddShowClick: () -> Unit,
    onQualificationDeleteShowClick: (Int) -> Unit,
) {
    // viewModel() needs a ViewModelStoreOwner. Checking for one first makes a missing owner fail
    // here with an IllegalStateException that names LocalViewModelStoreOwner.
    val consultantViewModel: ConsultantIdentityModel = run {
        val currentOwner = LocalViewModelStoreOwner.current
        if (currentOwner != null) {
            viewModel()
        } else {
            throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        }
    }
    
    val spacingValue = 5 // 列表上方的间距（dp）
    
    // 第一个列表：资质照片
    var totalImages = consultantViewModel.qualificationPhotoList.size
    // Counts the rows needed at count tiles each, rounded up: 4 entries at 3 per row give (4 + 2)
    // / 3 = 2 rows, the second holding one tile. count must be positive, since the total is
    // divided by it.
    val numberOfRows1 = (totalImages + count - 1) / count
    Text(
        text = "资质照片",
        modifier = Modifier
            .padding(top = 40.dp),
        fontSize = 20.sp,
        color = colorResource(R.color.color_7527FB),
        fontWeight = FontWeight.Bold
    )
    
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(color = colorResource(R.color.color_2E1B1B), fontSize = 14.sp)
            ) {
                append("请上传可以证明本人资质的证件或获奖、荣誉类证书照片。如相关专业学历学位证书、咨询师证书、获奖证书等。")
            }
            withStyle(
                style = SpanStyle(color = colorResource(R.color.color_898999), fontSize = 14.sp)
            ) {
                append("用于审核请勿打码。")
            }
        },
        modifier = Modifier
            .padding(top = 10.dp)

    )
    
    Column(
        modifier = Modifier
            .padding(top = spacingValue.dp)
            .fillMaxWidth()
    ) {
        repeat(numberOfRows1) { rowIndex ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                for (i in 0 until count) {
                    val index = rowIndex * count + i
                    if (index < consultantViewModel.qualificationPhotoList.size) {
                        // Entries are pairs read by index. An entry whose first equals
                        // "addPhoto_zz" becomes the add tile wherever it sits in the list. Every
                        // other entry becomes a photo tile that uses first as a file path or, when
                        // first is empty, second as the image model. Delete callbacks report the
                        // index in qualificationPhotoList with the add tile counted, so for the
                        // list [add, photo], deleting the photo reports 1.
                        if (consultantViewModel.qualificationPhotoList.getOrNull(index)?.first.equals("addPhoto_zz")) {
                            // 添加按钮
                            QualificationPhotoAddItem(
                                onClick = { onQualificationAddClick() }
                            )
                        } else {
                            // 图片项
                            QualificationPhotoItem(
                                path = consultantViewModel.qualificationPhotoList.getOrNull(index)?.first ?: "",
                                fallback = consultantViewModel.qualificationPhotoList.getOrNull(index)?.second ?: "",
                                onDelete = { onQualificationDeleteClick(index) }
                            )
                        }
                    }
                }
            }
        }
    }


    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(color = colorResource(R.color.color_2E1B1B), fontSize = 14.sp)
            ) {
                append("为了保护隐私及防止盗用，请上传上述")
            }
            withStyle(
                style = SpanStyle(color = colorResource(R.color.color_898999), fontSize = 14.sp)
            ) {
                append("上述证书的打码版本，")
            }
            withStyle(
                style = SpanStyle(color = colorResource(R.color.color_2E1B1B), fontSize = 14.sp)
            ) {
                append("用于展示在个人主页。建议打码位置：局部姓名、局部唯一编号")
            }
        },
        modifier = Modifier
            .padding(top = 30.dp)
    )
    
    // 第二个列表：资质展示照片
    totalImages = consultantViewModel.qualificationShowPhotoList.size

    // The second list reuses totalImages and the same rounding-up row rule, applied to
    // qualificationShowPhotoList.
    val numberOfRows2 = (totalImages + count - 1) / count

    Column(
        modifier = Modifier
            .padding(top = spacingValue.dp)
            .fillMaxWidth()
    ) {
        repeat(numberOfRows2) { rowIndex ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                for (i in 0 until count) {
                    val index = rowIndex * count + i
                    if (index < consultantViewModel.qualificationShowPhotoList.size) {
                        // Entries here are plain strings, and the same "addPhoto_zz" value marks
                        // the add tile. Every other entry goes to QualificationPhotoItem with an
                        // empty path, so it is always used as an image model string and never
                        // opened as a File. As in the first list, delete indexes count the add
                        // tile.
                        if (consultantViewModel.qualificationShowPhotoList.getOrNull(index).equals("addPhoto_zz")) {
                            // 添加按钮
                            QualificationPhotoAddItem(
                                onClick = { onQualificationAddShowClick() }
                            )
                        } else {
                            // 图片项
                            QualificationPhotoItem(
                                path = "",
                                fallback = consultantViewModel.qualificationShowPhotoList.getOrNull(index) ?: "",
                                onDelete = { onQualificationDeleteShowClick(index) }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A white card headed by the three-minute recording notice. Its body switches between the
 * recorded-audio player and the record button, depending on the model's state.
 */
@Composable
private fun RecordingView(
    onAudioClick: () -> Unit,
    onAudioDelete: () -> Unit,
    onRecordStart: () -> Unit,
    onRecordStop: () -> Unit,
    onAudioReRecord: () -> Unit
) {
    val viewModel: ConsultantIdentityModel = viewModel()

    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(
                start = 15.dp,
                end = 15.dp,
                top = 20.dp,
                bottom = 20.dp
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = 2131231378),
                contentDescription = "voice_tips",
                modifier = Modifier
                    .size(16.dp)
            )
            Text(
                text = "录音时长限3分钟",
                modifier = Modifier
                    .padding(start = 8.dp),
                color = colorResource(id = R.color.color_a0),
                fontSize = 12.sp
            )
        }

        // 已有录音地址且 isShowVoice 为 false 时显示录音条目，否则显示录制控件
        if (!viewModel.isShowVoice && viewModel.audioUrl.isNotEmpty()) {
            // The callbacks are routed by position. onAudioClick reaches AudioView both as the
            // left icon's audio action and as the right play icon. onAudioDelete reaches AudioView
            // as the left icon's action while isVideoPlayer is true.
            AudioItemView(onAudioClick, onAudioDelete, onAudioReRecord)
        } else {
            AudioRecordView(onRecordStart, onRecordStop)
        }
    }
}

/**
 * A section heading: a bold title, then the keyword after a spaced slash, for example "基本信息  /
 * 外网不展示". spacing becomes the top padding.
 */
@Composable
private fun TitleView(
    title: String,
    keywords: String,
    spacing: Dp = 0.dp
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 5.dp,
                top = spacing
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = colorResource(id = R.color.color_a0),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        
        Text(
            text = "  /  $keywords",
            color = colorResource(id = R.color.color_a2),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The public nickname row. Each edit is written to identityNickName at once, with no length check.
 */
@Composable
private fun UserContentShowView() {
    val viewModel: ConsultantIdentityModel = viewModel()
    
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(
                top = 20.dp,
                bottom = 20.dp,
                start = 25.dp,
                end = 25.dp
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            NameTextView(stringResource(id = R.string.hint_common_name))

            Row(
                modifier = Modifier
                    .padding(
                        start = 20.dp
                    )
                    .fillMaxWidth()
                    .background(
                        color = colorResource(id = R.color.line_color),
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                LabelEditText(
                    Modifier,
                    viewModel.identityNickName,
                    "用户看到的称呼"
                ) { nickName -> viewModel.identityNickName = nickName }
            }
        }
    }
}

// Identity form rows: real name, gender, age, WeChat and e-mail; onClick fires when the age box is tapped.
@Composable
private fun UserContentView(onClick: () -> Unit) {
    val model = viewModel<ConsultantIdentityModel>()
    // Modifier here is the empty companion, so each child that builds on it, such as
    // modifier.clickable, starts a fresh chain. Sharing it carries no state between the children.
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
    // identitySelectGender is 1 for the first option and 0 for the second. Tapping an option
    // writes its value, and each option's selected look follows the property, so any other value
    // leaves both options unselected.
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
                            model.identitySelectGender = 1
                        }
                    )
                    Spacer(modifier = modifier.size(30.dp))
                    SelectGenderView(
                        stringResource(2131820746),
                        model.identitySelectGender == 0,
                        modifier.clickable {
                            model.identitySelectGender = 0
                        }
                    )
                }
            )
        }
    )
    // While identitySelectAgeYear is 0 the box shows empty text; otherwise it joins year, month
    // and day with hyphens, without zero padding. The date is never edited here: a tap only calls
    // onClick, and the three fields change only through other code.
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
    // The contact rows write each edit straight into identityWeChat or identityEmail, with no
    // format check.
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

// Lays out the sample photo and the user's photo preview for the identity section.
@Composable
private fun UserPhotoContentView(
    onPhotoClick: () -> Unit
){
    val userIdentityModel = viewModel<ConsultantIdentityModel>()

    Column (modifier = Modifier
        .padding(top = 30.dp)
        .fillMaxWidth()
        .background(color = Color.White, shape = RoundedCornerShape(10.dp))
        .padding(20.dp)){
        Row (verticalAlignment = Alignment.CenterVertically){
            Image(
                painter = painterResource(id = R.drawable.voice_tips),
                contentDescription = "voice_tips",
                modifier = Modifier.size(16.dp)
            )
            Text(
                text = "提供本人照片素材",
                modifier = Modifier.padding(start = 8.dp),
                color = colorResource(id = R.color.color_012A45),
                fontSize = 12.sp
            )
        }
        Text(
            text = "我们将为您制作头像以及直播间封面，请确保您提交的素材\n" +
                    "1.背景为纯色\n" +
                    "2.完整展示上半身\n" +
                    "3.人物边缘清晰\n" +
                    "4.无过度曝光或图片过暗,勿着便装或夸张配饰",
            modifier = Modifier.padding(top = 10.dp),
            color = colorResource(id = R.color.color_999999),
            fontSize = 14.sp,
            lineHeight = 27.sp
        )

        Row (modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp)){
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopCenter
            ){
                // The left tile shows a fixed remote sample image. The "示例" badge overlaps the
                // tile's top edge, because the tile is padded 8 dp down inside a TopCenter box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .height(225.dp)
                        .background(
                            color = colorResource(id = R.color.color_F6F7FB),
                            shape = RoundedCornerShape(10.dp)
                        )
                ){
                    Image(
                        painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current)
                            .data(
                                "https://static.photo-app.example/uploads/pm/app/other/shili5.png"
                            )
                            .apply { transformations(RoundedCornersTransformation(10f)) }
                            .build()),
                        contentDescription = "user_photo_sample",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                Text(text = "示例",
                    modifier = Modifier
                        .background(
                            color = colorResource(id = R.color.color_12C7BB),
                            shape = RoundedCornerShape(60.dp)
                        )
                        .padding(horizontal = 20.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
            }

            Spacer(modifier = Modifier.width(5.dp))

            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopCenter
            ){
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .height(225.dp)
                        .background(
                            color = colorResource(id = R.color.color_F6F7FB),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clickable {
                            onPhotoClick.invoke()
                        },
                    contentAlignment = Alignment.Center){
                    // Only the first entry of identityUserPhoto is previewed, and it is passed to
                    // Coil as given. With an empty list the upload prompt shows instead, and a tap
                    // still calls onPhotoClick.
                    if (userIdentityModel.identityUserPhoto.isNotEmpty()){
                        Image(
                            painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current)
                                .data(userIdentityModel.identityUserPhoto[0])
                                .apply { transformations(RoundedCornersTransformation(10f)) }
                                .build()),
                            contentDescription = "user_photo_sample",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }else{
                        // The icon and the label are both centred in the same box and pushed apart
                        // by padding: 30 dp below the icon and 66 dp above the label. This stacks
                        // them without a Column.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()) {
                            Image(
                                painter = painterResource(id = R.drawable.add_id_card_front),
                                contentDescription = "add_id_card_front",
                                modifier = Modifier
                                    .align(androidx.compose.ui.Alignment.Center)
                                    .padding(bottom = 30.dp),
                            )

                            Text(
                                text = "上传照片",
                                modifier = Modifier
                                    .align(androidx.compose.ui.Alignment.Center)
                                    .padding(top = 66.dp),
                                color = colorResource(id = R.color.color_012A45),
                                fontSize = 12.sp
                            )
                        }
                    }
                }

                Text(text = "预览",
                    modifier = Modifier
                        .background(
                            color = colorResource(id = R.color.color_12C7BB),
                            shape = RoundedCornerShape(60.dp)
                        )
                        .padding(horizontal = 20.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
        }
    }
}

/**
 * The non-lazy variant of the profile form. It shares the three 1000-character text sections and
 * the qualification grids with the LazyColumn version. It differs in using GoodFieldView, whose
 * pills come from the model, and AgreementAgreeView, whose tick reads isAgreeCommit. Submit,
 * agreement and field taps all leave through the callbacks.
 */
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
    val model = viewModel<ConsultantIdentityModel>()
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
        // Edits that would exceed 1000 characters are dropped whole rather than cut. For example,
        // a paste that would take 990 characters to 1005 leaves the text at 990.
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
        // GoodFieldView uses its default of four labels per row, and each tapped label id is
        // passed through unchanged.
        GoodFieldView { v ->
            onGoodFieldClick.invoke(v)
        }
        QualificationPhotoView(
            3,
            onQualificationAddClick,
            onQualificationDeleteClick,
            onQualificationAddShowClick,
            onQualificationDeleteShowClick
        )
        // Here clickable comes before the inner padding, so the whole pill, padding included,
        // takes the tap for onCommitClick.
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
        // The tick shows the model's isAgreeCommit, so it survives leaving the composition; a tap
        // only reports onAgreeCommitClick.
        AgreementAgreeView(onAgreeCommitClick, onAgreementClick)
    }
}


/**
 * Renders ExpertAgreementView with empty callbacks, so its tick toggles in the preview without any
 * model.
 */
@Preview(showBackground = true)
@Composable
fun AgreementAgreeViewPreview() {
    ExpertAgreementView({}, {})
}


@Preview(showBackground = true)
@Composable
fun QualificationPhotoViewPreview() {
    // QualificationPhotoView throws IllegalStateException when LocalViewModelStoreOwner is null,
    // so this preview renders only where the host supplies an owner.
    QualificationPhotoView(3, {}, {}, {}, {})
}

/**
 * A stateless section: the caller owns value and decides in onValueChange whether to accept an
 * edit. It shows a title, a subtitle, a text box at least 100 dp tall with a hint while empty, and
 * a count of characters left out of 1000.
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
        // The decoration box must call the inner field lambda exactly once. Drawing the hint first
        // in the same Box puts it underneath the typed text, and it disappears as soon as value is
        // non-empty.
        BasicTextField(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(fontSize = 14.sp),
            decorationBox = {
                Row {
                    Box(modifier = Modifier
                        .weight(1F)
                        .defaultMinSize(minHeight = 100.dp)
                        .background(
                            color = GreyBackgroundColor,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(8.dp)) {
                        if (value.isEmpty()) {
                            Text(
                                text = hint,
                                fontSize = 14.sp,
                                color = GreyTextColor
                            )
                        }
                        it.invoke()
                    }
                }
            }
        )
        // Counts down from 1000 by value.length, so 250 characters show "剩余次数750/1000". The
        // callers here never accept more than 1000 characters, so with them the number stays
        // between 0 and 1000.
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


@Preview(showBackground = true)
@Composable
fun GoodFieldViewPreview() {
    // Previews ExpertGoodFieldView in its isExpert 0 mode, with an empty callback.
    ExpertGoodFieldView(0) {

    }
}

/**
 * A dialog listing 19 fixed field names that edits the caller's goodField list in place: a tap
 * removes a name if present and adds it otherwise. 确定 hides the dialog and then calls
 * onConfirmClick, which still sees the choices. Dismissing by back press or an outside tap hides
 * the dialog and clears goodField, which discards earlier confirmed picks as well. The dialog sets
 * no cap of its own.
 */
@Composable
fun GoodFieldPop(
    showPop: MutableState<Boolean>,
    goodField: SnapshotStateList<String>,
    onConfirmClick: () -> Unit
) {
    // The names are built once each time the dialog enters composition. The list is never
    // modified, so it needs no snapshot state.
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
        // verticalScroll lets the nineteen names, the title and the button fit on a short screen
        // inside the dialog.
        Column(
            modifier = Modifier.background(color = WhiteColor, shape = RoundedCornerShape(10.dp))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier.padding(top = 20.dp, bottom = 16.dp),
                text = "擅长领域",
                color = BlackTextColor,
                fontSize = 18.sp
            )
            // A tap picks or drops a field; 确定 closes the picker keeping the choices.
            fieldList.forEach { field ->
                Text(
                    modifier = Modifier
                        .clickable { if (!goodField.remove(field)) goodField.add(field) }
                        .padding(horizontal = 30.dp, vertical = 4.dp),
                    text = field,
                    color = if (field in goodField) PrimaryColor else BlackTextColor,
                    fontSize = 14.sp
                )
            }
            Text(
                modifier = Modifier
                    .clickable {
                        showPop.value = false
                        onConfirmClick()
                    }
                    .padding(16.dp),
                text = "确定",
                color = PrimaryColor,
                fontSize = 16.sp
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun GoodFieldPopPreview() {
}

/**
 * The LazyColumn form. Each section is its own item, and items that scroll out of view leave
 * composition. The remembered state in ExpertGoodFieldView (chosen names, dialog flag) and in
 * ExpertAgreementView (the tick) therefore starts over when those items come back. The text
 * sections keep their text, because it lives in the model.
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
        // The outer Column holds the rounded white background, while this LazyColumn scrolls
        // inside it.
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
            item {
                // With isExpert 0, the picker opens while fewer than five names are chosen, and
                // names reach onGoodFieldClick only on confirm.
                ExpertGoodFieldView(0) { v ->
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
            // The submit button, the review notice and the agreement row share one item, so they
            // scroll together and leave composition together.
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
                // onAgreeCommitClick fires on every tick toggle, so the caller gets one call per
                // tap but is not told which way the tick went.
                ExpertAgreementView(onAgreeCommitClick, onAgreementClick)
            }
        }
    }
}

/**
 * Voice player row: a play/stop icon, a read-only progress slider and the recorded length.
 */
@Composable
public fun VoiceView(
  onVoicePlayerClick: () -> Unit,
  onVoiceStopClick: () -> Unit,
) {
  val identityModel: ConsultantIdentityModel = viewModel()
  Row(
    modifier = Modifier.padding(top = 11.dp).fillMaxWidth().background(colorResource(2131099695), RoundedCornerShape(60.dp)).padding(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The same isVoicePlayer flag picks the icon here and the callback below, so the picture
    // always matches the action a tap sends.
    val painter: Painter = painterResource(if (identityModel.isVoicePlayer) 2131231375 else 2131231374)
    Image(
      painter,
      "voice_loading",
      Modifier.size(32.dp).clickable {
        // While playing the icon stops playback, otherwise it starts it
        if (identityModel.isVoicePlayer) {
          onVoiceStopClick.invoke()
        } else {
          onVoicePlayerClick.invoke()
        }
      },
    )
    Column(
      modifier = Modifier.padding(start = 10.dp, end = 17.dp).weight(1.0f).fillMaxHeight(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // The slider shows voiceTime, not videoProgress, against a fixed 1..180 range; 180 seconds
      // is the three-minute recording limit noted in RecordingView. With enabled false, it only
      // displays the value.
      Slider(
        value = identityModel.voiceTime.toFloat(),
        onValueChange = { identityModel.videoProgress = it },
        modifier = Modifier.fillMaxWidth(),
        enabled = false,
        valueRange = 1.0f..180.0f,
        colors = SliderDefaults.colors(
          thumbColor = Color.White,
          disabledThumbColor = Color.White,
          inactiveTrackColor = colorResource(2131099748),
          disabledInactiveTrackColor = colorResource(2131099748),
          activeTrackColor = colorResource(2131099749),
          disabledActiveTrackColor = colorResource(2131099749),
        ),
      )
    }
    // Examples: 0 gives "00:00", 75 gives one minute and fifteen seconds as "01:15", and 65 gives
    // "01:05". From 600 seconds on, the minutes reach 10 and the second branch prints only the
    // minutes, so 630 gives "10". Within the 180-second range the minutes stay below 10.
    val text: String = if (identityModel.voiceTime == 0L) {
      "00:00"
    } else if ((identityModel.voiceTime / 60).toInt() >= 10) {
      (identityModel.voiceTime / 60).toInt().toString()
    } else {
      "0" + (identityModel.voiceTime / 60).toInt() + ":" + (if ((identityModel.voiceTime % 60).toInt() >= 10) (identityModel.voiceTime % 60).toInt() else "0" + (identityModel.voiceTime % 60).toInt())
    }
    Text(text, color = Color.White, fontSize = 14.sp)
  }
}

// Row pieces the form's sections call.

private val BlackTextColor = Color(0xFF323233)
private val GreyTextColor = Color(0xFF999999)
private val GreyBackgroundColor = Color(0xFFF2F2F2)
private val WhiteColor = Color.White
/**
 * These colour constants are shared by the sections above. PrimaryColor marks links, selected
 * field names, the submit button and the record button.
 */
private val PrimaryColor = Color(0xFF12C7BB)

/** A section heading with a grey hint beside it, [spacing] below the previous section. */
@Composable
private fun SectionTitle(title: String, hint: String, spacing: Dp = 0.dp) {
    Row(modifier = Modifier.padding(top = spacing), verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, color = BlackTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(text = hint, modifier = Modifier.padding(start = 8.dp), color = GreyTextColor, fontSize = 12.sp)
    }
}

/** The "+" tile that adds a qualification photo; same size as [QualificationPhotoItem]. */
@Composable
private fun QualificationPhotoAddItem(onClick: () -> Unit) {
    // Uses the same padding and 105 dp size as QualificationPhotoItem, so add and photo tiles line
    // up in the grid rows.
    Box(
        modifier = Modifier
            .padding(start = 2.5.dp, top = 10.dp, end = 2.5.dp)
            .size(105.dp)
            .background(GreyBackgroundColor, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "+", color = GreyTextColor, fontSize = 36.sp)
    }
}

/** The recorded voice intro: play or stop it, or record it again. */
@Composable
private fun AudioItemView(onPlay: () -> Unit, onStop: () -> Unit, onReRecord: () -> Unit) {
    Column(modifier = Modifier.padding(top = 10.dp).fillMaxWidth()) {
        // AudioView's left icon sends onPlay unless the model's isVideoPlayer is true, in which
        // case it sends onStop. Its right icon always sends onPlay, so both icons can start
        // playback.
        AudioView(onPlay, onStop, onPlay)
        Text(
            text = "重新录制",
            modifier = Modifier.padding(top = 10.dp).clickable(onClick = onReRecord),
            color = PrimaryColor,
            fontSize = 14.sp
        )
    }
}

/** Record button: the first tap starts recording, the next one stops it; shows the seconds so far. */
@Composable
private fun AudioRecordView(onRecordStart: () -> Unit, onRecordStop: () -> Unit) {
    val model: ConsultantIdentityModel = viewModel()
    Column(modifier = Modifier.padding(top = 10.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // voiceTime is printed raw with an "s" suffix, so 42 shows "42s".
        Text(text = "${model.voiceTime}s", color = GreyTextColor, fontSize = 12.sp)
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .size(64.dp)
                .background(PrimaryColor, CircleShape)
                .clickable { if (model.isVoicePlayer) onRecordStop() else onRecordStart() },
            contentAlignment = Alignment.Center
        ) {
            Text(text = if (model.isVoicePlayer) "停止" else "录音", color = WhiteColor, fontSize = 14.sp)
        }
    }
}

/** One-line text field with a grey hint while empty. */
@Composable
internal fun LabelEditText(modifier: Modifier, value: String, hint: String, onValueChange: (String) -> Unit) {
    // The hint is drawn first and the field over it at the same top-start spot, so the hint shows
    // through the empty field. The caller's modifier comes first in the chain, so any padding or
    // background passed in sits outside the 12 dp and 10 dp inner padding.
    Box(modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
        if (value.isEmpty()) Text(text = hint, color = GreyTextColor, fontSize = 14.sp)
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = TextStyle(color = BlackTextColor, fontSize = 14.sp),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * The identity half of the consultant form: personal data and birth date, own photo, ID card,
 * nickname, voice intro and the bank cards for settlement.
 */
@Composable
fun ConsultantIdentityView(
    onBirthDateClick: () -> Unit,
    onIdCardFrontClick: () -> Unit,
    onIdCardBackClick: () -> Unit,
    onPhotoClick: () -> Unit,
    onAudioPlay: () -> Unit,
    onAudioStop: () -> Unit,
    onAudioReRecord: () -> Unit,
    onRecordStart: () -> Unit,
    onRecordStop: () -> Unit,
    onAddBankCardClick: () -> Unit,
    onEditBankCard: (BankItem) -> Unit,
    onDeleteBankCard: (BankItem) -> Unit
) {
    // Sections stack in a fixed order: basic data, own photo and ID card, then the public
    // nickname, voice intro and bank cards. Each callback is forwarded unchanged. RecordingView
    // receives onAudioStop in its onAudioDelete slot, which makes it the left player icon's action
    // while isVideoPlayer is true.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 10.dp)) {
        TitleView("基本信息", "外网不展示")
        Column(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(15.dp)
        ) {
            UserContentView(onBirthDateClick)
        }
        UserPhotoContentView(onPhotoClick)
        IdentityIdCardView(onIdCardFrontClick, onIdCardBackClick)
        TitleView("展示信息", "用户可见", 20.dp)
        UserContentShowView()
        RecordingView(onAudioPlay, onAudioStop, onRecordStart, onRecordStop, onAudioReRecord)
        BankCardList(onAddBankCardClick, onEditBankCard, onDeleteBankCard)
    }
}
