/*
 * Person subtype adding a followed flag, a remark and a recommendation id, all read-only here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class RecommPerson extends Person implements Serializable {
	private boolean followed;
	private String remark;

	public boolean isFollowed() {
		return followed;
	}

	public String getRemark() {
		return remark;
	}

    private String recommId;

    public String getRecommId() {
        return recommId;
    }
}
