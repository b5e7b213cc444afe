/*
 * Answer owner holding only a nullable list of tag strings, which AnswerDetailItem references.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AnswerDetailOwner(val tags: List<String>?)
