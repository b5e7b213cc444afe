package player

import com.health.liaoyu.new_liaoyu.utils.LogUtils

/** Writes this text to the app log under the player's tag. */
internal fun String.log() = LogUtils.log(this, "AudioMixer")
