package com.health.liaoyu.entity

import java.io.Serializable

/**
 * Carries no fields of its own; only the Serializable marker.
 */
class MarkNickName : Serializable
