/*
 * Holds one recommended talent entry; only introduce and uid are non-nullable, so callers must
 * null-check every other field before use.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeRecommendTalentBeanItem(
    val audio: AppAudioBean?,
    val avatar: String?,
    val button: HomeRecommendTalentButton?,
    val introduce: String,
    val labels: List<String>?,
    val nickname: String?,
    val price: Int?,
    val good_cnt: Int?,
    val uid: Int,
    val uri: String?
)
