package com.health.liaoyu.utils.RTM

/** The RTM session MRTMManager signs out of: the legacy RtmManager's client. */
typealias SessionHolder = RtmManager.RtmClient
