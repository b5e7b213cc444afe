/*
 * Holds one API item on top of BirthData: description, image URL, level and content are read-only
 * from outside, title is private, and checked is freely settable.
 */
package com.health.liaoyu.entity.vip

import com.health.liaoyu.api.ApiModel
import com.health.liaoyu.entity.BirthData

class UpdateCareBeanItem : BirthData(), ApiModel {
    var checked: Boolean = false
    var description: String = ""
        private set
    private var title: String = ""
    var imageUrl: String = ""
        private set
    var level: Int = 0
        private set
    var content: String = ""
        private set
}
