/*
 * Dialog that shows a price trend chart for one item and unit. newInstance stores unitId and
 * itemId as arguments. onActivityCreated reads them back and requests the trend for the current
 * user's id; a non-empty trend list goes to the chart view, while errors or empty data only show a
 * toast. onStart stretches the dialog window to full width, centred, on a transparent background.
 */
package com.health.liaoyu.fragement;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.PricesTrendEntity;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.AChartView;

public class PriceTrendFragment extends DialogFragment {
    /**
     * Bound in onCreateView and filled only from the success callback.
     */
    AChartView chartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.price_trend_view, null);
        chartView = view.findViewById(R.id.chartView);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getDialog().dismiss();
            }
        });
        return view;
    }

    public static PriceTrendFragment newInstance(String unitId, int itemId) {
        PriceTrendFragment fragment = new PriceTrendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bundle.putInt("itemId", itemId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, when getDialog() has a window to change.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments no request is made and the chart stays empty.
        if (bundle != null) {
            loadPrices(bundle.getInt("itemId"), bundle.getString("unitId"));
        }

    }

    private void loadPrices(int itemId, String unitId) {
        // The current user's id is converted to a String for the request, alongside the item and
        // unit from the arguments.
        BirthdayApi.getPriceTrend("" + PrefUtils.getUser(getContext()).getId(), itemId, unitId, new ApiCallback<PricesTrendEntity>() {

            @Override
            public void onError(BirthdayPlusException exception) {
                // The reply may arrive after the activity has closed, so the error toast is shown
                // only while it is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast toast = Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                    // The shown toast is also reported to VdsAgent.
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onSuccess(int arg0, PricesTrendEntity pricesTrendEntity) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A null entity, a null list and an empty list are all treated as bad data; each
                // shows a toast and leaves the chart unchanged.
                if (pricesTrendEntity == null || pricesTrendEntity.getTrends() == null || pricesTrendEntity.getTrends().size() == 0) {
                    Toast toast = Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                chartView.setData(pricesTrendEntity.getTrends());

            }

            @Override
            public void onFinish() {}

        });
    }
}
