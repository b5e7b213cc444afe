package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.app.entity.BaseEntity;

import java.io.Serializable;

/**
 * 用户资料
 */
public class ProfileEntity implements BaseEntity, Serializable {

}
