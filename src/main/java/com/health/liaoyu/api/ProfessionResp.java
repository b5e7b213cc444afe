/*
 * Holds a list of Profession entries, created empty by the constructor, so getProfessions returns
 * a non-null list on a new instance.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Profession;

import java.util.ArrayList;

public class ProfessionResp implements ApiModel {
	
	private ArrayList<Profession> professions;
	
	public ProfessionResp() {
		professions = new ArrayList<Profession>();
	}
	
	public ArrayList<Profession> getProfessions() {
		return professions;
	}
}
