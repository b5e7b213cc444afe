/*
 * Holds a list of CareUserInfo that starts empty, with no accessor.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class CareUsers implements ApiModel {
	private ArrayList<CareUserInfo> careUsers = new ArrayList<CareUserInfo>();
}
