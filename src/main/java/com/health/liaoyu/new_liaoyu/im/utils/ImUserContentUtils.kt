package com.health.liaoyu.new_liaoyu.im.utils

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * Singleton with a private constructor, reached through its instance.
 */
class ImUserContentUtils private constructor(){

    companion object {
        // 使用 by lazy 以线程安全方式实现单例
        val instance: ImUserContentUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImUserContentUtils()
        }
    }

    /**
     * The IM profile of [account]: the cached one at once, otherwise the one fetched from the IM
     * server. Nothing is answered when neither knows the account.
     */
    fun requestUserInfo(account: String, onResult: (NimUserInfo) -> Unit) {
        val service = NIMClient.getService(UserService::class.java)
        service.getUserInfo(account)?.let { return onResult(it) }
        service.fetchUserInfo(listOf(account)).setCallback(object : RequestCallbackWrapper<List<NimUserInfo>>() {
            override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
                result?.firstOrNull()?.let(onResult)
            }
        })
    }
}
