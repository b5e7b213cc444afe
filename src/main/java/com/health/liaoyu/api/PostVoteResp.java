/*
 * Wraps one PostVoteInfo, which stays null until populated because no setter is declared.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.PostVoteInfo;

public class PostVoteResp implements ApiModel {
	private PostVoteInfo vote;

	public PostVoteResp() {

	}

	public PostVoteInfo getVote() {
		return vote;
	}
}
