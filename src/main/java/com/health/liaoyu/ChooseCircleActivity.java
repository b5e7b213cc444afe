/*
 * Loads circles from BirthdayApi into parallel lists and shows their names; on a pick it stamps
 * the circle's id onto the passed draft.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CirclesResp;
import com.health.liaoyu.entity.CirclesEntity;
import com.health.liaoyu.entity.ForumEntity;

import java.util.ArrayList;

/**
 * Picks the community circle to post a draft to ("ForumEntity"); returns the draft with the
 * circle set as "ForumEntity".
 */
public class ChooseCircleActivity extends ListPickerActivity {
    /**
     * Kept in the same order as labels, so one list position indexes both.
     */
    private final ArrayList<CirclesEntity> circles = new ArrayList<>();

    @Override
    protected String getPickerTitle() {
        return "选择圈子";
    }

    @Override
    protected void load() {
        BirthdayApi.getCircles(false, new ApiCallback<CirclesResp>() {
            @Override
            public void onSuccess(int code, CirclesResp resp) {
                // A reply that arrives after the page started finishing, or that has no circle
                // list, leaves the list as it was.
                if (isFinishing() || resp == null || resp.getCircles() == null) {
                    return;
                }
                for (CirclesEntity circle : resp.getCircles()) {
                    circles.add(circle);
                    labels.add(circle.getName());
                }
                showLabels();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // Errors only toast; the list stays empty.
                toastOnUiThread(e.getMessage());
            }
        });
    }

    @Override
    protected void onPick(int position) {
        ForumEntity post = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        // Without a draft in the intent nothing is stamped, and the result carries a null
        // "ForumEntity".
        if (post != null) {
            post.setCircleId(circles.get(position).getId());
        }
        finishWith(new Intent().putExtra("ForumEntity", post));
    }
}
