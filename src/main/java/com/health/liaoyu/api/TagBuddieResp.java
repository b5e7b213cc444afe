/*
 * Holds a tag name and a list of Person buddies. The list is created empty by the constructor; the
 * name stays null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class TagBuddieResp implements ApiModel {
	
	private String tagName;
	private ArrayList<Person> buddies;
	
	public TagBuddieResp() {
		buddies = new ArrayList<Person>();
	}

	public ArrayList<Person> getBuddies() {
		return buddies;
	}

	public String getTagName() {
		return tagName;
	}


}
