/*
 * Holds a list of CollectionEntity objects and a separate items string. The list is not
 * initialised here, so getCollections can return null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionEntityResp implements ApiModel, Serializable {

	private ArrayList<CollectionEntity> collections;
	
	public ArrayList<CollectionEntity> getCollections() {
		return collections;
	}

    private String items;

    public String getItems() {
        return items;
    }
}
