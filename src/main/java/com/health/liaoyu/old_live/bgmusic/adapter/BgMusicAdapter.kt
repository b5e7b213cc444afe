/*
 * Shows a list of background-music entries in a RecyclerView, with every row inflated from one
 * layout and reconfigured on each bind. Entries whose origin is "local" get different controls
 * from all other entries, and the type field switches the whole list between the LOCAL and LIVE
 * layouts. Taps go through private handlers that change row views or the isCached flags and then
 * pass the position or FileWrap to callback properties set by the owner. In LIVE mode, non-local
 * rows are checked against the download list kept in AppPrefs to decide whether their cloud button
 * is enabled.
 */
package com.health.liaoyu.old_live.bgmusic.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.DeviceUtils
import com.health.liaoyu.view.CustomCircleProgressBar
import com.health.liaoyu.view.MarqueTextView
import java.io.File

class BgMusicAdapter(
    private val context: Context,
    var list: ArrayList<FileWrap>,
) :
    RecyclerView.Adapter<BgMusicAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Callbacks default to no-ops, so the adapter works before the owner assigns them; each
     * receives the adapter position captured when the row was bound.
     */
    var onItemClick: (Int) -> Unit = {}
    var onItemClose: (Int) -> Unit = {}
    var onItemLongClick: (Int) -> Unit = {}
    var onCheckClick: (Boolean, Int) -> Unit = { _, _ -> }

    /**
     * Picks the row layout for the whole list; rows already on screen keep the old layout until
     * they are bound again.
     */
    var type = TYPE.LOCAL

    /**
     * Receives the tapped entry together with its own row's progress bar, so the owner can update
     * that bar.
     */
    var onProgressClick: (FileWrap, CustomCircleProgressBar) -> Unit = { _, _ -> }
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns 0 for entries whose origin is "local" and 1 for all others, and 0 for a position
     * past the end. One layout serves both values, so the value is only used to branch in the
     * handlers and in binding.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= list.size) {
            return 0
        }
        return if (list[position].origin == "local") 0 else 1
    }

    private fun handleItemClick(position: Int, view: View) {
        // Only local entries that have a path can be chosen, and the callback runs before the
        // flags change.
        if (getItemViewType(position) == 1) {
            return
        }
        if (list[position].path == null) {
            return
        }
        onItemClick.invoke(position)
        // Clears isCached on every entry and then sets it on the tapped one, so exactly one entry
        // is marked; the full rebind redraws every row's marker.
        for (element in list) {
            element.isCached = false
        }
        list[position].isCached = true
        notifyDataSetChanged()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun handleItemLongClick(position: Int, view: View): Boolean {
        // Returning true consumes the long press, so no click follows it.
        onItemLongClick.invoke(position)
        return true
    }

    @SuppressLint("SuspiciousIndentation")
    private fun handleItemClose(position: Int, view: View) {
        synchronized(BgMusicAdapter::class.java) {
            onItemClose.invoke(position)
        }
    }

    private fun handleProgressClick(
        viewHolder: ItemViewHolder,
        fileWrap: FileWrap,
        it: View?,
    ) {
        // Tapping the cloud icon hides it and shows the progress bar. Tapping the progress bar
        // hides it, which tells the callback to cancel the running download before starting it
        // again. The bar is passed to the callback so it can report download progress.
        it?.run {
            if (this is ImageView) {
                visibility = View.GONE
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                    View.VISIBLE
            } else {
                visibility = View.VISIBLE
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                    View.GONE
            }

            val view =
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar)

            onProgressClick.invoke(fileWrap, view)
        }
    }


    private fun handleCloudClick(
        viewHolder: ItemViewHolder,
        fileWrap: FileWrap,
        it: View?,
    ) {
        // Same visibility swap and callback as handleProgressClick, wired to the cloud icon
        // instead of the progress bar.
        it?.run {
            if (this is ImageView) {
                visibility = View.GONE
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                    View.VISIBLE
            } else {
                visibility = View.VISIBLE
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar).visibility =
                    View.GONE
            }

            val view =
                viewHolder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar)

            onProgressClick.invoke(fileWrap, view)
        }
    }


    private fun handleCheckClick(
        viewHolder: ItemViewHolder,
        fileWrap: FileWrap,
        position: Int,
        it: View?,
    ) {
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_check)
            .also {
                // Flips isCached and shows the image for the new state, and the callback gets the
                // flipped value; an unmarked entry reports true. Unlike a row tap, this toggles
                // one entry without clearing the others.
                it.setImageResource(if (fileWrap.isCached) {
                    fileWrap.isCached = false
                    2131230915
                } else {
                    fileWrap.isCached = true
                    2131231040
                })
            }
        onCheckClick.invoke(fileWrap.isCached, position)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // Guards against positions past the end of list.
        if (position >= list.size) return
        // Listeners capture the position at bind time and are replaced each time a recycled row is
        // bound again.
        holder.itemView.setOnClickListener { handleItemClick(position, it) }

        holder.itemView.setOnLongClickListener { handleItemLongClick(position, it) }

        val fileWrap = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv_lenght).text = fileWrap.formattedDuration
        // An entry without a path shows its sourceUrl, and an empty path shows an empty name. Any
        // other path shows only its last segment, so "/sdcard/bgm/rain.mp3" shows "rain.mp3".
        if (fileWrap.path == null) {
            holder.itemView.findViewById<MarqueTextView>(R.id.tv_file_name).text = fileWrap.sourceUrl
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_file_name).text =
                (if (fileWrap.path?.isEmpty() == true) "" else File(fileWrap.path.toString()).name)
                    ?: ""
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_x).setOnClickListener {
            handleItemClose(
                position,
                it
            )
        }

        holder.itemView.findViewById<CustomCircleProgressBar>(R.id.customCircleProgressBar)
            .setOnClickListener {
                handleProgressClick(holder, fileWrap, it)
            }
        holder.itemView.findViewById<ImageView>(R.id.iv_cloud).setOnClickListener {
            handleCloudClick(holder, fileWrap, it)
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_check).setOnClickListener {
            handleCheckClick(holder, fileWrap, position, it)
        }
        // 是否显示勾选
        holder.itemView.findViewById<ImageView>(R.id.iv_check).visibility =
            if (type == TYPE.LOCAL) View.VISIBLE else View.GONE

        // Each branch sets the visibility of every control it uses, because a recycled row keeps
        // whatever state the previous entry left on it.
        when (type) {
            // Local mode shows a 200dp name, the length and the check mark, and hides dong, cloud
            // and close.
            TYPE.LOCAL -> {
                holder.itemView.findViewById<MarqueTextView>(R.id.tv_file_name).layoutParams.width =
                    DeviceUtils.dpToPx(holder.itemView.context, 200f)

                holder.itemView.findViewById<ImageView>(R.id.iv_dong).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_cloud).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_x).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_lenght).visibility = View.VISIBLE
            }

            TYPE.LIVE -> {
                if (getItemViewType(position) == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_cloud).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_x).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_lenght).visibility = View.VISIBLE

                    // In live mode isCached marks the entry chosen by a row tap.
                    if (fileWrap.isCached) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_dong).visibility =
                            View.VISIBLE
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.iv_dong).visibility =
                            View.GONE
                    }
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_dong).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_x).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_lenght).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_cloud).visibility =
                        View.VISIBLE
                    if (fileWrap.origin != "local") {
                        var inList = false
                        // Entries match by file name alone, so a saved "a/rain.mp3" matches an
                        // item at "b/rain.mp3". A null or empty path on either side never matches.
                        for (s in AppPrefs.getDownBgList()) {
                            if (!s.path.isNullOrEmpty() && !fileWrap.path.isNullOrEmpty()) {

                                if (File(s.path.toString()).name == File(fileWrap.path.toString()).name) {
                                    inList = true
                                    break
                                }
                            }
                        }
                        // A match swaps the image and disables the cloud button, so the button
                        // ignores taps for a track already in the download list.
                        if (inList) {
                            holder.itemView.findViewById<ImageView>(R.id.iv_cloud)
                                .setImageResource(2131231061)
                            holder.itemView.findViewById<ImageView>(R.id.iv_cloud).isEnabled = false

                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.iv_cloud)
                                .setImageResource(2131231041)
                            holder.itemView.findViewById<ImageView>(R.id.iv_cloud).isEnabled = true

                        }
                    }

                }
                // Live rows get a narrower 100dp name.
                holder.itemView.findViewById<MarqueTextView>(R.id.tv_file_name).layoutParams.width =
                    DeviceUtils.dpToPx(holder.itemView.context, 100f)

            }
        }
        holder.itemView.findViewById<MarqueTextView>(R.id.tv_file_name).apply {
            // A TextView scrolls its marquee only while selected, so selection is forced here.
            isSelected = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
        }

        // Shows the hint only on a non-local row that starts the list or follows a local row;
        // origins [local, local, net, net] show it at index 2 only.
        if (fileWrap.origin != "local" && (position == 0 || list[position - 1].origin == "local")) {
            holder.itemView.findViewById<TextView>(R.id.tv_hint_net).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_hint_net).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // One layout serves both view types, and binding shows or hides the controls for each row.
        val view =
            LayoutInflater.from(context).inflate(2131558522, parent, false)
        return ItemViewHolder(view)
    }
}
