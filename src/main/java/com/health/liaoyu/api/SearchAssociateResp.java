/*
 * Holds two separate SearchAssociateEntity lists: suggestions, created empty by the constructor,
 * and items, which stays null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.SearchAssociateEntity;

import java.util.ArrayList;

public class SearchAssociateResp implements ApiModel {
	
	private ArrayList<SearchAssociateEntity> suggestions;
	
	public SearchAssociateResp() {
		suggestions = new ArrayList<SearchAssociateEntity>();
	}
	public ArrayList<SearchAssociateEntity> getSuggestions() {
		return suggestions;
	}

    private ArrayList<SearchAssociateEntity> items;

    /**
     * Not an alias of getSuggestions; it reads the separate items field.
     */
    public ArrayList<SearchAssociateEntity> getItems() {
        return items;
    }
}
