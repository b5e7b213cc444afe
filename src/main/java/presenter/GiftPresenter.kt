/*
 * Requests the live gift list from the shared API service, passes the stream through
 * ActivityTransformer with the activity, and reports to the GiftView: gifts on success, an error
 * text on failure, and hideLoading in onFinish.
 */
package presenter

import com.health.liaoyu.app.entity.response.CommonArrayResp
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import contract.GiftView

/**
 * Loads the gift list (`live/gift/lists`) for a gift screen, bound to the activity's lifecycle.
 */
class GiftPresenter(private val activity: RxFragmentActivity, private val view: GiftView) {

    fun loadGifts() {
        GsonApiHolder().service.getLiveGiftList()
            .compose(ActivityTransformer(activity))
            .subscribe(object : BaseObserver<CommonArrayResp<LiveGiftBean>>() {
                override fun onSuccess(value: CommonArrayResp<LiveGiftBean>?) {
                    // A null response is dropped, with neither showGifts nor showError.
                    if (value != null) view.showGifts(value)
                }

                override fun onFailure(e: Throwable) {
                    // A missing message becomes an empty string, so showError never receives null.
                    view.showError(e.message ?: "")
                }

                override fun onFinish() {
                    view.hideLoading()
                }
            })
    }
}
