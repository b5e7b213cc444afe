package com.health.liaoyu.new_liaoyu.compose.consultant.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel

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
    // viewModel() needs a ViewModelStoreOwner; failing early here gives a clear message when the
    // composable is hosted without one.
    val consultantViewModel: ConsultantIdentityModel = run {
        val currentOwner = LocalViewModelStoreOwner.current
        if (currentOwner != null) {
            viewModel()
        } else {
            throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        }
    }
    
    // Shared top gap in dp for both photo grids.
    val spacingValue = 5 // 列表上方的间距（dp）
    
    // 第一个列表：资质照片
    var totalImages = consultantViewModel.qualificationPhotoList.size
    // Ceiling division gives the row count, e.g. 7 photos with count 3 gives (7 + 2) / 3 = 3 rows;
    // an empty list gives 0 rows and nothing is drawn. count must be positive or this divides by
    // zero.
    val numberOfRows1 = (totalImages + count - 1) / count
    Text(
        text = "资质照片",
        modifier = Modifier
            .padding(top = 40.dp),
        fontSize = 20.sp,
        color = colorResource(R.color.color_7527FB),
        fontWeight = FontWeight.Bold
    )
    
    // Two spans in one Text so the review note is drawn in a lighter color after the request.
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
                    // Row-major index: with count 3, row 1 column 2 is index 5. The last row may
                    // be partial, so indexes at or past the list size are skipped.
                    val index = rowIndex * count + i
                    // The size is read again here rather than reusing totalImages, so the check
                    // follows the list as it is at this point of composition.
                    if (index < consultantViewModel.qualificationPhotoList.size) {
                        // An entry whose first element is "addPhoto_zz" is a placeholder that
                        // renders the add button instead of a photo, so the add tile takes a grid
                        // slot like any photo.
                        if (consultantViewModel.qualificationPhotoList.getOrNull(index)?.first.equals("addPhoto_zz")) {
                            // 添加按钮
                            QualificationPhotoAddItem(
                                onClick = { onQualificationAddClick() }
                            )
                        } else {
                            // 图片项
                            QualificationPhotoItem(
                                certificateType = consultantViewModel.qualificationPhotoList.getOrNull(index)?.first ?: "",
                                imagePath = consultantViewModel.qualificationPhotoList.getOrNull(index)?.second ?: "",
                                onDeleteClick = { onQualificationDeleteClick(index) }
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

    // Same ceiling division as the first list, applied to the show-photo list size stored back
    // into totalImages.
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
                        // This list holds plain path strings, so the whole element is compared
                        // with "addPhoto_zz"; a matching path shows the add button for the
                        // show-photo list.
                        if (consultantViewModel.qualificationShowPhotoList.getOrNull(index).equals("addPhoto_zz")) {
                            // 添加按钮
                            QualificationPhotoAddItem(
                                onClick = { onQualificationAddShowClick() }
                            )
                        } else {
                            // 图片项
                            QualificationPhotoItem(
                                certificateType = "",
                                imagePath = consultantViewModel.qualificationShowPhotoList.getOrNull(index) ?: "",
                                onDeleteClick = { onQualificationDeleteShowClick(index) }
                            )
                        }
                    }
                }
            }
        }
    }
}
