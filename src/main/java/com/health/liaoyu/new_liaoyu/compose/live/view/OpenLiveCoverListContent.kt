/*
 * Fills a lazy row with the cover images of the currently selected live tag. The class is itself a
 * function of LazyListScope, so an instance can be handed straight to a lazy row's content lambda.
 * It reads liveTags, clickLabelIndex and clickCoverIndex from the OpenLiveModel it is given and
 * loads each image entry with Coil. The cover at clickCoverIndex is marked with a tag badge and an
 * info panel. Taps are not handled here: the cover's position is passed to onCoverClick, and the
 * caller decides what follows.
 */
package com.health.liaoyu.new_liaoyu.compose.live.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveModel
import com.health.liaoyu.new_liaoyu.utils.SpHelper

/**
 * liveModel supplies the tag list and the selected indices. onCoverClick receives the zero-based
 * position of the tapped cover within the selected tag's image list.
 */
class OpenLiveCoverListContent(
    private val liveModel: OpenLiveModel,
    private val onCoverClick: (Int) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        // clickLabelIndex must be a valid index into liveTags, because the lookup throws
        // otherwise. A tag whose img is null adds no items at all.
        val itemList =
            liveModel.liveTags[liveModel.clickLabelIndex].img ?: return
        // Each image entry becomes one item. isClick is true only for the entry whose position
        // equals clickCoverIndex, so at most one cover is shown as selected.
        lazyRow.itemsIndexed(itemList) { index, item ->
            val isClick = index == liveModel.clickCoverIndex
            // The info panel's title is read from this viewModel() result rather than from
            // liveModel. It resolves to the OpenLiveModel held by the nearest ViewModelStoreOwner.
            val viewModel: OpenLiveModel = viewModel()
            // The 170 by 250 dp card is clipped to 10 dp rounded corners before sizing and click
            // handling, so both the image and the click ripple stay inside the rounded shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .size(width = 170.dp, height = 250.dp)
                    .clickable {
                        onCoverClick(index)
                    }
            ) {
                // Crop scaling fills the whole card, cutting off image edges when the aspect ratio
                // differs from the card's.
                Image(
                    painter = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current)
                        .data(item)
                        .apply {
                            // The gray color resource is shown both while the image loads and when
                            // the request fails, so a missing cover still occupies a full gray
                            // card.
                            placeholder(R.color.color_gray)
                            error(R.color.color_gray)
                            // Only unselected covers get the Coil rounded-corners transformation;
                            // the selected cover is drawn without it, under its overlays.
                            if (!isClick) {
                                transformations(RoundedCornersTransformation())
                            }
                        }
                        .build()),
                    contentDescription = "live cover",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The selected cover gets two overlays above the image. One is a badge with the
                // tag's name in the top-start corner, which is the Box's default alignment. The
                // other is a 90 dp panel pinned to the bottom edge.
                if (isClick) {
                    Box(
                        modifier = Modifier
                            .padding(8.dp)
                            .background(
                                Brush.linearGradient(
                                    listOf(
                                        colorResource(id = R.color.color_button_start),
                                        colorResource(id = R.color.color_button_end)
                                    )
                                ),
                                RoundedCornerShape(25.dp),
                            )
                            .padding(horizontal = 5.dp, vertical = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A tag with a null name shows an empty badge rather than failing.
                        Text(
                            text = liveModel.liveTags[liveModel.clickLabelIndex].name ?: "",
                            fontSize = 10.sp,
                            color = Color.White
                        )
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomStart)
                            .height(90.dp)
                            .background(
                                colorResource(id = R.color.color_c9),
                                RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
                            )
                            .padding(start = 10.dp, top = 8.dp, end = 10.dp)
                    ) {
                        // Long titles are cut to two lines with an ellipsis, leaving room in the
                        // fixed 90 dp panel for the divider and the user row.
                        Text(
                            text = viewModel.liveName.value,
                            fontSize = 14.sp,
                            color = colorResource(id = R.color.color_2d),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // A half-dp line in color_c4 separates the title from the user row below
                        // it.
                        Spacer(
                            modifier = Modifier
                                .padding(top = 5.dp)
                                .fillMaxWidth()
                                .height(0.5f.dp)
                                .background(colorResource(id = R.color.color_c4))
                        )
                        // Because of its weight, the text column takes all the width left after
                        // the 32 dp icon.
                        Row(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f),
                                verticalArrangement = Arrangement.Center
                            ) {
                                // Reads the stored value under "UserName" with an empty default.
                                // toString turns a non-string value into text, and a null result
                                // falls back to an empty string.
                                Text(
                                    text = SpHelper.instance.get("UserName", "")?.toString() ?: "",
                                    fontSize = 10.sp,
                                    color = colorResource(id = R.color.color_2d),
                                )
                                Text(
                                    text = "热度 | xxxxxx",
                                    modifier = Modifier.padding(top = 4.dp),
                                    fontSize = 10.sp,
                                    color = colorResource(id = R.color.color_gray_first)
                                )
                            }
                            Image(
                                painter = painterResource(id = R.drawable.ic_live_type_two),
                                contentDescription = "live type image",
                                modifier = Modifier.size(32.dp),
                            )
                        }
                    }
                }
            }
            // Adds a 10 dp gap after every cover except the last. For example, with three images,
            // indices 0 and 1 get a gap and index 2 does not. A null img list counts as size 0.
            if (index < (liveModel.liveTags[liveModel.clickLabelIndex].img?.size ?: 0) - 1) {
                Spacer(
                    modifier = Modifier
                        .width(10.dp)
                        .fillMaxHeight()
                )
            }
        }
    }
}
