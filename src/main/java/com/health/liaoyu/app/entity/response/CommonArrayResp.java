/*
 * Generic list holder whose items list is created lazily by addItems, so getItems returns null
 * until items are added or set.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;
import java.util.List;

public class CommonArrayResp<T> {
    private ArrayList<T> items;

    public void addItems(T t) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(t);
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * Trims the list for display: 3 items give the first 2, more than 4 give the first 4, and 0,
     * 1, 2 or 4 are copied whole. The items list must already exist, since its size is read
     * directly.
     */
    public List<T> getModuleItems() {
        List<T> arrayList = new ArrayList<>();
        if (items.size() == 3) {
            arrayList.add(items.get(0));
            arrayList.add(items.get(1));
        }else if (items.size()>4){
            arrayList.add(items.get(0));
            arrayList.add(items.get( 1));
            arrayList.add(items.get( 2));
            arrayList.add(items.get( 3));
        } else {
            arrayList.addAll(items);
        }
        return arrayList;
    }

    public void setItems(ArrayList<T> arrayList) {
        this.items = arrayList;
    }
}
