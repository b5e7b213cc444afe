/*
 * Turns a picker result list into image paths and calls the callback once for each usable entry.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.luck.picture.lib.entity.LocalMedia

class SelectImageHandler(private val callback: (String) -> Unit) : (List<LocalMedia?>?) -> Unit {
    override fun invoke(list: List<LocalMedia?>?) {
        handleMedia(list)
    }

    fun handleMedia(list: List<LocalMedia?>?) {
        // A null list is ignored, and null entries are skipped without a callback.
        if (list == null) return
        for (media in list) {
            // Prefer the compressed file, fall back to the original one
            val compressPath = media?.compressPath
            if (!compressPath.isNullOrEmpty()) {
                callback(compressPath)
                continue
            }
            // realPath is used only when compressPath is null or empty. For example, an entry with
            // compressPath "" and a realPath set sends realPath, and an entry with neither path
            // sends nothing.
            media?.realPath?.let(callback)
        }
    }
}
