/*
 * Holds a list of contact entities, starting empty, which its getter returns as the same object.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ContactEntity;

import java.util.ArrayList;

public class ContactListResp implements ApiModel {
    private ArrayList<ContactEntity> contacts = new ArrayList<>();

    public ArrayList<ContactEntity> getContacts() {
        return contacts;
    }
}
