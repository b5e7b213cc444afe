/*
 * Empty type implementing ApiModel and Serializable, with no members of its own.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ChatGiftEntity implements ApiModel,Serializable{
}
