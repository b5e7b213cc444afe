/*
 * Holds a nullable list of information entities; unlike its siblings, it is not Serializable.
 */
package com.health.liaoyu.api

import com.health.liaoyu.astro.bean.InformationListEntity

class InformationListResp : ApiModel {
    var informationList: ArrayList<InformationListEntity>? = null
        private set
}
