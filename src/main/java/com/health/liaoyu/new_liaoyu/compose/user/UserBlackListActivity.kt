/*
 * Shows the blocked-user list in Compose, loads it page by page from the server API and unblocks
 * users on request. The list lives in the UserBlackListModel view model. loadBlackList appends
 * each non-empty page to it. A cancel click calls removeBlackUser, whose SetBlackUserCallback
 * removes the row only after the server reports success. Unblocking also asks the NIM
 * FriendService to drop the sessionId from its blacklist when the IM client is logged in,
 * separately from the server call.
 */
package com.health.liaoyu.new_liaoyu.compose.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.BlackUserListBean
import com.health.liaoyu.new_liaoyu.bean.SetBlackUserBean
import com.health.liaoyu.new_liaoyu.compose.user.view.UserBlackListView
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserBlackListModel
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.ApiHolder
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.FriendService

class UserBlackListActivity : BaseActivity() {

    companion object {
        /**
         * The sessionId may be null; it is used only for the IM-side unblock.
         */
        fun start(context: Context,sessionId: String?) {
            val intent = Intent(context, UserBlackListActivity::class.java)
            intent.putExtra("sessionId", sessionId)
            context.startActivity(intent)
        }
    }

    private var sessionId: String? = null
    private var model: UserBlackListModel? = null

    /**
     * The next page index to request from getBlackUserPageList, starting at 0.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionId = intent.getStringExtra("sessionId")
        setContent {
            // The model is assigned during composition, so the network callbacks reach the list
            // only through model?. and skip it while it is still null.
            model = viewModel()

            Column(modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                OrdinaryTitle(stringResource(R.string.blocking_list)) { finish() }

                UserBlackListView(
                    onCancelBlackClick = {index ->
                        model?.blackList?.getOrNull(index)?.let {
                            val id = it.uid
                            if (id != null) {
                                removeBlackUser(id) {
                                    model?.blackList?.removeAt(index)
                                }
                            }
                        }
                    },
                    onRefresh = { loadBlackList() })
            }
        }

        loadBlackList()
    }

    private fun removeBlackUser(id:Int, callback:() -> Unit) {
        ApiHolder()
            .getApi()
            .deleteBlackUser(id)
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().showProgress(this)
            )
            .subscribe(SetBlackUserCallback(callback,id))

        // Also unblock the user in the IM SDK when logged in
        sessionId?.let {
            // This runs only for a non-empty sessionId with a logged-in IM client; its outcome is
            // ignored and it does not wait for the server request.
            if (it.isNotEmpty() && StatusCode.LOGINED == NIMClient.getStatus()) {
                NIMClient.getService(FriendService::class.java)
                    .removeFromBlackList(it)
                    .setCallback(object :
                        RequestCallback<Void> {
                        override fun onSuccess(param: Void?) {}

                        override fun onFailed(code: Int) {}

                        override fun onException(throwable: Throwable) {}

                    })
            }
        }
    }

    private fun loadBlackList() {
        ApiHolder()
            .getApi()
            .getBlackUserPageList(page)
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().showProgress(
                    this
                )
            )
            .subscribe(object : BaseObserver<BlackUserListBean?>() {
                override fun onSuccess(bean: BlackUserListBean?) {
                    // Only a non-empty page is appended and advances page, so after pages 0 and 1
                    // page is 2, and if page 2 comes back empty the next refresh requests 2 again.
                    if (!bean?.items.isNullOrEmpty()) {
                        bean?.items?.let {
                            model?.blackList?.addAll(it)
                        }
                        page++
                    }
                }

                // Failures are dropped silently and page is not advanced, so a refresh retries the
                // same page.
                override fun onFailure(e: Throwable) {

                }

                override fun onStart() {

                }
            })
    }

    /**
     * Carries the row-removal callback and the user id into the server response handler.
     */
    class SetBlackUserCallback(private val callback: () -> Unit,private val id:Int) : BaseObserver<SetBlackUserBean?>() {

        override fun onSuccess(bean: SetBlackUserBean?) {
            // A status of 0 is the only value treated as success.
            val success = bean?.status == 0
            if (success) {
                callback()
                // The unblocked id is posted on the CancelBlackUser channel after the local list
                // has been updated.
                LiveEventBus.get<Int>("CancelBlackUser").postOrderly(id)
            }
            // The server message is shown as a toast whether or not the status was 0.
            bean?.msg?.let { ToastUtils.showLongToast(it) }
        }

        override fun onFailure(e: Throwable) {

        }

        override fun onStart() {

        }
    }
}
