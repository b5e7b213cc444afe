/*
 * Holds good and bad comment lists of ShopItemVerbalizeEntity together with their counts. The
 * constructor creates neither list, so both list getters return null until populated. The counts
 * are stored separately, so getGoodCount need not equal the size of getGoodComments.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ShopItemVerbalizeEntity;

import java.util.ArrayList;

public class ShopItemCommentsResp implements ApiModel {
	
	ArrayList<ShopItemVerbalizeEntity>goodComments;
    ArrayList<ShopItemVerbalizeEntity> badComments;
    private int goodCount;
    private int badCount;
    
    public int getGoodCount() {
    	return goodCount;
    }
    
    public int getBadCount() {
    	return badCount;
    }
    
    public ArrayList<ShopItemVerbalizeEntity> getGoodComments() {
        return goodComments;
    }
    
    public ArrayList<ShopItemVerbalizeEntity> getBadComments() {
        return badComments;
    }
    
    public ShopItemCommentsResp() {
    
    }
}
