/*
 * One option holding a default flag, diamond count, price and iap_sku.
 */
package com.health.liaoyu.app.entity.response

class SkusBean {
   var default:Boolean = false
    var diamonds:Int = 0
    var price:Int=0
    var iap_sku:String = ""
}
