/*
 * Mutable user profile fields, defaulting to zero or empty strings.
 */
package com.health.liaoyu.app.entity.response

class CenterUserBean {
    var gender = 0
    var uid = 0
    var nickname = ""
    var avatar = ""
    var era = ""
}
