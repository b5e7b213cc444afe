/*
 * Shows a paged list of saved IM phrases with a close button, an add button and per-item edit, and
 * swaps between the list panel and an add/update panel inside the same view. initViews must be
 * called first: it creates the adapter, loads the first page and wires up the clicks and the
 * scroll listener. The page counter is shared by every load, so each call fetches the next page.
 * Phrase clicks and the close click go to callbacks set through setWordsClick and
 * setWordsCloseClick. The hosting context must be an RxFragmentActivity, because loadWords casts
 * it.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.content.Context
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.ImWordsBean
import com.health.liaoyu.new_liaoyu.bean.ImWordsItem
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreWordsAdapter
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import kotlinx.android.synthetic.main.view_im_more_words.view.*

class ImMoreWordsView(val content : Context) : LinearLayout(content){
   init {
       inflate(context,R.layout.view_im_more_words,this)
   }
    private var wordsClickListener :((String)-> Unit) = {}
    private var wordsCloseListener:(()-> Unit) = {}
    private var adapter: ImMoreWordsAdapter? = null
    private var  addOrUpdateView : ImMoreAddOrUpdateWordsView? = null
    // Mode 0 comes from the add button and mode 1 from an item's edit click, with its position and
    // item. The panel is created once and then reused, and its three listeners are set again on
    // each call.
    private fun showAddOrUpdateWords(mode: Int,position : Int?=null,words : ImWordsItem? = null) {
        with(CommonUtils) {
            more_words_parent.hide()
            more_words_add_or_update_parent.show()
        }
        if(addOrUpdateView == null){
            addOrUpdateView = ImMoreAddOrUpdateWordsView(content).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
            }
            more_words_add_or_update_parent.addView(addOrUpdateView)
        }
        addOrUpdateView?.initViews(mode,position,words)
        addOrUpdateView?.setWordsCancelClick {
            with(CommonUtils) {
                more_words_parent.show()
                more_words_add_or_update_parent.hide()
            }
        }
        // Mode 0 sets page back to 0 and reloads, so the list is replaced by a fresh first page.
        // Mode 1 replaces the item at position. A null item returns early, so the add/update panel
        // stays open.
        addOrUpdateView?.setWordsSureClick { mode,position,words ->
            when(mode){
                0 -> {page =0
                    loadWords()}
                1 -> {adapter?.data?.let {
                    if (words == null) return@setWordsSureClick
                    it.set(position, words)
                }}
            }
            adapter?.notifyDataSetChanged()
            with(CommonUtils) {
                more_words_parent.show()
                more_words_add_or_update_parent.hide()
            }
        }
        addOrUpdateView?.setWordsRemoveClick {
           // The index comes back from the panel, so it is the position the edit was opened with.
           adapter?.data?.removeAt(it)
            adapter?.notifyDataSetChanged()
            with(CommonUtils) {
                more_words_parent.show()
                more_words_add_or_update_parent.hide()
            }
        }
    }

    // Index of the next page to request. It only advances after a successful load.
    private var page: Int = 0

    private fun loadWords() {
        GsonApiHolder().service.getImWords(page)
            .compose(ActivityTransformer(context as RxFragmentActivity))
            .compose(
                ProgressUtils.getInstance()
                    .showProgress<ImWordsBean>(context as RxFragmentActivity)
            )
            .subscribe(object : BaseObserver<ImWordsBean>() {
                override fun onSuccess(bean: ImWordsBean?) {
                    if (page == 0) {
                        // Page 0 replaces the whole list, as after an add. Later pages are
                        // appended, so page 1 extends the items from page 0.
                        adapter?.data = bean?.items as MutableList<ImWordsItem>?
                    } else {
                        adapter?.data.apply {
                            (bean?.items as? MutableList<ImWordsItem>)?.let { this?.addAll(it) }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    // The counter goes up only on success, so after a failure the next scroll to
                    // the bottom asks for the same page again.
                    page++
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {

                }
            })
    }
    fun initViews() {
        adapter = ImMoreWordsAdapter(context)
        words_rc?.adapter = adapter
        loadWords()
        adapter?.setWordsEditClickListener { i, im_words ->
            showAddOrUpdateWords(1, i, im_words)
        }
        adapter?.setWordsClickListener {
            // A phrase with null content is passed on as an empty string.
            wordsClickListener.invoke(it.content?: "")
        }
        words_add?.setOnClickListener {
            showAddOrUpdateWords(0)
        }
        // Load the next page once the list is scrolled to the bottom
        words_rc?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check runs only when scrolling has stopped. canScrollVertically(1) returning
                // false means the list is at its bottom edge.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    if(!words_rc.canScrollVertically(1)){
                        loadWords()
                    }
                }
            }
        })
        words_close.setOnClickListener {
            wordsCloseListener.invoke()
        }
    }
    fun setWordsClick(wordsClick: (String) -> Unit){
        wordsClickListener = wordsClick
    }
    fun setWordsCloseClick(wordsCloseClick: () -> Unit){
        wordsCloseListener = wordsCloseClick
    }
}
