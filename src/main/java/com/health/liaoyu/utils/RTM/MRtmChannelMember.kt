package com.health.liaoyu.utils.RTM

import java.io.Serializable

/**
 * 频道成员类
 *
 */
class MRtmChannelMember : Serializable {
}
