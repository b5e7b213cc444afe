package com.health.liaoyu.new_liaoyu.activity

import com.health.liaoyu.new_liaoyu.bean.UserProFilePhoto
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * ============================================================
 * 自定义 Banner 图片适配器
 * 用于轮播显示用户相册照片
 * 继承 youth-banner 的 BannerImageAdapter
 *
 * 每个 item 使用 BannerImageHolder，并通过工具加载图片
 * ============================================================
 */
class PhotoBannerAdapter(mData: List<UserProFilePhoto>) : BannerImageAdapter<UserProFilePhoto>(mData) {

    // 绑定每张图的显示逻辑
    override fun onBindView(holder: BannerImageHolder?, data: UserProFilePhoto?, position: Int, size: Int) {
        // No image is loaded when the holder, its ImageView, or the photo url is null, so that
        // slot keeps whatever it showed before.
        holder?.imageView?.let { imageView ->
            val url = data?.url ?: return
            // 使用 ImageLoader 加载 URL 图片
            ImageLoader.load(imageView, url)
        }
    }
}
