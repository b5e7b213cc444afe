/** Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, not served; the code uses
 *  both its 3.x API and the 4.x beta API that still had this package): an item of a multi-type list names its type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
