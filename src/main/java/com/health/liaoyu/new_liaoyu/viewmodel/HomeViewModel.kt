/*
 * Holds the home tab's state and turns user actions and server replies into events on shared flows
 * that the UI collects. Each request runs in viewModelScope, mostly on the IO dispatcher, and
 * calls GsonApiHolder().service. These flows have no replay, so only collectors active at the
 * moment of emission receive a value. The recommendation list is built from sortKey,
 * recommendFilters and pageIndex, which the filter setters change before calling
 * loadRecommendList(true). The filter menus have no options until loadRecommendedFilter has filled
 * orderItems, selectedFilter and filterItems.
 */
package com.health.liaoyu.new_liaoyu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.health.liaoyu.new_liaoyu.bean.FilterItem
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendBody
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendFilterItem
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.bean.OrderItem
import com.health.liaoyu.new_liaoyu.bean.TalentGrabTopicBean
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class HomeViewModel :ViewModel() {

    /**
     * Sort options from the filter response; null until loadRecommendedFilter finishes.
     */
    private var orderItems:List<OrderItem>? = null
    /**
     * Filter groups after the first one; they feed the "more" menu, while the first group lives in
     * selectedFilter.
     */
    private var filterItems:MutableList<FilterItem>? = null
    /**
     * First filter group from the response, shown as its own dropdown; null when the response has
     * no groups.
     */
    private var selectedFilter:FilterItem? = null
    /**
     * Key of the option picked in the first dropdown; null means the dropdown shows its default
     * label.
     */
    private var selectedFilterKey:String? = null

    /**
     * "recommend" is treated as the default sort, so order events report a change only for other
     * keys.
     */
    private var sortKey = "recommend"

    /**
     * Filters sent with each list request; the entry for the first dropdown's group sits at index
     * 0, and setRecommendedFilterMore rebuilds the rest.
     */
    private var recommendFilters = mutableListOf<HomeRecommendFilterItem>()
    /**
     * Next page to request; it advances only when a load returns a non-null result.
     */
    private var pageIndex = 0
    @Volatile private var listLoads = 0

    private var liveJob:Job? = null

    /**
     * Local copy of the accepting-orders switch; it changes only after the server accepts a
     * toggle.
     */
    private var isVoiceOpen = false

    /**
     * Carries the new switch state and the server message, or an empty string when there is no
     * message.
     */
    private val _openVoiceState = MutableSharedFlow<Pair<Boolean,String>>()
    val openVoiceState = _openVoiceState.asSharedFlow()

    private val _firstPageState = MutableSharedFlow<List<HomeRecommendTalentBeanItem>?>()//推荐列表-第一页
    val firstPageState = _firstPageState.asSharedFlow()

    private val _nextPageState = MutableSharedFlow<List<HomeRecommendTalentBeanItem>?>()//推荐列表-后续页
    val nextPageState = _nextPageState.asSharedFlow()

    private val _teacherAnswerState = MutableSharedFlow<TalentGrabTopicBean>()
    val teacherAnswerState = _teacherAnswerState.asSharedFlow()

    private val _liveState = MutableSharedFlow<HomeDiscoverLiveBean>()
    val liveState = _liveState.asSharedFlow()

    /**
     * Carries the sort label and whether it differs from "recommend".
     */
    private val _orderState = MutableSharedFlow<Pair<String,Boolean>>()
    val orderState = _orderState.asSharedFlow()

    /**
     * Carries the first dropdown's label and whether a non-default option is selected.
     */
    private val _defaultFilterState = MutableSharedFlow<Pair<String,Boolean>>()
    val defaultFilterState = _defaultFilterState.asSharedFlow()

    private val _filterCountState = MutableSharedFlow<Int>()//筛选的条件个数
    val filterCountState = _filterCountState.asSharedFlow()

    private var teacherAnswerJob:Job? = null
    /**
     * A call made while an earlier request is still running, including its 1500 ms delay, is
     * ignored, so repeated calls in that window make one request. A null result emits nothing.
     */
    fun loadTeacherAnswer(){
        if (teacherAnswerJob?.isActive == true){
            return
        }
        teacherAnswerJob = viewModelScope.launch(Dispatchers.IO+ CoroutineHelper.createContext()) {
            delay(1500)
            val result = GsonApiHolder().service.grabTopicList()
            result?.let {
                _teacherAnswerState.emit(it)
            }
        }
    }

    /******************************************** 切换  是否开启接单***************************************************/

    fun setHomeOpenVoice(){
        // Requests the opposite of the current state: open sends 0, closed sends 1. The flag flips
        // and an event is emitted only when the reply status is 0; a null reply or any other
        // status leaves both unchanged.
        val status = if (isVoiceOpen) 0 else 1
        viewModelScope.launch(Dispatchers.IO+ CoroutineHelper.createContext()) {
            val result = GsonApiHolder().service.setVoiceStatus(status)
            result?.run {
                if (this.status == 0){
                    setVoiceOpen(!isVoiceOpen())
                    _openVoiceState.emit(Pair(isVoiceOpen(),this.msg?:""))
                }
            }
        }
    }

    fun setVoiceOpen(status:Boolean){
        isVoiceOpen = status
    }
    fun isVoiceOpen() = isVoiceOpen
    /******************************************** 切换  是否开启接单***************************************************/

    /******************************************** 最新动态数据处理***************************************************/
    private fun startGetHomeLive(period:Int){
        // Cancels the previous timer so that only one poll is pending. For example, a period of 30
        // waits 30000 ms and then fetches again.
        cancelLiveJob()
        // No dispatcher is given because only the delay runs here; getHomeLiveList starts its own
        // IO coroutine.
        liveJob = viewModelScope.launch(){
            delay(period * 1000L)
            getHomeLiveList()
        }
    }
    fun getHomeLiveList(){
        // A null result ends the polling chain without rescheduling, and a period of 0 stops it
        // explicitly; any other period schedules the next fetch.
        viewModelScope.launch(Dispatchers.IO+CoroutineHelper.createContext()) {
            val result = GsonApiHolder().service.fetchLiveList("chat")?:return@launch
            _liveState.emit(result)
            if (result.period == 0){
                cancelLiveJob()
            }else{
                startGetHomeLive(result.period)
            }
        }
    }
    fun cancelLiveJob(){
        liveJob?.cancel()
    }

    /******************************************** 最新动态数据处理***************************************************/


    /******************************************** 推荐列表  数据处理***************************************************/
    //推荐-获取筛选数据
    fun loadRecommendedFilter(){
        viewModelScope.launch(Dispatchers.IO+CoroutineHelper.createContext()) {
            val result = GsonApiHolder().service.getRecommendFilters()
            orderItems = result?.order_items
            // getOrNull yields null when the list is empty, and the dropdown then emits nothing.
            selectedFilter = result?.filter_items?.getOrNull(0)

            sendOrderName()//更新筛选-排序
            sendDefaultFilter2()//更新默认第二个选择器的状态

            // filterItems is replaced only when groups exist; with a single group it ends up empty
            // after the first is removed.
            if (!result?.filter_items.isNullOrEmpty()) {
                filterItems = mutableListOf()
                filterItems?.addAll(result?.filter_items!!)
                filterItems?.removeAt(0)//删除默认第二个过滤器
            }

        }
    }

    //推荐-获取列表
    fun loadRecommendList(isRefresh:Boolean=false){

        if (isRefresh)
            pageIndex = 0
        // Loads are numbered: an answer that arrives after a newer load started (the tab's first
        // load and its filter reset both refresh) is dropped, so it neither lands as another page
        // nor moves pageIndex on.
        val load = ++listLoads
        // The page is captured at call time, so the coroutine requests that page and advances from
        // it even if pageIndex changes meanwhile.
        val page = pageIndex
        viewModelScope.launch(Dispatchers.IO+CoroutineHelper.createContext()) {
            val recommendBody = HomeRecommendBody(page = page, order_item = sortKey, filter_items = recommendFilters)
            val result = GsonApiHolder().service.getRecommendTalents(recommendBody)
            if (load != listLoads) return@launch
            val listData = result?.items

            // Page 0 (a refresh resets pageIndex before launching) routes to firstPageState; later
            // pages go to nextPageState with whatever items came back, possibly null.
            if (page == 0){
                _firstPageState.emit(listData)
            }else _nextPageState.emit(listData)
            if (result != null)
                // For example, loading page 2 sets pageIndex to 3. A null result keeps the index,
                // so the next call retries the same page.
                pageIndex = page + 1

        }
    }


    //推荐-筛选菜单-顶部-排序<1>
    private suspend fun sendOrderName(){
        // Emits only when options are loaded and the current key has a non-empty name; the flag is
        // always false here.
        if (!orderItems.isNullOrEmpty()){
            val orderName = orderItems?.find { it.key == sortKey }?.name
            if (!orderName.isNullOrEmpty()){
                _orderState.emit(Pair(orderName,false))
            }
        }
    }

    /**
     * Null names become empty strings so that list positions still match orderItems for
     * setRecommendedFilter1.
     */
    fun getOrderNames()  = orderItems?.map { it.name?:"" } ?: mutableListOf()

    /**
     * Builds new FilterItem and OrderItem objects, so a menu can toggle isSelect on the copies
     * without touching filterItems until setRecommendedFilterMore applies the choice.
     */
    fun copyFilterItems():MutableList<FilterItem>{
        val result = mutableListOf<FilterItem>()
        filterItems?.forEach {

            val arrayList = mutableListOf<OrderItem>()
            it.filter_array?.forEach {
                arrayList.add(OrderItem(it.key,it.name,it.isSelect))
            }
            result.add(FilterItem(arrayList,it.filter_name,it.filter_name_key))
        }


        return result
    }
    /**
     * Position -1 re-emits the current label without reloading. A valid position sets sortKey and
     * refreshes the list, and an out-of-range position does nothing.
     */
    fun setRecommendedFilter1(position:Int){
        viewModelScope.launch(Dispatchers.IO) {
            if (position == -1){//根据记录状态，返回上次值
                if (!orderItems.isNullOrEmpty()){
                    val orderName = orderItems?.find { it.key == sortKey }?.name
                    if (!orderName.isNullOrEmpty())
                        _orderState.emit(Pair(orderName,sortKey != "recommend"))
                }
                return@launch
            }
            val item = orderItems?.getOrNull(position)
            item?.let {
                // A null key falls back to the default sort.
                this@HomeViewModel.sortKey = it.key?:"recommend"
                _orderState.emit(Pair(it.name?:"",sortKey != "recommend"))
                loadRecommendList(true)
            }
        }
    }

    //获取筛选器-选项三方法
    fun getFilterOptionNames() = selectedFilter?.filter_array?.map { it.name?:"" } ?: mutableListOf()
    //设置筛选器-选项三方法
    fun setRecommendedFilter2(position:Int){
        // Position -1 restores the label: the group name when nothing is picked, otherwise the
        // picked option's name. A valid position replaces this group's filter and refreshes the
        // list.
        viewModelScope.launch(Dispatchers.IO) {
            if (position == -1){
                if (selectedFilterKey == null){//重置成默认选项 第二个
                    _defaultFilterState.emit(Pair(selectedFilter?.filter_name?:"",false))
                }else{//根据记录状态，返回上次值
                    val option = selectedFilter?.filter_array?.find { it.key == selectedFilterKey }
                    option?.run {
                        _defaultFilterState.emit(Pair(name?:"",true))
                    }
                }
                return@launch
            }

            val item = selectedFilter?.filter_array?.getOrNull(position)
            item?.let {
                selectedFilterKey = it.key
                // Removing the old entry keeps at most one entry for this group, which is then
                // inserted at index 0.
                val findIndex = recommendFilters.indexOfFirst { it.filter_name == selectedFilter?.filter_name_key }
                if (findIndex != -1)
                    recommendFilters.removeAt(findIndex)
                // If the group key is missing, the old entry is already gone and the method
                // returns without adding a new one or reloading.
                val filterNameKey = selectedFilter?.filter_name_key?:return@launch
                val filterKey = selectedFilterKey?:return@launch
                recommendFilters.add(0,HomeRecommendFilterItem(filterNameKey, arrayListOf(filterKey))  )

                loadRecommendList(true)
                _defaultFilterState.emit(Pair(it.name?:"",true))
            }
        }
    }
    //设置筛选器-其他方法
    fun setRecommendedFilterMore(items:List<OrderItem>?){
        viewModelScope.launch(Dispatchers.IO){
            // Keeps only the first dropdown's entry; every other group is rebuilt below from
            // items.
            recommendFilters.removeAll {//注意这里 filter_array  和  recommendFilter 有区别
                it.filter_name != selectedFilter?.filter_name_key
            }

            val filters = mutableListOf<HomeRecommendFilterItem>()

            filterItems?.forEach{

                val options = mutableListOf<String>()

                // isSelect is written straight onto filterItems so that the next copyFilterItems
                // shows the current choice. For example, with items holding keys a and c, a group
                // with a, b and c yields options [a, c].
                it.filter_array?.forEach { dataItem->
                    val index = items?.indexOfFirst {
                        it.key == dataItem.key
                    }?:-1

                    dataItem.isSelect = index != -1

                    if (index != -1){
                        options.add(dataItem.key?:"")
                    }
                }

                if (options.isNotEmpty())
                    filters.add(HomeRecommendFilterItem(it.filter_name_key?:"", options) )
            }

            // Counts the groups with at least one selected option, not the options themselves.
            _filterCountState.emit(filters.size)

            if (filters.isNotEmpty())
                recommendFilters.addAll(filters)
            loadRecommendList(true)
        }
    }

    //筛选默认第二个选项
    private suspend fun sendDefaultFilter2(){
        // Emits the group's name with false, the state with no option picked.
        selectedFilter?.run {
            _defaultFilterState.emit(Pair(selectedFilter?.filter_name?:"",false))
        }
    }
    //数据重置
    fun clearRecommendFilter(){
        // Resets the sort key and both filter selections. The final setRecommendedFilterMore(null)
        // clears every isSelect flag, emits a count of 0 and triggers the refresh.
        viewModelScope.launch(Dispatchers.IO+CoroutineHelper.createContext()) {
            this@HomeViewModel.sortKey = "recommend"//排序重置
            selectedFilterKey = null//选择器选项-重置
            recommendFilters.clear()
            sendOrderName()//更新筛选-排序
            sendDefaultFilter2()//更新默认第二个选择器的状态
            setRecommendedFilterMore(null)//筛选更多
        }
    }
    /******************************************** 推荐列表数据处理***************************************************/

    // Names the home tab uses.
    fun loadHomeData() {
        // Both loads start at once, so the first list request uses the current sortKey and
        // recommendFilters without waiting for the filter data.
        loadRecommendedFilter()
        loadRecommendList(true)
    }

    fun requestTalentGrabList() = loadTeacherAnswer()

    fun filterIconFlow() = filterCountState

    override fun onCleared() {
        // Stops any pending poll delay before the ViewModel is discarded.
        cancelLiveJob()
    }

}
