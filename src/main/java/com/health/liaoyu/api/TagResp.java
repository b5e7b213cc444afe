/*
 * Holds two separate TagInfo lists: tags, created empty by the constructor, and tagList, which
 * stays null until populated, so getTags and getTagList share no data.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.TagInfo;

import java.util.ArrayList;

public class TagResp implements ApiModel {
	private ArrayList<TagInfo> tags;

	public TagResp() {
		tags = new ArrayList<TagInfo>();
	}

	public ArrayList<TagInfo> getTags() {
		return tags;
	}

    private ArrayList<TagInfo> tagList;

    public ArrayList<TagInfo> getTagList() {
        return tagList;
    }
}
