/*
 * Names the two display modes that BgMusicAdapter uses to lay out rows.
 */
package com.health.liaoyu.old_live.bgmusic.adapter

enum class TYPE {
    LOCAL, LIVE
}
