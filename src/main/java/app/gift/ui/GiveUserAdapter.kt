/*
 * Keeps an in-memory list of GiveUserInfo rows for a RecyclerView and binds each row's avatar,
 * nickname and give button. Rows are only ever appended or cleared, and each change redraws the
 * whole list. A give click turns the row into a LiveUserResp and passes it to the single
 * UserClickListener set from outside.
 */
package app.gift.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.response.LiveUserResp
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import model.GiveUserInfo

class GiveUserAdapter(private val activity: Activity) : RecyclerView.Adapter<GiveUserAdapter.UserViewHolder>() {
    private var listener: UserClickListener? = null
    private val users = ArrayList<GiveUserInfo>()

    /**
     * Appends without removing duplicates, then triggers a full rebind instead of item-range
     * updates.
     */
    fun addUsers(list: ArrayList<GiveUserInfo>) {
        users.addAll(list)
        notifyDataSetChanged()
    }

    fun clearUsers() {
        users.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_give_user, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Skips binding for a finishing activity or a position past the list, which can occur
        // after clearUsers.
        if (activity == null || activity.isFinishing || position >= users.size || holder.itemView == null) return
        
        // Views are looked up on every bind because UserViewHolder caches none.
        val user = users[position]
        
        // 设置用户头像
        val civAvatar = holder.itemView.findViewById<ImageView>(R.id.civ_avatar)
        if (civAvatar != null) {
            ImageLoaderUtils.loadCircleImage(civAvatar, user.getAvatar())
        }
        
        // 设置用户昵称
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = user.getNickname()
        
        // 设置赠送点击事件
        holder.itemView.findViewById<TextView>(R.id.tv_give).setOnClickListener {
            // The lambda captures this position's user, so a recycled view gets a new handler on
            // each bind.
            onGiveClick(user, it)
        }
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * Passing null makes give clicks do nothing.
     */
    fun setListener(listener: UserClickListener?) {
        this.listener = listener
    }

    private fun onGiveClick(user: GiveUserInfo, view: View) {
        // Builds the object the presenter reads from the row's user id, avatar and nickname.
        listener?.onUserClick(LiveUserResp(user.getUserId(), user.getAvatar(), user.getNickname()))
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    /**
     * 用户点击监听器
     */
    interface UserClickListener {
        fun onUserClick(user: LiveUserResp?)
    }
}
