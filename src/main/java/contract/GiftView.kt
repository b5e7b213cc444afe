/*
 * showGifts receives the whole CommonArrayResp wrapper rather than a bare list, and showError
 * takes only a message string.
 */
package contract

import com.health.liaoyu.app.entity.response.CommonArrayResp
import com.health.liaoyu.app.entity.response.LiveGiftBean

/**
 * What the gift screen shows for [presenter.GiftPresenter]: the gift list, an error message, and
 * the end of loading.
 */
interface GiftView {
    fun showGifts(value: CommonArrayResp<LiveGiftBean>)
    fun showError(msg: String)
    fun hideLoading()
}
