/*
 * Shows a paged list of consultants for one type id, fetched from the network and appended as the
 * user scrolls. onCreate sets the content, resolves the type id from the intent, then fetches the
 * first page. After that, the scroll watcher inside the composable asks for each further page. The
 * title and the item list are Compose state, so every response redraws the screen. The page and
 * loading fields are plain fields that only gate and number the requests.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant_list

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.compose.view.ConsultantListItemView
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ConsultantListActivity: BaseActivity() {

    /**
     * Rows are only ever appended here, so pages pile up in the order they arrive.
     */
    private val items: SnapshotStateList<HomeRecommendTalentBeanItem> = mutableStateListOf()
    private val title = mutableStateOf("")
    /**
     * Zero-based page index sent with each request. It advances by one after every success, even
     * an empty one.
     */
    private var page = 0
    /**
     * Set when a request starts and cleared on success or failure, so at most one request is in
     * flight.
     */
    private var loading = false

    private val typeId = mutableStateOf(0)
    private fun getTypeId() = typeId.value
    private fun getTitleText2() = title.value

    @Composable
    private fun ConsultantListView() {
        val state = rememberLazyListState()
        Column(
            modifier = Modifier.fillMaxSize().background(Color.White),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, ) {
            OrdinaryTitle(getTitleText2(), returnClick = {finish()})
            LazyColumn(
                state = state,
                modifier = Modifier.padding(start = 20.dp,
                    end = 20.dp,
                    top = 10.dp,
                    bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Reading the state list here means appended rows recompose the list without other
                // wiring.
                itemsIndexed(items) { index, item ->
                    ConsultantListItemView(item)
                }
            }
        }

        // Load the next page once the last item becomes visible
        LaunchedEffect(Unit) {
            // Every layout change re-checks the list end; while a request is in flight, loadPage
            // ignores further calls so a page is not fetched twice.
            snapshotFlow { state.layoutInfo }.collect {
                // An empty list has no end to reach, so the first page comes from onCreate
                // instead.
                if (it.totalItemsCount == 0) return@collect
                val index = it.visibleItemsInfo.lastOrNull()?.index
                // For example, with 10 rows loaded, the last visible index 9 equals 10 - 1, so the
                // next page is requested.
                if (it.totalItemsCount - 1 == index) {
                    LogUtils.log("down","down")
                    loadPage()
                }
            }
        }
    }

    private fun loadPage() {
        if (loading) return
        loading = true
        GsonApiHolder()
            .service
            .getRecommendedUserFilters(userId = getTypeId(), page = page, limit = 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<HomeRecommendTalentBean>() {
                override fun onSuccess(t: HomeRecommendTalentBean?) {
                    // The title is replaced from every response, and a null response yields an
                    // empty title.
                    setTitle(t?.type_name ?: "")
                    t?.items?.let {
                        if (it.isNotEmpty()) {
                            items.addAll(it)
                        }
                    }
                    // On failure this line is never reached, so the same page is requested again
                    // the next time the list end is shown.
                    page = page + 1
                    loading = false
                }

                override fun onFailure(e: Throwable) {
                    loading = false
                }

                override fun onStart() {
                }
            })
    }

    private fun setTypeId(id: Int) {
        typeId.value = id
    }

    private fun setTitle(title: String) {
        this.title.value = title
    }

    @Preview
    @Composable
    fun Previews() {
        ConsultantListView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set before the type id is known, which works because getTypeId is read
        // only when a request is built.
        setContent { ConsultantListView()
        }
        setTypeId(intent.getIntExtra("type_id", 0))

        // When parseIntentJson returns a value, its type_id replaces the one taken from the extra.
        val js = parseIntentJson()
        if (js!=null) {
            setTypeId(js.optInt("type_id"))
        }
        // The first page is fetched without waiting for a scroll. The loading flag stops the
        // scroll watcher from requesting it a second time.
        loadPage()
    }

    companion object
}
