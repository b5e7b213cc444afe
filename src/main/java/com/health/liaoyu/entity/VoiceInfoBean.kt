/*
 * Declares an empty class with no fields, methods or supertypes.
 */
package com.health.liaoyu.entity

class VoiceInfoBean
