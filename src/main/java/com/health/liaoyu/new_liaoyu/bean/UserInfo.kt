/*
 * Empty class with no properties, constructor parameters or behaviour of its own.
 */
package com.health.liaoyu.new_liaoyu.bean

class UserInfo
