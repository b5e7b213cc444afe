/*
 * Serializable holder of ProductParamsMessage entries. The list starts empty, and getMessages
 * returns it directly.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductParamsInfo implements Serializable {

    private ArrayList<ProductParamsMessage> messages = new ArrayList<>();

    public ArrayList<ProductParamsMessage> getMessages() {
        return messages;
    }
}
