/*
 * Response for a recommendation module carrying recommended people, a plain person list, a total
 * and a has-more flag, with helpers that build new lists from recommPersons.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommModuleResp implements ApiModel, Serializable {

	private ArrayList<RecommPerson> recommPersons = new ArrayList<>();
	private boolean hasMore;
	private ArrayList<Person> persons = new ArrayList<>();
	private int total;

	public ArrayList<RecommPerson> getRecommPersons() {
		return recommPersons;
	}

	/**
	 * Returns a new list with only the recommended people whose followed flag is set, in their
	 * original order.
	 */
	public ArrayList<RecommPerson> getVisibleRecommPersons() {
		ArrayList<RecommPerson> visibles = new ArrayList<>();
		for (RecommPerson p : recommPersons) {
			if (p.isFollowed()) {
				visibles.add(p);
			}
		}
		return visibles;
	}

	/**
	 * Copies every recommended person into a Person-typed list; the separate persons field is not
	 * included.
	 */
	public ArrayList<Person> getAllPersons() {
		ArrayList<Person> all = new ArrayList<>();
		for (RecommPerson p : recommPersons) {
			all.add(p);
		}
		return all;
	}

	public ArrayList<Person> getPersons() {
		return persons;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public int getTotal() {
		return total;
	}

}
