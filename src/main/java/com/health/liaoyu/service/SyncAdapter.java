/*
 * Turns each system sync of the account into one call to BirthdayApi.syncData, ignoring the
 * account, extras, authority, provider and sync result. The framework runs onPerformSync on a
 * background thread of its own, so the call does not block the main thread.
 */
package com.health.liaoyu.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.health.liaoyu.api.BirthdayApi;

/**
 * Runs the birthday sync when the system syncs the app's account.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        BirthdayApi.syncData();
    }
}
