/*
 * Holds a list of ForumTabItem entries created empty at construction; getPostTypes and getTypes
 * return that same list object.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ForumTabItem;

import java.util.ArrayList;

public class PostTypeResp implements ApiModel {

    private ArrayList<ForumTabItem> postTypes = new ArrayList<ForumTabItem>();

    public ArrayList<ForumTabItem> getPostTypes() {
        return postTypes;
    }

    public ArrayList<ForumTabItem> getTypes() {
        return postTypes;
    }
}
