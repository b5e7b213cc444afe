/*
 * Turns a picker result list into file paths and passes each path to the callback one at a time.
 * For each item it uses the compressed file path when one is set, and the real path otherwise. A
 * null list does nothing.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.luck.picture.lib.entity.LocalMedia

class SelectedImageDispatcher(private val callback: (String) -> Unit) : (List<LocalMedia?>?) -> Unit {
    private fun dispatchSelectedImagePaths(result: List<LocalMedia?>?) {
        if (result == null) return
        for (media in result) {
            when {
                // A non-empty compressPath wins; otherwise realPath is used if it is not null, and
                // a null entry produces no callback.
                !media?.compressPath.isNullOrEmpty() -> {
                    callback(media!!.compressPath)
                }
                else -> {
                    media?.let {
                        it.realPath?.let { path -> callback(path) }
                    }
                }
            }
        }
    }

    override fun invoke(list: List<LocalMedia?>?) {
        dispatchSelectedImagePaths(list)
    }
}
