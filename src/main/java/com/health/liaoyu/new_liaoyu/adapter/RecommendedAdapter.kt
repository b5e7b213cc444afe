/*
 * Binds RecommendedBean items, handed over by BaseQuickAdapter, into rows built from
 * ItemRecommendedBinding. Each row shows an image and a shortened name. The view holder inflates
 * its own binding from the parent's context, so onCreateViewHolder only passes the parent. Tapping
 * the image opens the bean's uri through UriJumper.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.ItemRecommendedBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.health.liaoyu.new_liaoyu.bean.RecommendedBean
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.Utils

class RecommendedAdapter : BaseQuickAdapter<RecommendedBean, RecommendedAdapter.RecommendedViewHolder>() {

    class RecommendedViewHolder(parent: ViewGroup, val binding: ItemRecommendedBinding =
        ItemRecommendedBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): RecommendedViewHolder {
        return RecommendedViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecommendedViewHolder, position: Int, item: RecommendedBean?) {
        item?.let { bean ->
            with(holder.binding) {
                ImageLoaderUtils.loadImage(recommendedIv, bean.img ?: "")
                // The name is cut by Utils.truncateWithEllipsis with a limit of 5. A null name
                // sets the text to null, which clears any text a recycled row still shows.
                recommendedTv.text = bean.name?.let { Utils.truncateWithEllipsis(it, 5) }
                recommendedIv.setOnClickListener { openBeanUri(bean, it) }
            }
        }
    }

    /**
     * A new UriJumper is built from the bean's uri on each tap, and its handleUri does the
     * navigation.
     */
    private fun openBeanUri(bean: RecommendedBean, view: View) {
        UriJumper(bean.uri).handleUri()
    }
}
