package com.health.liaoyu.new_liaoyu.compose.consultant_list.bean

import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import io.reactivex.rxjava3.core.n_2

/**
 * Calling an instance runs the start-app request; model must be assigned before the first call or
 * lateinit access throws.
 */
class ConsultantListModelPager : () -> n_2<AppStarBean> {
    lateinit var model: ConsultantListModel

    override operator fun invoke(): n_2<AppStarBean> {
        return model.api.startApp()
    }
}
