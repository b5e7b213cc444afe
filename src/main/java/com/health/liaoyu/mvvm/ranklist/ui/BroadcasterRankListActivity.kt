/*
 * Shows the broadcaster rank list screen: the activity binds its layout, asks RankListViewModel to
 * load rank data and fills a RecyclerView through ChatRecAdapter. When rankData emits a bean, one
 * callback rebuilds the tabs from its current entries and a second posts the default tab's items
 * into the binding's data LiveData. Later tab selections post items the same way. A single
 * observer on that LiveData replaces the adapter contents and closes the loading dialog, so
 * binding.data must exist before any of these callbacks fire.
 */
package com.health.liaoyu.mvvm.ranklist.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.databinding.ActivityStarRankBinding
import com.health.liaoyu.mvvm.chatRec.adapter.ChatRecAdapter
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean
import com.health.liaoyu.mvvm.ranklist.model.BroadcasterRankListBean
import com.health.liaoyu.mvvm.ranklist.model.BroadcasterRankListCurrentBean
import com.health.liaoyu.mvvm.ranklist.model.RankListViewModel
import com.health.statistics.statistics.LogUtils
import kotlinx.android.synthetic.main.activity_star_rank.*

/*** 页面描述 :开播者
 */
class BroadcasterRankListActivity : BaseFragmentActivity() {
    private val selfRef = this


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProviders.of(this)[RankListViewModel::class.java]
        val binding = DataBindingUtil.setContentView<ActivityStarRankBinding>(this, R.layout.activity_star_rank)
        initViewData(viewModel, binding)
    }

    override fun onResume() {
        super.onResume()

    }

    private fun initViewData(viewModel: RankListViewModel, binding:ActivityStarRankBinding) {
        //返回按钮点击事件
        binding.onClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        }
        //当前榜单list adapter
        val adapter = ChatRecAdapter()
        // Starts with r and is replaced by getLastWeek() once rank data arrives.
        adapter.pageTag = this.r
        adapter.setFlag(true)
        rcy_list.adapter = adapter
        //获取榜单数据
        val dataSourceObserver = createObserver({
            // With current tabs whose isDefault values are 0,1,0, the second tab is the default
            // and the list observer closes the dialog; with all 0, the check on the next lines
            // closes it.
            adapter.pageTag = it.getLastWeek()
            populateTabs(binding, it.getCurrent())
            if (it.getCurrent().none { bean -> bean.getIsDefault() == 1 }) dismissLoadingDialog()
        }, {
            // Runs only for the default tab's bean, and binding.data is already set by then
            // because it is assigned before rankData is observed.
            binding.data?.value = it.getItems()
        })
        // observer for the item list of the selected tab
        val listObserver = Observer<ArrayList<ChatRecommItemsBean>> { items ->
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            adapter.data.addAll(items)
            adapter.refresh()
            adapter.notifyDataSetChanged()
            // The loading dialog shown before the request is dismissed here once a tab's items
            // are posted, or by the rank data observer when no tab is the default.
            dismissLoadingDialog()
        }

        // Created and observed before the load starts, so items posted from either the rank
        // observer or the tab listener always reach listObserver.
        binding.data= MutableLiveData<ArrayList<ChatRecommItemsBean>>()
        binding.data?.observe(this,listObserver)
        showDefaultLoadingDialog()
        viewModel.loadRankList(this@BroadcasterRankListActivity.r)
        // LiveData hands an active observer its latest value, so a result set before this call is
        // still delivered.
        viewModel.rankData.observe(this,dataSourceObserver)
    }

    private fun createObserver(
            func: (BroadcasterRankListBean) -> Unit,
            funcb: (BroadcasterRankListCurrentBean) -> Unit
    ): Observer<BroadcasterRankListBean> {
        return DualCallbackObserver<BroadcasterRankListBean>(func, funcb)
    }

    private fun populateTabs(
            binding: ActivityStarRankBinding,
            current: ArrayList<BroadcasterRankListCurrentBean>
    ) {
        // 遍历数据，添加tab条目，传递数据
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.removeAllTabs()
        val size = current.size
        for (index in 0 until size) {
            binding.tabLayout
                .newTab()
                    .setText(current[index].getTabName())
                    .setTag(current[index]).also {
                        // Only a bean whose isDefault is 1 makes its tab selected on insertion.
                        val isSelected = current[index].getIsDefault() == 1
                        binding.tabLayout.addTab(it, isSelected)
            }

        }

        // Added after the loop, so the default selection does not come through it; its items come
        // from DualCallbackObserver instead.
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(binding) )

    }

    private class TabSelectionListener(
        private val binding: ActivityStarRankBinding,
    ) :
        TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            LogUtils.d("ssss", "ni da ye")
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
        
        /**
         * The tag set in populateTabs holds the bean, and posting its items to binding.data makes
         * listObserver swap the list.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab.let {
                val broadcasterRankListCurrentBean =
                    tab?.tag as BroadcasterRankListCurrentBean

                binding.data?.value=broadcasterRankListCurrentBean.getItems()
            }
        }



    }

    // Splits one rankData emission into two calls: onBean gets the whole bean, then onCurrent gets
    // at most one current entry.
    private class DualCallbackObserver<T>(private val  onBean:Function1<BroadcasterRankListBean,Unit>,private val onCurrent:Function1<BroadcasterRankListCurrentBean,Unit>):Observer<BroadcasterRankListBean> {
        override fun onChanged(it: BroadcasterRankListBean) {
                dispatchBean(it)
            }

        private fun dispatchBean(arg: BroadcasterRankListBean) {
                onBean(arg)
                // hand the default tab's data to the second callback
                fun setCurrentData(arg: BroadcasterRankListBean) {
                // For isDefault values 0,1,1 only the second entry reaches onCurrent because the
                // loop breaks at the first match; with no 1, onCurrent never runs.
                for (i in 0 until arg.getCurrent().size) {
                    if (arg.getCurrent()[i].getIsDefault() == 1) {
                        onCurrent(arg.getCurrent()[i])
                        break
                    }
                }
            }
            setCurrentData(arg)
        }
    }

    // Fixed page tag that this screen supplies to BaseFragmentActivity.
    override fun getPageTag() = "rankList"
}
