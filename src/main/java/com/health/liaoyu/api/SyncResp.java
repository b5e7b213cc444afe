/*
 * Holds three lists of long ids named deleted, updated and created, each null until populated and
 * with no accessors.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class SyncResp implements ApiModel {
    private ArrayList<Long> deletedIds = null;
    private ArrayList<Long> updatedIds = null;
    private ArrayList<Long> createdIds = null;

    public SyncResp() {

    }

}
