/*
 * Serializable home-page response; the profile strings are private with no accessor, so outside
 * code can reach only userAstroInfo, which stays null until it is filled.
 */
package com.health.liaoyu.api

import java.io.Serializable

class HomePageResp : ApiModel, Serializable {
    private var sign: String = ""
    private var avatar: String = ""
    private var nickname: String = ""
    private var birthday: String = ""
    private var city: String = ""
    private var school: String = ""
    private var career: String = ""
    private var introduction: String = ""
    var userAstroInfo: UserAstroInfo? = null
        private set

    /**
     * Unlike the outer fields, these properties have public setters, so any holder can change
     * them.
     */
    class UserAstroInfo : Serializable {
        var score: Int = 0
        var age: Int = 0
        var sunSign: String = ""
        var moonSign: String = ""
        var risingSign: String = ""
        var element: String = ""
        var compatibility: String = ""
    }
}
