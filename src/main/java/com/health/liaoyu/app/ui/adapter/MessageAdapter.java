/*
 * Binds nothing for any item: convert casts each item to ListItem and hands it to convertItem,
 * whose body is empty, so rows show their layouts unfilled.
 */
package com.health.liaoyu.app.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.health.liaoyu.app.entity.response.ListItem;

public class MessageAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (ListItem) item);
    }

    protected void convertItem(BaseViewHolder helper, ListItem item) {

    }


}
