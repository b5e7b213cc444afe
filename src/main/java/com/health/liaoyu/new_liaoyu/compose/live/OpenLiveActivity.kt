/*
 * Shows a screen where the user picks a live-stream title, a tag and a cover image, then asks the
 * server to open the stream. Tags and their cover URLs come from getOpenLiveTag, which fills the
 * shared OpenLiveModel, selects the first tag and cover, and pre-fills the title saved by an
 * earlier launch. The Compose tree reads that model to draw the tag list, the cover row and a
 * preview on the selected cover. The two bottom buttons call openLive with type 2 or 1. That call
 * requests permissions, checks the three choices, stores the title, and on success moves to
 * NewLiveActivity and closes this screen.
 */
package com.health.liaoyu.new_liaoyu.compose.live

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.live.view.OpenLiveEditView
import com.health.liaoyu.new_liaoyu.compose.live.view.OpenLiveLabelListView
import com.health.liaoyu.new_liaoyu.compose.live.view.OpenLiveTitle
import com.health.liaoyu.new_liaoyu.compose.live.view.OpenLiveView
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveBody
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveDateBean
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveModel
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveTagBean
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.Utils

import coil.transform.RoundedCornersTransformation

/**
 * Screen state lives in OpenLiveModel, so the composables and the network callbacks share one
 * source of truth instead of holding their own copies.
 */
class OpenLiveActivity : BaseActivity() {

    /**
     * Assigned during the first composition and read by the network and permission callbacks.
     * Until then it is null, and every use goes through safe calls, so a callback that runs before
     * composition changes nothing.
     */
    private var viewModel: OpenLiveModel? = null

    companion object {
        /**
         * Opens the screen only when LiveManager reports no live session and ImChatVoiceManager
         * reports no call. Otherwise it returns without any message, so callers get no feedback
         * that nothing happened.
         */
        fun start(context: Context) {
            if (!LiveManager.isInLive() && !ImChatVoiceManager.isInCall()) {
                context.startActivity(Intent(context, OpenLiveActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // viewModel() with the default owner is scoped to this activity. The model, itemModel
            // and this field therefore all point to the same OpenLiveModel instance.
            viewModel = viewModel<OpenLiveModel>()

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
            ) {

                // The 80dp bottom padding keeps the scrolling content clear of OpenLiveView, which
                // is drawn over it at the bottom of the enclosing Box.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 80.dp), verticalArrangement = Arrangement.Top
                ) {
                    OrdinaryTitle(getString(R.string.open_live), returnClick = {
                        finish()
                    })

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    ) {

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, end = 20.dp, top = 25.dp)
                        ) {

                            OpenLiveTitle(content = stringResource(R.string.name_live))
                            // 直播标题
                            OpenLiveEditView({
                                // Input longer than 20 characters is dropped and the stored title
                                // keeps its last accepted value. The value is trimmed before it is
                                // stored, so a name made only of spaces counts as empty in
                                // openLive.
                                if (it.length <= 20){
                                    viewModel?.liveName?.value = it.trim()
                                }
                            })

                            OpenLiveTitle(content = stringResource(R.string.live_types), Modifier.padding(top = 40.dp))
                        }
                        // 直播标签
                        OpenLiveLabelListView(4){
                            // Changing the tag resets the cover to the first one only when the new
                            // tag has images. If the tag has no images, clickCoverIndex keeps the
                            // index it had under the old tag.
                            viewModel?.clickLabelIndex = it
                            if (viewModel?.liveTags?.getOrNull(it)?.img?.isNotEmpty() == true) {
                                viewModel?.clickCoverIndex = 0
                            }
                        }

                        OpenLiveTitle(
                            content = stringResource(R.string.cover_selection),
                            Modifier.padding(start = 20.dp, top = 30.dp)
                        )
                        val model = viewModel<OpenLiveModel>()
                        // -1 means no tag is selected yet. The row is skipped in that case, which
                        // also keeps liveTags[clickLabelIndex] from being read with a negative
                        // index.
                        if (model.clickLabelIndex != -1) {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp)
                            ) {
                                // A tag without an image list ends the LazyRow content early, so
                                // no cover items are produced.
                                val img = model.liveTags[model.clickLabelIndex].img ?: return@LazyRow
                                itemsIndexed(img) { index, url ->
                                    val name = model.liveTags[model.clickLabelIndex].name ?: ""
                                    // Only the item whose index equals clickCoverIndex is drawn
                                    // with the badge and preview overlay. Tapping another item
                                    // changes the index and moves the overlay there on
                                    // recomposition.
                                    val isClick = index == model.clickCoverIndex
                                    val itemModel = viewModel<OpenLiveModel>()
                                    // 直播封面
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(10.dp))
                                            .size(170.dp, 250.dp)
                                            .clickable {
                                                viewModel?.clickCoverIndex = index
                                            }
                                    ) {
                                        // The request is rebuilt with isClick as an input, so
                                        // selecting or deselecting a cover produces a request with
                                        // a different set of transformations.
                                        val painter = rememberAsyncImagePainter(
                                            ImageRequest.Builder(LocalContext.current).data(url).apply {
                                                // The same drawable resource is used for both the
                                                // loading placeholder and the failed-load image.
                                                placeholder(2131099730)
                                                error(2131099730)
                                                // unselected covers get an extra transformation
                                                if (!isClick) {
                                                    transformations(RoundedCornersTransformation())
                                                }
                                            }.build()
                                        )
                                        Image(
                                            painter = painter,
                                            contentDescription = "live cover",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                        // The selected cover gets two overlays: a gradient badge
                                        // with the tag name at the top-start, and a 90dp panel at
                                        // the bottom previewing how the stream card will look.
                                        if (isClick) {
                                            Box(
                                                modifier = Modifier
                                                    .padding(8.dp)
                                                    .background(
                                                        Brush.linearGradient(
                                                            listOf(
                                                                colorResource(2131099726),
                                                                colorResource(2131099723)
                                                            )
                                                        ),
                                                        RoundedCornerShape(25.dp)
                                                    )
                                                    .padding(horizontal = 5.dp, vertical = 3.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(name, color = Color.White, fontSize = 10.sp)
                                            }

                                            Column(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .align(Alignment.BottomStart)
                                                    .height(90.dp)
                                                    .background(
                                                        colorResource(2131099739),
                                                        RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
                                                    )
                                                    .padding(start = 10.dp, top = 8.dp, end = 10.dp)
                                            ) {
                                                // Reads the same liveName state that the edit field
                                                // writes to, so the preview title follows typing
                                                // live and is cut off with an ellipsis after two
                                                // lines.
                                                Text(
                                                    itemModel.liveName.value,
                                                    color = colorResource(2131099712),
                                                    fontSize = 14.sp,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 2
                                                )
                                                Spacer(
                                                    modifier = Modifier
                                                        .padding(top = 5.dp)
                                                        .fillMaxWidth()
                                                        .height(0.5.dp)
                                                        .background(colorResource(2131099731))
                                                )
                                                Row(
                                                    modifier = Modifier.fillMaxSize(),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Column(
                                                        modifier = Modifier
                                                            .fillMaxHeight()
                                                            .weight(1f),
                                                        verticalArrangement = Arrangement.Center
                                                    ) {
                                                        // Reads the stored "UserName" on every recomposition
                                                        // of the preview. A missing or null value shows as
                                                        // an empty string.
                                                        val userName =
                                                            SpHelper.instance.get("UserName", "")?.toString() ?: ""
                                                        Text(
                                                            userName,
                                                            color = colorResource(2131099712),
                                                            fontSize = 10.sp
                                                        )
                                                        Text(
                                                            "\u70ed\u5ea6 | xxxxxx",
                                                            modifier = Modifier.padding(top = 4.dp),
                                                            color = colorResource(2131099721),
                                                            fontSize = 10.sp
                                                        )
                                                    }
                                                    Image(
                                                        painter = painterResource(2131231131),
                                                        contentDescription = "live type image",
                                                        modifier = Modifier.size(32.dp)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // The list is fetched again here so the gap logic can use its
                                    // size. With three images, spacers follow index 0 and 1 only,
                                    // and none follows the last item.
                                    val images = model.liveTags[model.clickLabelIndex].img
                                    if (index < (images?.size ?: 0) - 1) {
                                        Spacer(
                                            modifier = Modifier
                                                .width(10.dp)
                                                .fillMaxHeight()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // The first callback opens a stream of type 2 and the second opens type 1.
                // openLive forwards this number as OpenLiveBody.type and uses it again to pick the
                // NewLiveActivity entry point.
                OpenLiveView(Modifier.align(Alignment.BottomStart), {
                    openLive(2)
                }, {
                    openLive(1)
                })
            }
        }
        // Called after setContent, so the tag request is issued once for each onCreate and its
        // result fills the model that the composition reads.
        getOpenLiveTag()
    }

    /**
     * The two permission requests are nested, and validation runs only inside the inner callback.
     * If the user denies a permission, nothing is checked or sent. The checks run in a fixed order
     * (title, tag, cover), and each one stops the call with its own toast.
     */
    private fun openLive(type: Int) {
        Utils.requestLivePermission(this@OpenLiveActivity) {
            RxPermissionsUtils(this@OpenLiveActivity).requestLivePermissions {
                if (viewModel?.liveName?.value?.isEmpty() == true) {
                    ToastUtils.showShortToast(getString(R.string.please_input_live_name))
                    return@requestLivePermissions
                }
                if (viewModel?.clickLabelIndex == -1) {
                    ToastUtils.showShortToast(getString(R.string.please_select_live_label))
                    return@requestLivePermissions
                }
                if (viewModel?.clickCoverIndex == -1) {
                    ToastUtils.showShortToast(getString(R.string.please_select_live_cover))
                    return@requestLivePermissions
                }
                // Saves the title before the request is sent, so getOpenLiveTag can pre-fill it on
                // the next visit even if opening fails.
                viewModel?.liveName?.value?.let { SpHelper.instance.put("Live_Name", it) }
                val ids: ArrayList<Int> = arrayListOf()
                val liveName = viewModel?.liveName?.value
                // The elvis returns only cover the case where viewModel is null. An index outside
                // the list still gives null through getOrNull, and the request then goes out with
                // an empty cover string.
                val img = viewModel?.liveTags?.getOrNull(
                    viewModel?.clickLabelIndex ?: return@requestLivePermissions
                )?.img?.getOrNull(
                    viewModel?.clickCoverIndex ?: return@requestLivePermissions
                )
                // The body carries exactly one tag id, the selected tag's id converted to Int. If
                // that id or the tag is missing, the call ends silently without a toast.
                ids.add(
                    viewModel?.liveTags?.getOrNull(
                        viewModel?.clickLabelIndex ?: return@requestLivePermissions
                    )?.id?.toInt() ?: return@requestLivePermissions
                )
                // ActivityTransformer binds the request to this activity. The progress transformer
                // shows a loading indicator that onSuccess closes explicitly.
                GsonApiHolder().service.openLive(
                    OpenLiveBody(
                        tag = ids,
                        cover = img ?: "",
                        keyword = liveName ?: "",
                        type = type
                    )
                ).compose(ActivityTransformer(this@OpenLiveActivity))
                    .compose(ProgressUtils.instance.showProgress(this@OpenLiveActivity))
                    .subscribe(object : BaseObserver<OpenLiveDateBean>() {
                        override fun onStart() {
                        }

                        override fun onFailure(e: Throwable) {
                        }

                        override fun onSuccess(data: OpenLiveDateBean?) {
                            ProgressUtils.instance.dismissProgress()
                            // Copies the title captured before the request onto the returned item,
                            // so the next screen receives the name the user entered. If item is
                            // null, the safe call skips this step.
                            data?.item?.liveName = liveName
                            if (data != null) {
                                // Status 0 means the stream was opened: the type chosen by the
                                // button decides which NewLiveActivity entry point is used, and
                                // this screen is then finished. Any other status shows the server
                                // message, if one is present, and leaves the user here to retry.
                                if (data.status == 0) {
                                    if (type == 1) {
                                        NewLiveActivity.launcher.startTypeOne(
                                            this@OpenLiveActivity, data
                                        )
                                    } else {
                                        NewLiveActivity.launcher.startOtherType(this@OpenLiveActivity, data)
                                    }
                                    finish()
                                } else data.msg?.let { ToastUtils.showShortToast(it) }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Loads the tag list that feeds both the label list and the cover row. It also reads the
     * video-live flag and restores the last saved title.
     */
    private fun getOpenLiveTag() {
        GsonApiHolder().service.getTags(
        ).compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : BaseObserver<OpenLiveTagBean>() {
                override fun onStart() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onSuccess(data: OpenLiveTagBean?) {
                    if (data != null) {
                        val tags = data.tags
                        if (!tags.isNullOrEmpty()) {
                            // Tags are appended to whatever the list already holds. Selection then
                            // starts at the first tag, and at its first cover only if that tag has
                            // images, which mirrors the rule used for tag taps.
                            viewModel?.liveTags?.addAll(data.tags)
                            viewModel?.clickLabelIndex = 0
                            if (viewModel?.liveTags?.getOrNull(0)?.img?.isNotEmpty() == true) {
                                viewModel?.clickCoverIndex = 0
                            }
                        }
                        // Video live is enabled only when can_video converts to the integer 1. Any
                        // other value, or a null, leaves it disabled.
                        viewModel?.isShowVideoLive = data.can_video?.toInt() == 1
                    }

                    // The saved title is restored even when data is null. A stored value that is
                    // not a String becomes an empty title, and the value is trimmed in the same
                    // way as typed input.
                    SpHelper.instance.getWithCallback("Live_Name", "") {
                        viewModel?.liveName?.value = (it as? String ?: "").trim()
                    }
                }

            })
    }
}
