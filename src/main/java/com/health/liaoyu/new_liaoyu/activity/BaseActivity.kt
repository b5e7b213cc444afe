/*
 * Open activity type that adds no members of its own to RxAppCompatActivity.
 */
package com.health.liaoyu.new_liaoyu.activity

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

open class BaseActivity:RxAppCompatActivity() {
}
