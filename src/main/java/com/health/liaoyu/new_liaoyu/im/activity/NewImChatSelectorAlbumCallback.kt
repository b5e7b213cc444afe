/*
 * Sends each photo picked from the album as a chat image through the activity. It prefers the
 * compressed file and falls back to the real path.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.luck.picture.lib.entity.LocalMedia

class NewImChatSelectorAlbumCallback(
    private val activity: NewImChatActivity
) : (MutableList<LocalMedia>?) -> Unit {
    override fun invoke(multiPhotos: MutableList<LocalMedia>?) {
        // A null list sends nothing.
        multiPhotos?.forEach { photo ->
            if ((photo?.compressPath?.length ?: 0) > 0) {
                photo?.compressPath?.let { compressPath ->
                    activity.sendImImage(compressPath)
                }
            } else {
                photo?.realPath?.let {
                    activity.sendImImage(
                        it
                    )
                }
            }
        }
    }
}
