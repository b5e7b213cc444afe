/*
 * Holds one page of history items in a single list field, returned as is and null if never filled.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of past chat sessions.
 */
public class ChatHistoryResponse implements Serializable {

    private ArrayList<HistoryItem> items;

    public ArrayList<HistoryItem> getItems() {
        return items;
    }
}
