/*
 * Requests the order's coupons from BirthdayApi and lists the usable ones as title plus subtitle.
 * It returns the picked coupon, marked selected, inside a one-item list.
 */
package com.health.liaoyu;

import android.content.Intent;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.parser.CouponResp;
import com.health.liaoyu.entity.CouponItem;

import java.util.ArrayList;

/**
 * Picks the coupon for a shop order: lists the coupons usable in the order's city ("cityId") for
 * its goods ("skus"); returns the picked one as "data" (a list, as the order page keeps it).
 */
public class ChooseCouponsActivity extends ListPickerActivity {
    private final ArrayList<CouponItem> coupons = new ArrayList<>();

    @Override
    protected String getPickerTitle() {
        return "选择优惠券";
    }

    @Override
    protected void load() {
        // Missing extras give city 0 and, through String.valueOf, the text "null" for the goods.
        int cityId = getIntent().getIntExtra("cityId", 0);
        String skus = String.valueOf(getIntent().getSerializableExtra("skus"));
        BirthdayApi.requestCoupons(cityId, skus, 1, 50, 0, "order", new ApiCallback<CouponResp>() {
            @Override
            public void onSuccess(int code, CouponResp resp) {
                // Ignores a reply that arrives after the page began finishing, or one that is
                // null.
                if (isFinishing() || resp == null) {
                    return;
                }
                // coupons and labels grow together, so a position picks the coupon behind its row.
                for (CouponItem coupon : resp.getUsableCoupons()) {
                    coupons.add(coupon);
                    labels.add(coupon.getTitle() + " " + coupon.getSubtitle());
                }
                showLabels();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                toastOnUiThread(e.getMessage());
            }
        });
    }

    @Override
    protected void onPick(int position) {
        ArrayList<CouponItem> selected = new ArrayList<>();
        CouponItem coupon = coupons.get(position);
        // The coupon object is flagged selected before it goes out as the list's only element.
        coupon.setSelected(true);
        selected.add(coupon);
        finishWith(new Intent().putExtra("data", selected));
    }
}
