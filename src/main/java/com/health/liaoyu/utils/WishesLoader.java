/*
 * Sends one request to BirthdayApi.getMomentWishes and relays its start, result and error to the
 * caller's Callback one to one. The callback must not be null, and it runs on whichever thread
 * ApiCallback is called on.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.WishesResp;

/** Loads the wishes left on birthday moments, for comma-joined moment uuids, keyed by uuid. */
public class WishesLoader {

    public interface Callback {
        void onStart();

        void onSuccess(WishesResp result);

        void onError(BirthdayPlusException exception);
    }

    public static void load(String uuids, final Callback callback) {
        BirthdayApi.getMomentWishes(uuids, new ApiCallback<WishesResp>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(int code, WishesResp result) {
                // The response code is dropped, so callers get only the parsed result.
                callback.onSuccess(result);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                callback.onError(e);
            }
        });
    }
}
