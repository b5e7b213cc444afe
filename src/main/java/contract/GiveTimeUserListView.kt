/*
 * The bean passed to showSurplusTime is nullable, so implementations must handle null. showError,
 * showMessage and showInfo each take plain text, and refreshData and loadNextPage take no
 * arguments.
 */
package contract

import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean

/**
 * The live screen where the anchor gives free call minutes to viewers, as driven by
 * [app.gift.ui.GiveTimePresenter]: a page of viewers with the minutes left, errors, messages, and
 * reloading.
 */
interface GiveTimeUserListView {
    fun showSurplusTime(bean: GiveTimeUserListBean?)
    fun showError(error: String)
    fun showMessage(msg: String)
    fun showInfo(msg: String)
    fun refreshData()
    fun loadNextPage()
}
