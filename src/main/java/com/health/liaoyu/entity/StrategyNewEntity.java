/*
 * Strategy section model: a hot flag, a count, an optional more entry and a list of forum topics.
 * No setters exist, and topics stays null until assigned.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.List;

public class StrategyNewEntity implements ApiModel, Serializable {

	private boolean hot;
	private int count;
	private StrategyMoreEntity more;
	private List<ForumTopicEntity> topics;

	public boolean isHot() {
		return hot;
	}

	public int getCount() {
		return count;
	}

	public StrategyMoreEntity getMore() {
		return more;
	}

	public List<ForumTopicEntity> getTopics() {
		return topics;
	}
}
