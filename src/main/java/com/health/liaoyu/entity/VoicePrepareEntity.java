/*
 * Serializable holder of a file path, text and progress, starting as empty strings and zero.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class VoicePrepareEntity implements ApiModel, Serializable {

	private String filePath = "";
	private String text = "";
	private int progress = 0;
}
