/*
 * Fills the order page once in onCreate from three optional intent extras. The service item sets
 * the type and both price fields. The profile sets the nickname and avatar. A non-empty order id
 * is shown and used to fetch the order, whose avatar then replaces the profile's. The result
 * section is hidden at start, and both cancel controls only finish the activity. A missing extra
 * leaves its views at their layout defaults.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.MasterOrderResp;
import com.health.liaoyu.entity.MasterInfo;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.view.MyListView;

/**
 * Order page of a master's service, opened from the service dialog with the chosen "serviceItem",
 * the master's "profileEntity" and, for an existing order, its "orderId"; shows the service, its
 * price and the master, and the order's result once it has one.
 */
public class MasterOrderActivity extends BaseActivity {
    @BindView(R.id.list_progress)
    RecyclerView listProgress;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_orderId)
    TextView tvOrderId;
    @BindView(R.id.tv_orderDate)
    TextView tvOrderDate;
    @BindView(R.id.tv_oldPrice)
    TextView tvOldPrice;
    @BindView(R.id.tv_newPrice)
    TextView tvNewPrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.list_pay)
    MyListView listPay;
    @BindView(R.id.payLayout)
    LinearLayout payLayout;
    @BindView(R.id.tv_allPrice)
    TextView tvAllPrice;
    @BindView(R.id.tv_couponPrice)
    TextView tvCouponPrice;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.tv_resultPrice)
    TextView tvResultPrice;
    @BindView(R.id.tv_resultType)
    TextView tvResultType;
    @BindView(R.id.tv_resultName)
    TextView tvResultName;
    @BindView(R.id.tv_resultOrderId)
    TextView tvResultOrderId;
    @BindView(R.id.tv_resultDate)
    TextView tvResultDate;
    @BindView(R.id.list_exp)
    RecyclerView listExp;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.numberLine)
    View numberLine;
    @BindView(R.id.dateLine)
    View dateLine;
    @BindView(R.id.numberLayout)
    LinearLayout numberLayout;
    @BindView(R.id.dateLayout)
    LinearLayout dateLayout;
    @BindView(R.id.couponLayout)
    LinearLayout couponLayout;
    @BindView(R.id.orderLayout)
    LinearLayout orderLayout;
    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_order);
        // Must follow setContentView, because the bound views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        // A missing extra gives null, which the checks below skip; an extra of another type would
        // fail at this cast.
        MasterInfo.ServiceItem item = (MasterInfo.ServiceItem) getIntent().getSerializableExtra("serviceItem");
        ProfileEntity profile = (ProfileEntity) getIntent().getSerializableExtra("profileEntity");
        String orderId = getIntent().getStringExtra("orderId");
        if (item != null) {
            tvType.setText(item.getName());
            // The same price goes into the price field and the total field. For example, a price
            // of 99 shows 99 in both.
            tvPrice.setText(String.valueOf(item.getPrice()));
            tvAllPrice.setText(String.valueOf(item.getPrice()));
        }
        if (profile != null) {
            tvName.setText(profile.getNickname());
            // Glide loads asynchronously, and a later order response can overwrite this avatar.
            Glide.with(this).load(profile.getAvatarUrl()).into(avatar);
        }
        resultLayout.setVisibility(View.GONE);
        // One listener serves both the cancel button and the cancel text.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        btnCancel.setOnClickListener(close);
        tvCancel.setOnClickListener(close);
        // Null and empty ids both skip the fetch.
        if (!TextUtils.isEmpty(orderId)) {
            tvOrderId.setText(orderId);
            BirthdayApi.getMasterOrder(orderId, new ApiCallback<MasterOrderResp>() {
                @Override
                public void onSuccess(int code, MasterOrderResp resp) {
                    // The response can arrive after the page closed. A finishing activity or a
                    // null body is ignored, so Glide is not started on a closing activity.
                    if (isFinishing() || resp == null) {
                        return;
                    }
                    Glide.with(MasterOrderActivity.this).load(resp.getAvatar()).into(avatar);
                }

                @Override
                public void onError(BirthdayPlusException e) {
                }
            });
        }
    }
}
