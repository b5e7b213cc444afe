/*
 * Holds two separate message-box lists, messageBoxes and items. Each starts null and is returned
 * by its own getter.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MessageBox;

import java.util.ArrayList;

public class MessageBoxResp implements ApiModel {
    private ArrayList<MessageBox> messageBoxes;

    public ArrayList<MessageBox> getMessageBoxes() {
        return messageBoxes;
    }

    private ArrayList<MessageBox> items;

    public ArrayList<MessageBox> getItems() {
        return items;
    }
}
