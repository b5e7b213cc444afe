/*
 * Score submission carrying a score id and a numeric score; the id can be set but this class has
 * no getter for it.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ScoreInfo implements ApiModel, Serializable {
	private int scoreId;
	private double score;

	public void setScoreId(int scoreId) {
		this.scoreId = scoreId;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
