package com.health.liaoyu.new_liaoyu.utils

typealias VoicePlayer = AudioPlayer2
