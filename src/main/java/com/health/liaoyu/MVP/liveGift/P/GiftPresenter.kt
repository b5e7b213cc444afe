/*
 * Queues incoming gift items and shows them one at a time as a text line in container, each for
 * SHOW_MILLIS before the next is polled. The showing flag keeps addGift from starting a second
 * chain while one is running. init must run before addGift: until giftList exists, added items are
 * dropped and the empty queue hides the view at once. detach cancels the pending step and empties
 * the queue.
 */
package com.health.liaoyu.MVP.liveGift.P

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.app.entity.model.GiftQueueItemBean
import com.opensource.svgaplayer.SVGAImageView
import java.util.LinkedList

/**
 * Shows the gifts sent in a v1 live room one after another: each gift is a line in the container
 * ("sender 送出 gift x count") for a few seconds, then the next one in the queue follows; the gift
 * view is hidden once the queue is empty.
 */
class GiftPresenter(val container: LinearLayout) {
    var giftList: LinkedList<GiftQueueItemBean>? = null
    private var host = false
    private var giftView: SVGAImageView? = null
    private var showing = false
    private val handler = Handler(Looper.getMainLooper())

    fun init() {
        giftList = LinkedList()
    }

    fun setHost(host: Boolean) {
        this.host = host
    }

    fun bindView(view: SVGAImageView) {
        giftView = view
    }

    fun addGift(item: GiftQueueItemBean) {
        giftList?.add(item)
        if (!showing) showNext()
    }

    private fun showNext() {
        // An empty queue ends the chain: the flag is reset, the line is removed and the gift view
        // is hidden.
        val item = giftList?.poll()
        if (item == null) {
            showing = false
            container.removeAllViews()
            giftView?.visibility = View.GONE
            return
        }
        showing = true
        container.removeAllViews()
        val line = TextView(container.context)
        line.text = "${item.user.nickname ?: ""} 送出 ${item.gift.name} x${item.gift.count}"
        container.addView(line)
        // Posted on the main looper, so the next step runs on the UI thread 3000 ms later; e.g.
        // three queued gifts take about 9 s before the view hides.
        handler.postDelayed({ showNext() }, SHOW_MILLIS)
    }

    fun detach() {
        // Removes every pending step of this handler, so showNext does not run after detach; the
        // line already in container stays.
        handler.removeCallbacksAndMessages(null)
        giftList?.clear()
        giftView = null
        showing = false
    }

    companion object {
        private const val SHOW_MILLIS = 3000L
    }
}
