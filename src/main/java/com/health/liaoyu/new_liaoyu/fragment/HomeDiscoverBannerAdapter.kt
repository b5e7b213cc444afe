/*
 * Loads each banner item's image into its slide and sends a tap on the slide to the item's uri
 * through UriUtils, tagged with the owning fragment's pageName.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class HomeDiscoverBannerAdapter(private val fragment: HomeDiscoverFragment, mData: List<HomeDiscoverBannerBeanItem>?) : BannerImageAdapter<HomeDiscoverBannerBeanItem>(mData) {
    override fun onBindView(holder: BannerImageHolder?, data: HomeDiscoverBannerBeanItem?, position: Int, size: Int) {
        // Without an image URL the item is left unbound, including its click listener
        holder?.imageView?.let { it1 -> ImageLoader.load(it1, data?.image ?: return) }
        // This line is reached only when the item has an image, so data is non-null here. Its uri
        // may still be null.
        holder?.imageView?.setOnClickListener {
            UriUtils(data?.uri, fragment.pageName).dispatch()
        }
    }

}
