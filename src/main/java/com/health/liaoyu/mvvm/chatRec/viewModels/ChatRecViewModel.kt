/*
 * Creates a new LiveData for each request and fills it when the server answers. The first page and
 * the live list are created lazily once and then cached, while every read of moreChatItems starts
 * a new request for the next page. referrer, source and postId are read when a request starts, so
 * they must be set before the first read.
 */
package com.health.liaoyu.mvvm.chatRec.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.ResponseData

/**
 * Chat recommendations: the consultants to talk to now (a new batch on each "more") and the
 * consultants on air, for the screen that opened them (referrer, source and post).
 */
open class ChatRecViewModel : ViewModel() {
    /**
     * The generated setters get other JVM names so they don't clash with setReferrer, setSource
     * and setPostId declared below.
     */
    @set:JvmName("assignReferrer")
    var referrer: String = ""
    @set:JvmName("assignSource")
    var source: String = ""
    @set:JvmName("assignPostId")
    var postId: String = ""
    private var page = 0

    val chatItems: LiveData<List<ChatRecommItemsBean>> by lazy { load(0) }

    /**
     * Reading this getter has a side effect: the first read requests page 1, the next page 2, and
     * so on. Page 0 is requested only through chatItems.
     */
    val moreChatItems: LiveData<List<ChatRecommItemsBean>> get() = load(++page)

    @get:JvmName("liveListData")
    val liveList: LiveData<LiveListEntity> by lazy {
        MutableLiveData<LiveListEntity>().also { data ->
            LiaoyuApi.getRecommendLives(source, object : ApiCallback<LiveListEntity>() {
                override fun onSuccess(code: Int, t: LiveListEntity?) {
                    data.value = t
                }
            })
        }
    }

    private fun load(page: Int): LiveData<List<ChatRecommItemsBean>> {
        val data = MutableLiveData<List<ChatRecommItemsBean>>()
        LiaoyuApi.getChatRecommendItems(page, referrer, source, postId, object : ApiCallback<ResponseData>() {
            override fun onSuccess(code: Int, t: ResponseData?) {
                val items = t?.json?.optJSONArray("items")
                val list = ArrayList<ChatRecommItemsBean>()
                if (items != null) {
                    for (i in 0 until items.length()) {
                        // Each item object is turned back into a string and parsed by Gson. A
                        // missing "items" array gives an empty list.
                        list.add(Gson().fromJson(items.optJSONObject(i).toString(), ChatRecommItemsBean::class.java))
                    }
                }
                data.value = list
            }
        })
        return data
    }

    fun setReferrer(referrer: String?) {
        this.referrer = referrer ?: ""
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setPostId(postId: String) {
        this.postId = postId
    }

    fun getRecommendItems(): LiveData<List<ChatRecommItemsBean>> = chatItems

    fun getNextRecommendItems(): LiveData<List<ChatRecommItemsBean>> = moreChatItems

    fun getLiveList(): LiveData<LiveListEntity> = liveList
}

class ChatRecViweModel : ChatRecViewModel()
