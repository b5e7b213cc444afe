package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

//精彩的回答内容标签bean
data class CommitAnswerContentBean(
    val checked_example: String,
    val example: String,
    val first_ask: Int =1, //是否是第一次回答1是首次回答其他是2 精彩的回答 必填
    val tags: ArrayList<String>?
)
