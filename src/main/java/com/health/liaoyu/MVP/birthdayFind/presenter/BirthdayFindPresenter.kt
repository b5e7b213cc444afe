package com.health.liaoyu.MVP.birthdayFind.presenter

import android.content.Context
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.entity.vip.RecommendListBean

/**
 * Birthdays worth adding that the user has not added yet: the recommendations the search page
 * lists, loaded from the server when the presenter is set up.
 */
class BirthdayFindPresenter {

    private val recommendPresenter = RecommendPresenter()
    private val recommendItems = ArrayList<RecommendListBean>()

    fun init(context: Context) {
        recommendPresenter.setContext(context)
        LiaoyuApi.getBirthdayRecommend(object : ApiCallback<RecommendListResponse>() {
            override fun onSuccess(code: Int, t: RecommendListResponse?) {
                val list = t?.list ?: return
                recommendItems.clear()
                recommendItems.addAll(list)
                recommendPresenter.clearItems()
                recommendPresenter.setItems(recommendItems)
            }
        })
    }

    fun getRecommendPresenter(): RecommendPresenter = recommendPresenter

    fun getRecommendItems(): ArrayList<RecommendListBean> = recommendItems

    /**
     * {"list": [...]} of recommended birthdays.
     */
    class RecommendListResponse {
        var list: ArrayList<RecommendListBean>? = null
    }
}
