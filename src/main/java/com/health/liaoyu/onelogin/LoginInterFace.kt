package com.health.liaoyu.onelogin

/**
 * What the login bottom dialogs hand back to the screen that opened them: the "other login"
 * (Weibo) entry was tapped, and the screen runs its own login for it.
 */
fun interface LoginInterFace {
    fun customLogin()
}
