/*
 * Sends each picked media item to the chat activity as an image, using its compressed path when
 * present and otherwise its real path.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.luck.picture.lib.entity.LocalMedia

/**
 * Handles sending multiple selected media files
 */
class AlbumSelectionCallback(
    private val activity: NewImChatActivity
) {
    fun sendSelectedMedia(selectedList: List<LocalMedia?>?) {
        if (selectedList != null) {
            for (item in selectedList) {
                // Null items, or items with neither path, send nothing.
                if (!item?.compressPath.isNullOrEmpty()) {
                    item?.compressPath?.let { activity.sendImImage(it) }
                } else {
                    item?.realPath?.let { activity.sendImImage(it) }
                }
            }
        }
    }
}
