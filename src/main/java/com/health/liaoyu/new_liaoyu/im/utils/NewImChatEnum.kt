package com.health.liaoyu.new_liaoyu.im.utils

/**
 * Chat message kinds; adding a value affects every when expression that matches over this enum.
 */
enum class NewImChatEnum{
    TEXT,       // 文本消息
    IMAGE,      // 图片消息
    VOICE,      // 语音消息
    VIDEO       // 视频消息
}
