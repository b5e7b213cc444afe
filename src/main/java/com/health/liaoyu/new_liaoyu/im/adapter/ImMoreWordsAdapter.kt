/*
 * Lists ImWordsItem phrases with two tap targets per row. Tapping the text passes the item to the
 * words listener, and tapping the edit icon passes its position and the item to the edit listener.
 * Callers register both listeners through the setters, and any listener left unset does nothing.
 */
package com.health.liaoyu.new_liaoyu.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.ImWordsItem

class ImMoreWordsAdapter(private val context: Context) :
    RecyclerView.Adapter<ImMoreWordsAdapter.WordsViewHolder>() {

    /**
     * Assigning a new list, including null, triggers a full refresh. Changing the list in place
     * does not, so such changes need their own notify call.
     */
    var data: MutableList<ImWordsItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var wordsEditClickListener: (Int, ImWordsItem) -> Unit = { position, item -> }
    private var wordsClickListener: (ImWordsItem) -> Unit = {  }

    private fun handleWordsEditClick(position: Int, list: MutableList<ImWordsItem>, it: View) {
        wordsEditClickListener(position, list[position])
    }

    private fun handleWordsClick(list: MutableList<ImWordsItem>, position: Int, it: View) {
        wordsClickListener(list[position])
    }

    override fun onBindViewHolder(holder: WordsViewHolder, position: Int) {
        // When data is null nothing is bound, which matches getItemCount returning 0.
        data?.run {
            with(holder.itemView) {
                findViewById<TextView>(R.id.im_more_words_item_tv).text = this@run[position].content
                // Both listeners keep the bound position and list, and read list[position] only
                // when tapped, so they get whatever item sits at that index at that moment.
                findViewById<ImageView>(R.id.im_more_words_item_edit).setOnClickListener {
                    handleWordsEditClick(position,this@run, it)
                }
                findViewById<TextView>(R.id.im_more_words_item_tv).setOnClickListener {
                    handleWordsClick(this@run, position, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordsViewHolder {
        return WordsViewHolder(
            LayoutInflater.from(context).inflate(R.layout.im_more_words_item, parent, false)
        )
    }

    class WordsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun setWordsClickListener(wordsClick: (ImWordsItem) -> Unit) {
        this.wordsClickListener = wordsClick
    }

    fun setWordsEditClickListener(wordsEditClick: (Int, ImWordsItem) -> Unit) {
        this.wordsEditClickListener = wordsEditClick
    }
}
