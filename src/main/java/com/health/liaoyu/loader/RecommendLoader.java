/*
 * Adapts BirthdayApi's ApiCallback to the smaller RecommendCallback. Start, success and error pass
 * straight through, with errors delivered as onFailure. It keeps no state, so callers track
 * pageIndex and lastPersonId themselves.
 */
package com.health.liaoyu.loader;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.RecommendResp;

/**
 * Loads one page of the people the server recommends adding, continuing after lastPersonId.
 */
public class RecommendLoader {

    public interface RecommendCallback {
        void onStart();

        void onFailure(BirthdayPlusException e);

        void onSuccess(RecommendResp resp);
    }

    public static void load(int pageIndex, int pageSize, String lastPersonId, final RecommendCallback callback) {
        BirthdayApi.getRecommendList(pageIndex, pageSize, lastPersonId, new ApiCallback<RecommendResp>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(int code, RecommendResp resp) {
                // The response is passed on unchanged, and the result code is dropped.
                callback.onSuccess(resp);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                callback.onFailure(e);
            }
        });
    }
}
