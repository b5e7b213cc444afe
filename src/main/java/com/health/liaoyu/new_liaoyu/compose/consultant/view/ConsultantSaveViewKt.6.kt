package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel
import com.health.liaoyu.new_liaoyu.compose.view.DividerD3
import java.io.File

// Identity-card upload section: a title row, sample images and the front/back photo tiles.
@Composable
private fun IdentityIdCardView(
    frontCardClick: () -> Unit,
    backCardClick: () -> Unit
) {
    // viewModel() resolves the model from the enclosing ViewModelStoreOwner, so this view reads
    // the same instance the caller updates after a photo is picked; the tiles only change when
    // these path properties change.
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
    // Both sample images and both tiles below use weight(1f) with the same 9.dp spacer, which
    // keeps each sample aligned above its matching upload tile.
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
                // The tile only reports the tap; choosing and storing the front photo is left to
                // the caller.
                frontCardClick.invoke()
            }, contentAlignment = Alignment.Center ){
            // The path in the view model decides the tile: empty shows the add prompt, anything
            // else is handed to the image loader, so clearing the path back to empty is the only
            // way to return to the prompt.
            if(model.identityIDCardFrontPath.isEmpty()){
                Column (verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxHeight()) {
                    Image(painter = painterResource(id = R.drawable.ic_add_card), contentDescription = "add_id_card_front")
                    Text(text = "上传身份证头像面", fontSize = 12.sp, color = colorResource(id = R.color.text_2))
                }
            }else {
                // A path containing "http" anywhere is loaded as a URL string; any other non-empty
                // path is treated as a local file, so a remote address without "http" would be
                // read from disk and fail to load.
                val painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = if(model.identityIDCardFrontPath.contains("http")) model.identityIDCardFrontPath else File(model.identityIDCardFrontPath)).apply(block = fun ImageRequest.Builder.() {
                        // The 20f corner radius is applied in pixels to the loaded bitmap,
                        // separate from the 4.dp clip on the tile, so the photo's corners and the
                        // border's corners can differ across screen densities.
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
                // The tile only reports the tap; choosing and storing the back photo is left to
                // the caller.
                backCardClick.invoke()
            }, contentAlignment = Alignment.Center){
            if(model.identityIDCardBackPath.isEmpty()) {
                Column (verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxHeight()) {
                    Image(painter = painterResource(id = R.drawable.ic_add_card), contentDescription = "add_id_card_back")
                    Text(text = "上传身份证国徽面", fontSize = 12.sp, color = colorResource(id = R.color.text_2))
                }
            }else{
                // Same rule as the front tile: "http" anywhere in the path means a URL, otherwise
                // a local file.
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
