/*
 * Shows a swipeable set of images described by JSON in the launching URI's "intent" query
 * parameter, and closes when the background is tapped. onCreate parses the JSON into an ImageList.
 * setupBanner then builds the banner and arrow buttons only when that list has entries. The arrow
 * handlers look the banner up again and move its current item, wrapping at the ends, while the
 * nested adapter loads each URL into its page.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

class ImageBannerActivity : BaseActivity() {
    /**
     * Stays null when the query parameter is missing or is not valid JSON, and setupBanner then
     * skips the banner.
     */
    private var imageList: ImageList? = null

    /**
     * Gson target: a payload such as {"items":["a.jpg","b.jpg"]} gives two pages, and a payload
     * without items leaves the list null.
     */
    data class ImageList(
        val items: List<String>?
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_banner)

        val data = intent.data
        val intentKey = data?.getQueryParameter("intent")
        if (CommonUtils.isValidJson(intentKey)) {
            imageList = Gson().fromJson(intentKey, ImageList::class.java)
        }

        setupBanner()
    }

    private fun setupBanner() {
        if (!imageList?.items.isNullOrEmpty()) {
            val banner = findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner)
            val adapter = ImageBannerAdapter(imageList?.items)
            banner.setAdapter(adapter)
            banner.addBannerLifecycleObserver(this)
            banner.setIndicator(CircleIndicator(this))
            // Automatic paging is off, so pages change only by swipe or by the arrow buttons.
            banner.isAutoLoop(false)

            // 设置左右箭头点击事件
            findViewById<ImageView>(R.id.image_banner_left_iv).setOnClickListener {
                goPrevious(it)
            }

            findViewById<ImageView>(R.id.image_banner_right_iv).setOnClickListener {
                goNext(it)
            }
        }

        // 设置点击关闭
        findViewById<ConstraintLayout>(R.id.image_banner_parent).setOnClickListener {
            closeActivity(it)
        }
    }

    private fun goPrevious(view: View) {
        val currentItem = findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).currentItem
        // With three images realCount is 3, so from item 0 this jumps to item 3; from any other
        // item it steps back by one.
        if (currentItem == 0) {
            findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).setCurrentItem(findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).realCount)  // 跳转到最后一张
        } else {
            findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).setCurrentItem(currentItem - 1)
        }
    }

    private fun goNext(view: View) {
        val currentItem = findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).currentItem
        // With three images, item 3 jumps to item 1; any other item advances by one.
        if (currentItem == findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).realCount) {
            findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).setCurrentItem(1)  // 跳转到第一张
        } else {
            findViewById<Banner<String, ImageBannerAdapter>>(R.id.image_banner).setCurrentItem(currentItem + 1)
        }
    }

    private fun closeActivity(view: View) {
        finish()
    }

    // 自定义 Banner 适配器
    class ImageBannerAdapter(data: List<String>?) : BannerImageAdapter<String>(data) {
        override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
            // 加载网络图片
            holder?.imageView?.let { imageView ->
                data?.let {
                    ImageLoaderUtils.loadImage(imageView, it)
                }
            }
        }
    }
}
