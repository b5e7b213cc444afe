package com.health.liaoyu.new_liaoyu.im.utils

/**
 * Singleton with a private constructor; its instance is private, so it can only be reached from
 * within this class.
 */
class ImUserContentUtils private constructor(){

    companion object {
        // 使用 by lazy 以线程安全方式实现单例
        private val instance: ImUserContentUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImUserContentUtils()
        }

    }
}
