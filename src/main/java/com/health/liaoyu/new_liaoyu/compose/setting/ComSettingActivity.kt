/*
 * Shows a settings screen whose rows come from a server list call, with each row's click passed to
 * UriJumper. The launcher stores the counselor flag as an intent extra, and onCreate reads it back
 * and hands it to SettingViewModel. The screen is first composed while the list is still empty.
 * Because settings is Compose snapshot state, rows appear as soon as the network callback fills
 * it.
 */
package com.health.liaoyu.new_liaoyu.compose.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.SettingBean
import com.health.liaoyu.new_liaoyu.bean.SettingListBean
import com.health.liaoyu.new_liaoyu.compose.setting.view.SettingItemView
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import viewmodel.SettingViewModel

/**
 * "设置"页面。
 */
class ComSettingActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Builds the intent under the "isCounselor" key, which onCreate reads back.
         */
        fun start(context: Context, isCounselor:Boolean) {
            val i = Intent(context, ComSettingActivity::class.java)
            i.putExtra("isCounselor",isCounselor)
            context.startActivity(i)
        }
    }
    private var counselor = false
    private var viewModel:SettingViewModel? = null
    /**
     * A snapshot state list, so additions made in the network callback recompose the LazyColumn
     * without further calls.
     */
    private val settings = mutableStateListOf<SettingBean>()

    private fun getSettingList() {
        // Clearing first keeps a retry from the failure dialog from appending a second copy of the
        // rows.
        settings.clear()
        val service = GsonApiHolder().getService()
        service.getSettingList()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<SettingListBean>() {
                override fun onStart() {

                }

                // The dialog's refresh button calls getSettingList again and then dismisses
                // itself, so each failure can lead to a new request and a new dialog.
                override fun onFailure(e: Throwable) {
                    BaseTitleDialog(
                        "网络连接失败",
                        "请刷新重试",
                        null,
                        "刷新",
                        null,
                        { dialog ->
                            getSettingList()
                            dialog.dismiss()
                        }).show(supportFragmentManager, "")
                }

                override fun onSuccess(bean: SettingListBean?) {
                    // A null bean, null items or an empty list all leave settings empty and the
                    // screen shows only its title.
                    if (bean?.items != null) {
                        if (bean.items.isNotEmpty()) {
                            settings.addAll(bean.items)
                        }
                    }
                }
            })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives false.
        counselor  = intent.getBooleanExtra("isCounselor",false)
        setContent {
            // This runs inside the composable content, so the assignment and setCounselor repeat
            // whenever this scope recomposes; viewModel() returns the same activity-scoped
            // instance each time.
            viewModel = viewModel<SettingViewModel>()
            viewModel?.setCounselor(counselor)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.qy_colorF5F7FC_night)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                OrdinaryTitle(
                    title = stringResource(R.string.tv_1452),
                    returnClick = { finish() })
                LazyColumn {
                    // Entries with a null title render no row at all.
                    itemsIndexed(settings) { _, option ->
                        option.title?.let { content ->
                            SettingItemView(content, onClick = {
                                UriJumper(option.uri).handleUri()
                            })
                        }

                    }
                }
            }
        }
        // Called after setContent, so the empty frame is drawn before any data arrives.
        getSettingList()
    }
}
