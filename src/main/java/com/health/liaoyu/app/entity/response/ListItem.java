/*
 * Pairs a layout type with an untyped payload for a multi-type list adapter, which reads
 * getItemType(). Each typed getter only casts data, so the caller must pick the getter that
 * matches the type.
 */
package com.health.liaoyu.app.entity.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the discover feed. The type picks the layout and what the data is: 0 banners,
 * 1 a live room, 2 the chat categories, 3 a recommended consultant, 6 a notice, 7 the notices.
 */
public class ListItem implements MultiItemEntity, Serializable {

    private final int type;
    private final Object data;

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public List<BannerItem> getBannerList() {
        return (List<BannerItem>) data;
    }

    public LiveItem getLive() {
        return (LiveItem) data;
    }

    @SuppressWarnings("unchecked")
    public List<DiscoverTypeItem> getTypeList() {
        return (List<DiscoverTypeItem>) data;
    }

    public RecommendItem getRecommend() {
        return (RecommendItem) data;
    }

    /**
     * The notice of a type 6 row: the first of its notices.
     */
    public Notice getNotice() {
        // A type 6 row may carry either one Notice or a list of them; a list of three yields its
        // first.
        return data instanceof Notice ? (Notice) data : getNoticeList().get(0);
    }

    @SuppressWarnings("unchecked")
    public List<Notice> getNoticeList() {
        // Returns null instead of casting when data is not a list, e.g. for a row built with a
        // single Notice.
        return data instanceof List ? (List<Notice>) data : null;
    }
}
