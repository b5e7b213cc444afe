package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

/**
 * Serializable API response model that declares no fields or methods.
 */
public class FiletersResp implements ApiModel, Serializable {
}
