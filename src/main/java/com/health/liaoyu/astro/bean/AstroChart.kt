package com.health.liaoyu.astro.bean

import java.io.Serializable

/**
 * The chart an astro question was asked about: its chart type (1, 3, 4, 5, 6 are drawn from the
 * first person alone, the others from both) and the birth data of the person or pair.
 */
class AstroChart : Serializable {
    var type: Int = 0
    var first: Person? = null
    var second: Person? = null

    class Person : Serializable {
        var birthDate: String? = null
        var birthTime: String? = null
        var gender: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var timeZone: String? = null
    }
}
