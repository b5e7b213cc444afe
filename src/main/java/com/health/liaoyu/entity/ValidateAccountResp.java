/*
 * Account validation response carrying a list of BirthdayEntry accounts, empty at start and
 * returned live.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ValidateAccountResp implements ApiModel {
    private ArrayList<BirthdayEntry> accounts = new ArrayList<>();

    public ArrayList<BirthdayEntry> getAccounts() {
        return accounts;
    }
}
