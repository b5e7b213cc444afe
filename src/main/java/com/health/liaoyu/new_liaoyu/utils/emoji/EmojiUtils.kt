package com.health.liaoyu.new_liaoyu.utils.emoji

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.BitmapFactory
import java.util.regex.Pattern

/**
 * 聊天表情：文本中的 `[名称]` 对应 assets/emoji/名称.png；没有图片的名称保持文字。
 */
object EmojiUtils {
    val pattern: Pattern = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]")

    private val cache = HashMap<String, android.graphics.Bitmap?>()

    fun getDrawable(context: Context, emoji: String): Drawable? {
        val name = emoji.removePrefix("[").removeSuffix("]")
        val bitmap = synchronized(cache) {
            cache.getOrPut(name) {
                runCatching { context.assets.open("emoji/$name.png").use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
        } ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }
}
