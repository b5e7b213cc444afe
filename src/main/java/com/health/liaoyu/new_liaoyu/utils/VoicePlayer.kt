package com.health.liaoyu.new_liaoyu.utils

/** Another name the older screens use for [AudioPlayer2]. */
typealias VoicePlayer = AudioPlayer2
