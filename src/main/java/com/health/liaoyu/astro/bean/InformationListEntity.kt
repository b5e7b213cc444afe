/*
 * Holds one saved person as mutable properties that default to 0 or the empty string. Kotlin code
 * therefore never reads null from them. The whole object can be passed between screens because it
 * is Serializable.
 */
package com.health.liaoyu.astro.bean

import java.io.Serializable

/**
 * One saved person of the astro library (birth data and the signs worked out from it), handed
 * between the astro screens as a Serializable extra.
 */
class InformationListEntity : Serializable {
    var id: Int = 0
    var perfectId: Int = 0
    var name: String = ""
    /**
     * gender and sex are separate Int fields, and nothing here keeps them in step.
     */
    var gender: Int = 0
    var sex: Int = 0
    var birthday: String = ""
    var place: String = ""
    var longitude: String = ""
    var latitude: String = ""
    var age: Int = 0
    var score: Int = 0
    var sunSign: String = ""
    var moonSign: String = ""
    var risingSign: String = ""
    var element: String = ""
    var compatibility: String = ""
}
