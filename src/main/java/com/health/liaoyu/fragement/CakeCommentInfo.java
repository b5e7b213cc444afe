/*
 * Serializable holder of a rating, a count and a list of comment entities; only getters are
 * declared, and comments stays null until something assigns the field.
 */
package com.health.liaoyu.fragement;

import com.health.liaoyu.entity.ShopItemVerbalizeEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeCommentInfo implements Serializable {
    private double rating;

    private int count;

    private ArrayList<ShopItemVerbalizeEntity> comments;

    public double getRating() {
        return rating;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ShopItemVerbalizeEntity> getComments() {
        return comments;
    }
}
