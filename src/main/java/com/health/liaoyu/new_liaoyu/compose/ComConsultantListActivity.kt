/*
 * Shows a full-screen list of consultants for one type, loaded once from the recommended-user
 * filter request. onCreate sets the Compose UI, then takes typeId from the intent extra, lets
 * parsed page parameters override it, and calls loadData. The state fields link the network
 * callback to the UI: onNext assigns title and items on the main thread, which recomposes the top
 * bar and the LazyColumn.
 */
package com.health.liaoyu.new_liaoyu.compose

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.compose.view.ConsultantListItemView
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver

import io.reactivex.rxjava3.schedulers.Schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ComConsultantListActivity : BaseActivity() {

    /**
     * Backed by mutableStateOf, so reads inside ConsultantListView recompose whenever onNext
     * assigns a new value.
     */
    private var title by mutableStateOf("")
    private var typeId by mutableStateOf(0)
    /**
     * Always replaced with a new list rather than mutated, because changing the contents of the
     * same ArrayList would not notify Compose.
     */
    private var items by mutableStateOf(arrayListOf<HomeRecommendTalentBeanItem>())
    
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The UI is set before typeId is resolved; it reads only title and items, so it first
        // draws an empty title and list until onNext fills them.
        setContent {
            ConsultantListView()
        }
        
        // Get type_id from intent
        typeId = intent.getIntExtra("type_id", 0)
        
        // Page parameters, when present, override the intent extra
        val parameters = parseIntentJson()
        if (parameters != null) {
            typeId = parameters.optInt("type_id")
        }
        
        // Load initial data
        loadData()
    }

    /**
     * Loads the consultants of the current type
     */
    private fun loadData() {
        // Runs the request on the io scheduler and delivers on the main thread, since onNext
        // writes Compose state.
        ApiClient().getService()
            .getRecommendedUserFilters(typeId, 0, 50)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<HomeRecommendTalentBean>() {
                override fun onNext(response: HomeRecommendTalentBean?) {
                    // A null response or missing type_name gives an empty title.
                    title = response?.type_name ?: ""

                    // Items change only for a non-empty list; a null or empty list keeps the
                    // current items. If the list is not an ArrayList, the cast yields null and
                    // return leaves items as they were, though title is already set.
                    if (response?.items?.isNotEmpty() == true) {
                        items = response.items as? ArrayList<HomeRecommendTalentBeanItem> ?: return
                    }
                }

                // Errors are ignored, so the screen keeps whatever it already shows.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    @Composable
    private fun ConsultantListView() {
        // Remembered so the scroll position survives recomposition.
        val listState = rememberLazyListState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
        ) {
            // Common top bar UI
            OrdinaryTitle(title, returnClick = { finish() })

            LazyColumn(
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        top = 10.dp,
                        end = 20.dp,
                        bottom = 20.dp
                    ),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                itemsIndexed(items) { _, item ->
                    ConsultantListItemView(item)
                }
            }
        }
    }

    /**
     * Preview composable function for Android Studio
     */
    @Preview(showBackground = true, showSystemUi = true)
    @Composable
    fun Previews() {
        // Reuses the activity's composable, so it shows the initial empty title and list.
        ConsultantListView()
    }
}
