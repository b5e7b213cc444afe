/*
 * Holds a list of Person results created empty by the constructor; getPeople and getPersons return
 * that same list.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;

public class SearchResp implements ApiModel {
	
	// 用户
	private ArrayList<Person> people;
	
	public SearchResp() {
		people = new ArrayList<Person>();
	}

	public ArrayList<Person> getPeople() {
		return people;
	}

    public ArrayList<Person> getPersons() {
        return people;
    }
}
