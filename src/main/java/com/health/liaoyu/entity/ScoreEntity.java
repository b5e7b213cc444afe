/*
 * Rating summary for an item: whether the user has scored, a total, an average, a rating level,
 * review and like counts, a praise rate, and a minimum score, a usable score and a support flag.
 * Only visible has a setter; every other field is read-only here.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ScoreEntity implements ApiModel, Serializable {
	//是否已经评分
	private boolean scored;
	//总分
	private int totalScore;
	//平均分
	private double averageScore;
	//评分等级
	private double rating;
	//评分数量
	private int reviewCount;
	//评分为赞的数量
	private int goodCount;
	//好评率
	private double praiseRate;

	private boolean visible;

	public boolean isScored() {
		return scored;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public double getAverageScore() {
		return averageScore;
	}

	public double getRating() {
		return rating;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public double getPraiseRate() {
		return praiseRate;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

    private double minScore;
    private int usableScore;
    private boolean scoreSupported;

    public double getMinScore() {
        return minScore;
    }
    public int getUsableScore() {
        return usableScore;
    }
    public boolean isScoreSupported() {
        return scoreSupported;
    }
}
