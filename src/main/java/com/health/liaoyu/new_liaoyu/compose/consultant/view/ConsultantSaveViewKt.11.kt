package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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

// Lays out the sample photo and the user's photo preview for the identity section.
@Composable
private fun UserPhotoContentView(
    onPhotoClick: () -> Unit
){
    // viewModel() gives back the instance scoped to the current ViewModelStoreOwner. The photo
    // list is therefore shared with any other screen content that asks for ConsultantIdentityModel
    // in the same owner.
    val userIdentityModel = viewModel<ConsultantIdentityModel>()

    // The first padding is outer spacing applied before the white rounded background. The second
    // padding insets the content inside that background.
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

        // Both tiles use weight(1f), so they split the width left after the 5.dp spacer equally.
        // Both also use the same 225.dp height, which keeps the sample and the preview aligned
        // side by side.
        Row (modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp)){
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopCenter
            ){
                // The 8.dp top padding pushes the grey frame below the top edge of the outer Box.
                // The "示例" label, drawn afterwards at TopCenter, then overlaps the frame's upper
                // border instead of sitting above it.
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
                    // The sample image is loaded from a fixed remote address through Coil. It
                    // shows only the grey frame until the load completes, and stays that way if
                    // the load fails.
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

                // This label is declared after the frame, so it is drawn on top of it. Moving it
                // before the frame would hide it behind the image.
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
                // The whole preview tile is the click target, so tapping either the placeholder or
                // an already chosen photo calls onPhotoClick. Choosing and replacing are handled
                // the same way here.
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
                    // Only the first entry of identityUserPhoto is previewed. An empty list shows
                    // the upload placeholder instead, so reading index 0 is guarded by this check.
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
                        // The icon and the caption are both centered. The opposite paddings
                        // (bottom 30.dp, top 66.dp) separate them vertically, so the caption sits
                        // below the icon.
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
