package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.health.liaoyu.R
import java.io.File

/**
 * Square 105dp thumbnail of a qualification photo with a delete badge pinned to its top-right
 * corner; onDelete is the only interaction, the photo itself is not clickable.
 */
@Composable
private fun QualificationPhotoItem(
    path: String,
    fallback: String,
    onDelete: () -> Unit
) {
    // Padding sits outside the size, so each item takes 110dp wide by 115dp tall in its row.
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
        // Crop fills the 105dp square, so photos of other aspect ratios lose their edges; the 10f
        // corner transformation matches the 10dp background shape.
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
        // Only the top-right and bottom-left corners are rounded with 10dp, so the badge's outer
        // corner follows the photo's 10dp corner and its inner corner curves toward the image.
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
