/*
 * Keeps questions for a paged list. setData replaces them, addData appends a page with a range
 * insert, and getLastId gives the last question's postId as the anchor for the next request. Each
 * row opens AstroPutQuestionDetailActivity with the question's postId under the extra postId and
 * the stored source under the extra r.
 */
package com.health.liaoyu.astro.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.astro.ui.AstroPutQuestionDetailActivity
import com.health.liaoyu.entity.QuestionEntity

/**
 * The answered astro questions: icon, title and time of each; a tap opens the question's detail
 * with the list's source as its referrer. getLastId is the anchor for the next page.
 */
class AstroSolutionAdapter(private val context: Context) : RecyclerView.Adapter<AstroSolutionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
        val time: TextView = view.findViewById(R.id.tv_time)
    }

    private val items = ArrayList<QuestionEntity>()
    /**
     * Stays empty until setSource is called. Sent as the r extra on every tap.
     */
    private var source = ""

    fun setSource(source: String) {
        this.source = source
    }

    fun setData(list: List<QuestionEntity>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<QuestionEntity>?) {
        // A null or empty page returns early, so nothing is notified.
        if (list.isNullOrEmpty()) return
        // With 20 rows and a page of 10, rows 20 to 29 are announced as inserted.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * An empty list, or a last question with a null postId, gives an empty string rather than
     * null.
     */
    fun getLastId(): String = items.lastOrNull()?.postId ?: ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_solution, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.time.text = item.time
        Glide.with(context).load(item.icon).into(holder.icon)
        // The listener holds the item bound now, but reads source at tap time, so a later
        // setSource also applies to rows already shown.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, AstroPutQuestionDetailActivity::class.java)
            intent.putExtra("postId", item.postId)
            intent.putExtra("r", source)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = items.size
}
