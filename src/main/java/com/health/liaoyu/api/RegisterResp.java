/*
 * Holds a token and an integer userId, both readable through getters only.
 */
package com.health.liaoyu.api;

public class RegisterResp implements ApiModel {
	private String token;
	private int userId;

	public RegisterResp() {

	}

	public String getToken() {
		return token;
	}

	public int getUserId() {
		return userId;
	}
}
