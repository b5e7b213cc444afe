/*
 * Generic wrapper of one list field, handed out through the List interface as the same instance,
 * null if never filled.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain list answer: {"list": [...]}.
 */
public class ListResponse<T> implements Serializable {

    private ArrayList<T> list;

    public List<T> getList() {
        return list;
    }
}
