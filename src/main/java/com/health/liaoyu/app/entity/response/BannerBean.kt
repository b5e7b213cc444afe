/*
 * Holds one banner's titles, image, target uri and two ratio values.
 */
package com.health.liaoyu.app.entity.response

class BannerBean {
    var title: String? = ""
    var sub_title: String? = ""
    var image: String? = ""
    var uri: String? = ""
    var img_ratio: Double? = 0.0
    var width_ratio: Double? = 0.0
}
