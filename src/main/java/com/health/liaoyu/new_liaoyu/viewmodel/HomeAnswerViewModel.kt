/*
 * Loads the home question list page by page and polls for newer items. getHomeAnswerListNew
 * fetches one page on IO and emits it to firstPageFlow or nextPageFlow, depending on the cursor.
 * When the first page is non-empty and carries a nonzero period, a timer starts. The timer
 * repeatedly fetches items newer than firstAskId and emits them to newAnswerFlow. The two ids act
 * as shared cursors between these coroutines.
 */
package com.health.liaoyu.new_liaoyu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.health.liaoyu.new_liaoyu.bean.AnswerListItem
import com.health.liaoyu.new_liaoyu.bean.TestAnswerBean
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 首页问答的数据加载
 */
class HomeAnswerViewModel : ViewModel() {

    //定时器扫描列表更新新增数据
    private var timerJob: Job? = null

    private val testAnswerMutable = MutableSharedFlow<TestAnswerBean>()
    val testAnswerFlow: SharedFlow<TestAnswerBean> = testAnswerMutable.asSharedFlow()

    /**
     * Paging cursor: "0" means the first page; otherwise it holds the ask_id of the last item in
     * the latest page.
     */
    private var lastAskId = "0"
    private var loadJob: Job? = null
    /**
     * Polling sends this id and moves it to the first item of each non-empty poll result.
     */
    private var firstAskId = "0" //存放时间顺序最新的一条数据
    private val firstPageList = MutableSharedFlow<List<AnswerListItem>?>()
    val firstPageFlow: SharedFlow<List<AnswerListItem>?> = firstPageList.asSharedFlow()

    private val nextPageList = MutableSharedFlow<List<AnswerListItem>?>()
    val nextPageFlow: SharedFlow<List<AnswerListItem>?> = nextPageList.asSharedFlow()

    private val newAnswerList = MutableSharedFlow<List<AnswerListItem>>()
    val newAnswerFlow: SharedFlow<List<AnswerListItem>> = newAnswerList.asSharedFlow()


    fun getHomeAnswerListNew(isFirstPage: Boolean = false) {

        if (isFirstPage) {
            // Cancelling the previous load stops an older response from emitting after the cursors
            // are reset.
            loadJob?.cancel()
            lastAskId = "0"
            firstAskId = "0"
        }
        // The coroutine uses this call-time value for both its emit branch and the cursor check
        // below.
        val askId = lastAskId

        loadJob = viewModelScope.launch(Dispatchers.IO + CoroutineHelper.exceptionHandler()) {

            val homeAnswerResp =
                GsonApiHolder().service.getHomeAnswerListNew(askId)
            ensureActive()

            if (askId == "0") {
                firstPageList.emit(homeAnswerResp?.items)
            } else {
                nextPageList.emit(homeAnswerResp?.items)
            }

            val homeList = homeAnswerResp?.items
            // 首页加载且服务端给出轮询间隔时启动定时器
            if (homeAnswerResp?.period != 0 && askId == "0") {
                if (homeAnswerResp != null && homeList?.isNotEmpty() == true) {
                    firstAskId = homeList.first().ask_id ?: "0"
                    getHomeAnswerTimer(homeAnswerResp.period)
                }
            }
            // The cursor advances only if no reset happened meanwhile. An empty page sets it back
            // to "0", so the next call loads the first page again.
            if (lastAskId == askId) {
                lastAskId = homeList?.lastOrNull()?.ask_id ?: "0"
            }


        }
    }

    override fun onCleared() {
        timerJob?.cancel()
    }


    fun getHomeAnswerTestList() {
        viewModelScope.launch(Dispatchers.IO + CoroutineHelper.exceptionHandler()) {
            GsonApiHolder().service.getTopicList()?.let {
                testAnswerMutable.emit(it)
            }
        }
    }

    private suspend fun getHomeAnswerNewList() {
        withContext(Dispatchers.IO) {
            // The request runs in a separate viewModelScope coroutine, so withContext returns at
            // once and the timer loop does not wait for it.
            viewModelScope.launch(Dispatchers.IO + CoroutineHelper.exceptionHandler()) {

                val answerResp = GsonApiHolder().service.getNewHomeAnswerListNew(firstAskId)

                val answerRespList = answerResp?.items
                if (answerResp != null && answerRespList?.isNotEmpty() == true) {
                    firstAskId = answerRespList.first().ask_id ?: "0"
                    newAnswerList.emit(answerRespList)
                }

            }
        }
    }

    /**
     * The loop ends only when timerJob is cancelled, either by a new timer or in onCleared.
     */
    private fun getHomeAnswerTimer(period: Int) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (true) {
                // The period is in seconds; for example, 30 waits 30000 ms before each poll.
                delay(period * 1000L)
                getHomeAnswerNewList()
            }
        }
    }
}
