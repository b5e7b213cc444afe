/*
 * Describes a selectable gift shown as a grid cell. The image at img is loaded into the icon, and
 * the cell view is filled with name and cost. The icon, background and price colour are chosen by
 * isSelect. setItemView reads isSelect when it runs, so set isSelect before binding the view.
 */
package com.health.liaoyu.app.entity.response

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.view.PageGridView.GridItem
import java.io.Serializable

class LiveGiftBean : GridItem, Serializable {
    var img: String = ""
    var cost: Double = 0.toDouble()
    var count: Int = 0
    var id: Int = 0
    var name: String = ""
    var isSelect: Boolean = false
    var cartoon_url: String = ""

    /**
     * Joins name and id with no separator, so gifts named Rose with ids 1 and 2 give Rose1 and
     * Rose2.
     */
    override fun getItemName(): String {
        return name + id
    }

    /**
     * Does nothing when icon is null.
     */
    override fun setIcon(ctx: Context, icon: ImageView?) {
        icon?.run {
            ImageLoaderUtils.loadImage(this, img)
        }
    }

    override fun setItemView(rootView: View?) {
        rootView?.findViewById<TextView>(R.id.gift_name)?.text = name
        // cost is divided by 100 before display, so a cost of 1500.0 shows as 15.0.
        rootView?.findViewById<TextView>(R.id.gift_view)?.text = "" + cost / 100
        // Selected and unselected cells swap gray5 and white between background and price text,
        // and use the active or inactive confirm drawable.
        if (isSelect) {
            rootView?.findViewById<ImageView>(R.id.gift_icon)?.setImageResource(R.drawable.ic_made_confirm_active)
            rootView?.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.gray5))
            rootView?.findViewById<TextView>(R.id.gift_view)?.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
        } else {
            rootView?.findViewById<ImageView>(R.id.gift_icon)?.setImageResource(R.drawable.ic_made_confirm_inactive)
            rootView?.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.white))
            rootView?.findViewById<TextView>(R.id.gift_view)?.setTextColor(ContextCompat.getColor(rootView.context, R.color.gray5))
        }
    }
}
