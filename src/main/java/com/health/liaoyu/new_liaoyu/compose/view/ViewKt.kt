/*
 * Shared Jetpack Compose building blocks for the app's screens: a consultant card, thin dividers,
 * title bars, text fields for phone and auth-code entry, an HTML text host and a theme wrapper.
 * Most pieces take MutableState or plain values from the caller and only read them, so the caller
 * owns the state and must write new values back through the callbacks. The consultant card is the
 * exception: it remembers a nickname and lets UserRemarkUtils overwrite it asynchronously. Outside
 * Compose, an Activity extension merges window-inset data with global layout passes to report
 * keyboard show and hide transitions.
 */
package com.health.liaoyu.new_liaoyu.compose.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsCompat

import coil.compose.rememberAsyncImagePainter
import coil.transform.RoundedCornersTransformation

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fixed-height card: a 100dp-wide avatar on the left and a column on the right holding the name
 * row, the labels, a divider and the introduction.
 */
@Composable
fun ConsultantListItemView(listData: HomeRecommendTalentBeanItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .background(
                color = colorResource(id = R.color.color_FFF2F4),
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        // Coil loads the avatar URL asynchronously; a null avatar becomes an empty string, so the
        // request gets empty data instead of null.
        Image(
            painter = rememberAsyncImagePainter(
                coil.request.ImageRequest.Builder(LocalContext.current)
                    .data(listData.avatar.orEmpty())
                    .apply<coil.request.ImageRequest.Builder>({
                        // Coil applies this radius in pixels, not dp, so the visible rounding
                        // changes with screen density; crossfade fades the image in once it loads.
                        transformations(RoundedCornersTransformation(20.0F))
                        crossfade(true)
                    }).build()
            ),
            contentDescription = "image",
            modifier = Modifier
                .width(100.dp)
                .height(120.dp),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 8.dp,
                    top = 14.dp,
                    end = 10.dp
                ),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Starts as the bean's nickname, or "" when it is null, and is remembered so a remark
            // name written below survives recomposition.
            val nicknameState = remember { mutableStateOf(listData.nickname ?: "") }
            // This call sits in the composable body, so it runs on every recomposition of this
            // Column. A null result keeps the current value, so a missing remark never blanks the
            // name.
            UserRemarkUtils.getInstance().loadRemarkNameById(listData.uid) { nickname ->
                nicknameState.value = nickname ?: nicknameState.value
            }
            // 设置布局
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                // weight(1f) gives the name all the width the fixed 72dp badge leaves, and long
                // names are cut to one line with an ellipsis.
                Text(
                    text = nicknameState.value,
                    fontSize = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 10.dp),
                    color = colorResource(id = R.color.color_222222)
                )

                // Fixed 72x24dp pill whose 12dp corner radius is half its height, so its ends are
                // fully round.
                Box(
                    modifier = Modifier
                        .width(72.dp)
                        .height(24.dp)
                        .background(
                            color = colorResource(id = R.color.color_FFE5EC),
                            shape = RoundedCornerShape(12.dp)
                        )
                ) {
                    Text(
                        text = "私聊",
                        fontSize = 14.sp,
                        color = colorResource(id = R.color.color_ff3163),
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }

            // The labels line is composed only when the list is non-null and non-empty, so the
            // Column's SpaceBetween arrangement then has one child fewer to spread out.
            if (listData.labels != null && listData.labels.isNotEmpty()) {
                var text = ""
                // Each label is followed by one space, so ["a", "b"] becomes "a b " with a
                // trailing space.
                listData.labels.forEach {
                    text += "$it "
                }
                Text(
                    text = text,
                    fontSize = 12.sp,
                    color = colorResource(id = R.color.color_222222),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                )
            }

            // Thin separator 5dp below the labels, or below the name row when there are no labels.
            DividerD3(
                Modifier
                    .padding(
                        start = 0.dp,
                        top = 5.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    )
            )
            // fillMaxSize takes whatever height is left in the card, and the introduction is
            // centred in it, capped at two lines.
            Box(modifier = Modifier.fillMaxSize()) {
                Text(
                    text = listData.introduce,
                    fontSize = 14.sp,
                    color = colorResource(id = R.color.color_666666),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

        }

    }
}

/**
 * 0.5dp divider in color_D3D3D3; the caller's modifier is passed straight through for padding or
 * width.
 */
@Composable
fun DividerD3(modifier: Modifier) {
    Divider(
        modifier = modifier,
        color = colorResource(id = R.color.color_D3D3D3),
        thickness = 0.5.dp
    )
}

/**
 * Same 0.5dp divider as DividerD3, but drawn in color_F3F3F3.
 */
@Composable
fun DividerF3(modifier: Modifier) {
    Divider(
        modifier = modifier,
        color = colorResource(id = R.color.color_F3F3F3),
        thickness = 0.5.dp
    )
}

/**
 * Pill-shaped button for requesting an auth code. It reads three caller-owned states but never
 * writes to them, so the label and highlight change only when the caller updates those states.
 */
@Composable
fun GetAuthCodeView(
    phoneNumber: MutableState<String>,
    isGetAuthCode: MutableState<Boolean>,
    getAuthCodeContent: MutableState<String>,
    onGetAuthCodeClick: () -> Unit,
) {
    // Highlighted only while a phone number is entered and isGetAuthCode is false. The clickable
    // is not gated, so onGetAuthCodeClick fires in either colour state and the caller must check
    // the state itself.
    Box(
        modifier = Modifier
            .background(
                color = if (phoneNumber.value.isNotEmpty() && !isGetAuthCode.value)
                    colorResource(id = R.color.color_FFE5EC)
                else
                    colorResource(id = R.color.color_F3F3F3),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(
                horizontal = 11.dp,
                vertical = 5.dp
            )
            .clickable { onGetAuthCodeClick() }
    ) {
        Text(
            text = getAuthCodeContent.value,
            fontSize = 14.sp,
            color = if (phoneNumber.value.isNotEmpty() && !isGetAuthCode.value)
                colorResource(id = R.color.color_FF3163)
            else
                colorResource(id = R.color.color_666666)
        )
    }
}

/**
 * Single-line Material TextField with every container, indicator, icon, label and placeholder
 * colour set to transparent, so only the text and cursor stay visible.
 */
@Composable
fun EditView(
    content: MutableState<String>,
    onValueChange: (String) -> Unit,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    contentComposable: (@Composable () -> Unit)? = null,
) {
    // The field shows content.value and does not update it itself; onValueChange must write the
    // new text back into content, or typed characters never appear.
    TextField(
        content.value,
        onValueChange,
        modifier = modifier
            .fillMaxWidth(),
        textStyle = textStyle,
        placeholder = contentComposable,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        maxLines = 1,
        shape = MaterialTheme.shapes.large.copy(
            bottomEnd = CornerSize(0),
            bottomStart = CornerSize(0)
        ),
        colors = TextFieldDefaults.colors(
            disabledTextColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            errorCursorColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent,
            focusedLeadingIconColor = Color.Transparent,
            unfocusedLeadingIconColor = Color.Transparent,
            disabledLeadingIconColor = Color.Transparent,
            errorLeadingIconColor = Color.Transparent,
            focusedTrailingIconColor = Color.Transparent,
            unfocusedTrailingIconColor = Color.Transparent,
            disabledTrailingIconColor = Color.Transparent,
            errorTrailingIconColor = Color.Transparent,
            focusedLabelColor = Color.Transparent,
            unfocusedLabelColor = Color.Transparent,
            disabledLabelColor = Color.Transparent,
            errorLabelColor = Color.Transparent,
            focusedPlaceholderColor = Color.Transparent,
            unfocusedPlaceholderColor = Color.Transparent,
            disabledPlaceholderColor = Color.Transparent
        )
    )
}

/**
 * Hosts a classic TextView so HTML markup and tappable links can be shown inside Compose.
 */
@Composable
fun HtmlText(context: Context, content: String, modifier: Modifier = Modifier) {
    AndroidView(
        {
            // This factory runs once, when the view is created, so the text reflects the content
            // passed at that moment; later changes to content are not applied because no update
            // block is given.
            TextView(context).apply {
                // The overload that takes flags exists from API 24 (N) on. That flag ends
                // paragraph-level elements with a single line break instead of a blank line; older
                // devices use the flagless call.
                text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                } else {
                    Html.fromHtml(content)
                }
                // 加上这句话就能让文本中的 link 生效
                movementMethod = LinkMovementMethod.getInstance()
            }
        },
        modifier = modifier,
    )
}

/**
 * Row with a "verification code" label, a bare text field and the caller's trailing content. The
 * modifier parameter is applied to the text field, not to the Row.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun InputAuthCodeView(
    authCode: MutableState<String>,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both are read once here so the Done action below can close the field.
        val focusManager: FocusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        // 输入验证码
        Text(
            text = stringResource(id = R.string.verification_code),
            fontSize = 16.sp,
            color = colorResource(id = R.color.color_222222),
        )
        // The phone keypad limits the keys offered. Done clears focus and hides the soft keyboard;
        // the controller can be null, hence the safe call.
        BasicTextField(
            value = authCode.value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = TextStyle(
                color = colorResource(id = R.color.color_222222),
                fontSize = 16.sp
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Phone
            ),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
                keyboardController?.hide()
            }),
            singleLine = true,
            maxLines = 1
        )
        // Runs in RowScope after the field, so the caller can put a button such as GetAuthCodeView
        // at the end of the same row.
        content()
    }
}

/**
 * Plain 16sp text in color_222222 with the caller's modifier.
 */
@Composable
fun NameTextView(content: String, modifier: Modifier = Modifier) {
    Text(
        text = content,
        modifier = modifier,
        fontSize = 16.sp,
        color = colorResource(id = R.color.color_222222),
    )
}

/**
 * Same layout as OrdinaryTitle, but title and endTitle are lambdas called during composition, so
 * their values are read each time this title recomposes.
 */
@Composable
fun NewOrdinaryTitle(
    title: () -> String,
    endTitle: () -> String?,
    titleSpacing: Dp = 6.dp,
    endClick: (() -> Unit)? = null,
    returnClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = titleSpacing)
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_back),
            contentDescription = "back",
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable { returnClick() }
        )
        Text(
            text = title() ?: "",
            fontSize = 18.sp,
            color = colorResource(id = R.color.color_222222),
            modifier = Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center
        )
        // A null endTitle becomes "", and the text keeps its 20dp end padding and click handler;
        // with no endClick, a tap on it does nothing.
        Text(
            text = endTitle() ?: "",
            fontSize = 18.sp,
            color = colorResource(id = R.color.color_222222),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 20.dp,
                    bottom = 0.dp
                )
                .clickable {
                    endClick?.invoke()
                },
            textAlign = TextAlign.Center
        )

    }
}

/**
 * Title bar in one Box: a back icon at the start, a centred title and an optional end action
 * aligned to the end. Each piece is aligned on its own, so a long title can overlap the icon or
 * the end text.
 */
@Composable
fun OrdinaryTitle(
    title: String,
    endTitle: String? = null,
    titleSpacing: Dp = 6.dp,
    endClick: (() -> Unit)? = null,
    returnClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = titleSpacing)
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_back),
            contentDescription = "back",
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable { returnClick() }
        )
        Text(
            text = title,
            fontSize = 18.sp,
            color = colorResource(id = R.color.color_222222),
            modifier = Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center
        )
        // Same end-text handling as in NewOrdinaryTitle: null shows as empty text and endClick is
        // optional.
        Text(
            text = endTitle ?: "",
            fontSize = 18.sp,
            color = colorResource(id = R.color.color_222222),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 20.dp,
                    bottom = 0.dp
                )
                .clickable {
                    endClick?.invoke()
                },
            textAlign = TextAlign.Center
        )

    }
}

/**
 * Emits an icon and a label without a wrapping layout, so the caller's Row or Column decides how
 * they sit; isMale chooses between the male and woman drawables.
 */
@Composable
fun SelectGenderView(content: String, isMale: Boolean, modifier: Modifier = Modifier) {
    Image(
        painter = if (isMale)
            painterResource(id = R.drawable.icon_male)
        else
            painterResource(id = R.drawable.icon_woman),
        contentDescription = "select gender",
        modifier = modifier.size(24.dp)
    )
    // Gets the caller's modifier without the 24dp size, so anything in it, such as padding,
    // applies to both the icon and the label.
    NameTextView(
        content = content,
        modifier = modifier
    )
}

/**
 * Same 16sp, color_222222 text style as NameTextView.
 */
@Composable
fun TextView16SP333(content: String, modifier: Modifier = Modifier) {
    Text(
        text = content,
        modifier = modifier,
        fontSize = 16.sp,
        color = colorResource(id = R.color.color_222222),
    )
}

/**
 * Wraps content in a default MaterialTheme with click feedback and the base text style overridden
 * for everything inside.
 */
@Composable
fun ViewClickNotEffectTheme(content: @Composable () -> Unit) {
    MaterialTheme {
        // Clickable modifiers read LocalIndication by default, so every clickable in content uses
        // NoRippleIndication.
        CompositionLocalProvider(
            LocalIndication provides NoRippleIndication
        ) {
            // bodyLarge becomes the default style for Text calls in content that do not set their
            // own.
            ProvideTextStyle(value = MaterialTheme.typography.bodyLarge, content = content)
        }
    }
}

/**
 * Watches the IME insets of this activity's decor view and reports keyboard visibility changes.
 *
 * @param onKeyboardVisible called with true when the keyboard appears and false when it hides
 */
fun Activity.addInputKeyboardVisibleListener(
    onKeyboardVisible: ((Boolean) -> Unit)
) {
    // Remembers the last state reported, so the callback fires only on a change: layouts with IME
    // heights 300, 300, 0 report true once and then false once.
    val isKeyboardVisible = AtomicBoolean(false)
    val rootView = window.decorView.findViewById<View>(android.R.id.content)
    // Written by the insets listener and read later by the layout listener; in the shown code it
    // only feeds a condition whose two branches give the same value.
    val hasBottomNavigation = AtomicBoolean(false)
    // Captured by both lambdas; the insets listener stores the latest IME bottom inset here and
    // the layout listener reads it.
    var keyboardHeight = 0
    // The apply-insets listener records values here and then hands the insets to the decor view's
    // own handling, so normal dispatch continues. The actual visibility decision happens later
    // in the global layout pass, which runs after insets have been applied.
    window.decorView.setOnApplyWindowInsetsListener { v, insets ->
        hasBottomNavigation.set(
            WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(
                WindowInsetsCompat.Type.navigationBars()
            )
        )
        // The IME inset is 0 while the keyboard is hidden, and its bottom is the keyboard's height
        // in pixels while it is shown.
        val keyboardHeightRect =
            WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.ime())

        keyboardHeight = keyboardHeightRect.bottom
        // A view holds only one apply-insets listener, so setting it here replaces any earlier one
        // on the decor view. Forwarding to onApplyWindowInsets keeps the decor view's own inset
        // handling running.
        v.onApplyWindowInsets(insets)
    }
    // Listens on the content view, so the check repeats after every layout pass, including the one
    // that follows an inset change.
    rootView.viewTreeObserver.addOnGlobalLayoutListener {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // both branches use the full IME inset height
        val visibleKeyboardHeight =
            if (hasBottomNavigation.get() && keyboardHeight > 0) keyboardHeight else keyboardHeight
        // Any positive IME height counts as visible, so only a height of exactly 0 is reported as
        // hidden.
        if (visibleKeyboardHeight > 0) {
            // getAndSet returns the old value and stores the new one in one step, so true is
            // reported only on a hidden-to-visible transition.
            if (!isKeyboardVisible.getAndSet(true)) {
                onKeyboardVisible.invoke(true)
            }
        } else {
            // Reports false only when the last state reported was visible, so it stays silent at
            // start-up while the keyboard is still closed.
            if (isKeyboardVisible.getAndSet(false)) {
                onKeyboardVisible.invoke(false)
            }
        }
    }
}
