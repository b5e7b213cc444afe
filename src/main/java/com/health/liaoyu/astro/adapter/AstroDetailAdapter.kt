/*
 * Binds PostCommentEntity answers, which setItems replaces as a whole. A name is marked when its
 * author's userId equals the stored asker id. setAskerId redraws every row, so the mark is right
 * whether the id arrives before or after the answers. sourceTag and postId are only stored here.
 */
package com.health.liaoyu.astro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.entity.PostCommentEntity

/**
 * The answers under an astro question: the answerer's avatar and name (marked when the asker
 * answers), the text and its time.
 */
class AstroDetailAdapter(private val context: Context) : RecyclerView.Adapter<AstroDetailAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
        val content: TextView = view.findViewById(R.id.tv_content)
        val time: TextView = view.findViewById(R.id.tv_time)
    }

    private val items = ArrayList<PostCommentEntity>()
    /**
     * Compared with Kotlin's value equality against each author's userId in onBindViewHolder.
     */
    private var askerId: String? = null
    private var sourceTag: String? = null
    private var postId: String? = null

    fun setAskerId(askerId: String?) {
        this.askerId = askerId
        // Redraws all rows, so rows already bound gain or lose the asker mark.
        notifyDataSetChanged()
    }

    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    fun setPostId(postId: String?) {
        this.postId = postId
    }

    fun setItems(list: List<PostCommentEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_answer, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val author = item.author
        // With no author, the name is empty and Glide is given a null avatar.
        val name = author?.nickname ?: ""
        // A nickname N by the asker reads N（提问者）. Anyone else shows the plain nickname.
        holder.name.text = if (author != null && author.userId == askerId) "$name（提问者）" else name
        holder.content.text = item.content
        holder.time.text = item.createTime
        Glide.with(context).load(author?.avatarUrl).into(holder.avatar)
    }

    override fun getItemCount(): Int = items.size
}
