/*
 * Serializable gift model that renders itself into a page-grid cell. setIcon loads imageUrl
 * through Glide, and setItemView writes the name and price and then picks the icon and colours
 * from isHot. The price is held in hundredths and divided by 100 for display. Each view lookup is
 * null-checked, so a missing view or child is simply skipped.
 */
package com.health.liaoyu.MVP.liveGift.Model

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.BaseEntity
import com.health.liaoyu.view.PageGridView.GridItem
import java.io.Serializable

class LiveGiftBean :BaseEntity, GridItem, Serializable{

    var giftId = 0
    var name = ""
    var price = 0.0
    var imageUrl = ""
    var label = ""
    var isHot = false
    var quantity = 0

    override fun setIcon(context: Context, ivImage: ImageView?) {
        ivImage?.let {
            // Loads the image as a bitmap without animation, centre-cropped into the ImageView.
            Glide.with(context).asBitmap().load(imageUrl).dontAnimate().centerCrop().into(ivImage)
        }
    }

    /**
     * Combines the name and the id, so name "Rose" with giftId 12 gives "Rose12".
     */
    override fun getItemName(): String = "$name$giftId"

    override fun setItemView(itemMessageView: View?) {

        itemMessageView?.let {
            val tvName = itemMessageView.findViewById<TextView>(R.id.tv_item_name)
            tvName?.let {
                it.text = name
            }
        }
        itemMessageView?.let {
            val tvPrice = itemMessageView.findViewById<TextView>(R.id.tv_price)
            tvPrice?.let {
                // Shows the price divided by 100, so 1500.0 is displayed as "15.0".
                it.text = "${price/100.00}"
            }
        }
        // Hot gifts get a white diamond icon and white price text on an ff7751 background. Other
        // gifts get the reverse: an orange diamond and ff7751 text on white. Both branches set all
        // three, so a reused cell never keeps the other state.
        if(isHot){
            itemMessageView?.let {
                val ivPrice = itemMessageView.findViewById<ImageView>(R.id.iv_price)
                ivPrice?.let {
                    it.setImageResource(R.drawable.diamond_white)
                }
            }
            itemMessageView?.let {
                it.setBackgroundColor(ContextCompat.getColor(itemMessageView.context,R.color.ff7751))

            }
            itemMessageView?.let {
                val tvPrice = itemMessageView.findViewById<TextView>(R.id.tv_price)
                tvPrice?.let {
                    it.setTextColor(ContextCompat.getColor(itemMessageView.context,R.color.white))
                }
            }
        }else{
            itemMessageView?.let {
                val ivPrice = itemMessageView.findViewById<ImageView>(R.id.iv_price)
                ivPrice?.let {
                    it.setImageResource(R.drawable.diamond_orange)
                }
            }
            itemMessageView?.let {
                it.setBackgroundColor(ContextCompat.getColor(itemMessageView.context,R.color.white))

            }
            itemMessageView?.let {
                val tvPrice = itemMessageView.findViewById<TextView>(R.id.tv_price)
                tvPrice?.let {
                    it.setTextColor(ContextCompat.getColor(itemMessageView.context,R.color.ff7751))
                }
            }
        }
    }
}
