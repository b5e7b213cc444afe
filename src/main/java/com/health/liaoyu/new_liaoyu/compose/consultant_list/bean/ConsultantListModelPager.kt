/*
 * Returns the appStart Observable on each invoke by passing the call to the model's api, so model
 * and model.api must both be set beforehand or a lateinit access throws.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant_list.bean

import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import io.reactivex.rxjava3.core.Observable

class ConsultantListModelPager : () -> Observable<AppStarBean> {
    lateinit var model: ConsultantListModel

    override operator fun invoke(): Observable<AppStarBean> {
        return model.api.appStart()
    }
}
