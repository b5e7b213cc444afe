/*
 * Base for astro screens, adding a page tag and a loading shortcut.
 */
package com.health.liaoyu

/**
 * Base of the astro chart screens: a BaseActivity whose page tag (handed on as "r") the screen
 * may set, BaseActivity's page key until it does.
 */
open class BaseFragmentActivity : BaseActivity() {

    /**
     * The getter falls back on every read, so setting "" restores the page key.
     */
    var pageTag: String = ""
        get() = field.ifEmpty { getPageKey() }

    fun showDefaultLoadingDialog() = showLoadingDialog()
}
