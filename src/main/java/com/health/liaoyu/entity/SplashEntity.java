/*
 * Splash response holding a recommendation entry and a FamousMan entry, both package-private and
 * read only through getters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

public class SplashEntity implements ApiModel {
	
	SplashRecommendEntity recommend;
	FamousMan famousMan;
	
	public SplashRecommendEntity getRecommend() {
		return recommend;
	}
	public FamousMan getFamousMan() {
		return famousMan;
	}

}
