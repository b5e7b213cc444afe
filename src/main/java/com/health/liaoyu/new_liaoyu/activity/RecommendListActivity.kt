/*
 * Shows a paged list of recommended talents for one type, with a welfare banner above it. onCreate
 * takes the shared audio player and runs init. init reads the type id, wires pull-to-refresh, item
 * clicks and scroll-to-bottom paging, then starts the first list and banner loads. Each successful
 * page response is appended to the bean the adapter already holds, and page then advances. Refresh
 * resets page to 0 and clears the adapter's bean, so the next response replaces the list instead
 * of extending it.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverRecommendAdapter
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.UserRewardBean
import com.health.liaoyu.new_liaoyu.net.ActivityLifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RecommendListActivity : BaseActivity() {

    /**
     * Type sent with every list request; it comes from the "type_id" extra unless the parsed
     * intent JSON overrides it.
     */
    private var typeId: Int = 0

    /**
     * Next page to request: starts at 0, goes up by one after each successful response, and is
     * reset to 0 on refresh.
     */
    private var page = 0

    private var adapter: HomeDiscoverRecommendAdapter? = null

    private var audioUtils: PlayAudioUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558443)
        audioUtils = PlayAudioUtils.instance
        init()
        loadWelfareBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player taken in onCreate when the screen is destroyed.
        audioUtils?.release()
    }

    private fun loadRecommendList() {
        // Requests page `page` for typeId, bound to this activity's lifecycle and shown with a
        // progress indicator.
        ApiClient().getApi().getRecommendTalentList(typeId, page)
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : ApiObserver<HomeRecommendTalentBean?>() {
                // A failure only stops the refresh spinner and leaves page unchanged, so the next
                // scroll to the bottom asks for the same page again.
                override fun onFailure(e: Throwable) {
                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                }

                override fun onFinished() {
                }

                override fun onSuccess(bean: HomeRecommendTalentBean?) {
                    findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.finishRefresh()
                    findViewById<TextView>(R.id.text_title).text = bean?.type_name
                    // With a bean already in the adapter, new items are appended to its list; for
                    // example, pages 0 and 1 of ten items each leave twenty rows. Otherwise the
                    // first response with a non-null item list becomes the adapter's bean. When
                    // both are null, nothing is set.
                    when {
                        adapter?.getTalentBean() != null -> {
                            bean?.items?.let {
                                adapter?.getTalentBean()?.items?.addAll(it)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                        bean?.items != null -> {
                            adapter?.setTalentBean(bean)
                        }
                    }
                    // Runs after every successful response, so the next scroll asks for the
                    // following page.
                    ++page
                }

            })
    }

    private fun init() {
        // When parseIntentJson returns an object, its type_id replaces the extra, and a missing
        // key there gives 0.
        typeId = intent.getIntExtra("type_id", 0)
        parseIntentJson()?.let {
            typeId = it.optInt("type_id")
        }
        findViewById<SmartRefreshLayout>(R.id.main_smartrefreshlayout)?.setOnRefreshListener {
            // Clearing the bean before loading sends the next onSuccess into its setTalentBean
            // branch, which replaces the old rows.
            page = 0
            adapter?.setTalentBean(null)
            loadRecommendList()
            this.loadWelfareBanner()
        }
        adapter = HomeDiscoverRecommendAdapter(
            this
        )
        adapter?.setListener(object :
            HomeDiscoverRecommendAdapter.OnItemClickListener {
            // Item and button taps both dispatch the item's uri, tagged with this screen's
            // pageTag.
            override fun onItemClick(uri: String) {
                UriUtils(
                    uri, pageTag
                ).dispatch()
            }

            override fun onButtonClick(uri: String) {
                UriUtils(
                    uri, pageTag
                ).dispatch()
            }

            override fun onCallClick(
                bean: AppAudioBean?,
                imageViewAudio: ImageView
            ) {
                // Plays the item's audio through the shared player and animates the tapped image;
                // the completion callback does nothing.
                audioUtils?.playWithAnimation(baseContext, bean, imageViewAudio) {}
            }
        })
        val layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.content_recycle)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.content_recycle)?.adapter = adapter
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }
        loadRecommendList()
        loadWelfareBanner()
        findViewById<RecyclerView>(R.id.content_recycle)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page once scrolling stops and the list cannot scroll further down
                // (direction 1).
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.content_recycle).canScrollVertically(
                        1
                    )
                ) {
                    loadRecommendList()
                }
            }
        })
    }

    //获取福利数据
    private fun loadWelfareBanner() {
        // Requests the "chat_filter" reward; its welfare name becomes the banner text.
        ApiClient().getApi().getUserReward(
            type = "chat_filter"
        )
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : ApiObserver<UserRewardBean?>() {
                override fun onFailure(e: Throwable) {
                    findViewById<TextView>(R.id.mic_content)?.visibility = View.GONE
                }

                override fun onFinished() {

                }

                override fun onSuccess(bean: UserRewardBean?) {
                    // The banner is hidden for a null bean, a null welfare, or a null or empty
                    // name.
                    if (bean == null || TextUtils.isEmpty(bean.welfare?.name)) {
                        findViewById<TextView>(R.id.mic_content)?.visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.mic_content)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mic_content)?.text = bean.welfare?.name
                    }
                }
            })
    }

}
