/*
 * API response carrying a list of people, which starts empty rather than null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class RecommendResp implements ApiModel {

	private ArrayList<Person> persons = new ArrayList<>();

	public ArrayList<Person> getPersons() {
		return persons;
	}
}
