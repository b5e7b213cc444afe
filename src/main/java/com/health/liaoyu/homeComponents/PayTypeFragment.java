/*
 * Shows a dialog list of payment methods and reports the one the user taps. newInstance packs the
 * preselected method id, the method list and the order price into the arguments. onActivityCreated
 * reads them back, enables the balance method only when the balance covers the price, keeps the
 * methods marked for display and hands them to PayTypeAdapter. Each row's PayTypeClickListener
 * passes an enabled method to the listener set through setListener and closes the dialog. Without
 * a listener, tapping an enabled row only dismisses.
 */
package com.health.liaoyu.homeComponents;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.PayItem;
import com.health.liaoyu.fragement.BaseDialogFragment;

import java.util.ArrayList;

public class PayTypeFragment extends BaseDialogFragment {

    ListView listView;
    LayoutInflater inflater;
    OnPayTypeSelectedListener listener;
    /**
     * Id of the method drawn with the checked box; getView compares it with PayItem.getId.
     */
    int selectedId;

    public interface OnPayTypeSelectedListener {
        void onSelected(PayItem type);
    }

    public static PayTypeFragment newInstance(int payTypeId, ArrayList<PayItem> payTypes, double price) {
        PayTypeFragment fragment = new PayTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedId", payTypeId);
        bundle.putSerializable("data", payTypes);
        bundle.putDouble("price", price);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_type_layout, null);
        listView = view.findViewById(R.id.list);
        // Kept for the adapter, which inflates every row and icon with it.
        this.inflater = inflater;
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedId = bundle.getInt("selectedId");
            // The list was stored with putSerializable, so this cast relies on the caller having
            // passed an ArrayList of PayItem.
            @SuppressWarnings("unchecked") ArrayList<PayItem> types = (ArrayList<PayItem>) bundle.getSerializable("data");
            ArrayList<PayItem> ableTypes = new ArrayList<>();
            double price = bundle.getDouble("price");
            if (types != null) {
                for (PayItem type :
                        types) {
                    // 28: pay with account balance
                    if (type.getId() == 28) {
                        // Enabled when the balance is at least the price. For example, balance 50
                        // with price 49.9 enables it, while balance 49.9 with price 50 disables
                        // it.
                        type.setEnable(type.getBalance() >= price);
                    }
                    // Methods whose isShow is false are dropped before display, even when enabled.
                    if (type.isShow()) {
                        ableTypes.add(type);
                    }
                }
                listView.setAdapter(new PayTypeAdapter(ableTypes));
            } else {
                Toast toast = Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                dismiss();
            }
        } else {
            dismiss();
        }
    }


    public void setListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
    }

    class PayTypeAdapter extends BaseAdapter {
        private ArrayList<PayItem> payTypes = new ArrayList<>();

        PayTypeAdapter(ArrayList<PayItem> payTypes) {
            // A null or empty list keeps the adapter's own empty list, so getCount returns 0
            // instead of failing.
            if (payTypes != null && payTypes.size() > 0) {
                this.payTypes = payTypes;
            }
        }

        @Override
        public int getCount() {
            return payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so grey styling from a
            // disabled row never carries into an enabled one.
            View view = inflater.inflate(R.layout.pay_item_fragment, null);
            PayItem item = payTypes.get(position);
            TextView title = view.findViewById(R.id.title);
            TextView detail = view.findViewById(R.id.subTitle);
            ImageView img = view.findViewById(R.id.img);
            ImageView subImg = view.findViewById(R.id.check);
            ImageView movedImg = view.findViewById(R.id.line_long);
            LinearLayout iconsLayout = view.findViewById(R.id.icons);
            // The divider line is hidden only under the last row.
            if (position == payTypes.size() - 1) {
                movedImg.setVisibility(View.GONE);
            }else {
                movedImg.setVisibility(View.VISIBLE);
            }
            title.setText(item.getName());
            if (item.getIcons() != null && item.getIcons().size() != 0) {
                // Old icons are cleared before new ones are added. The else branch clears them
                // too, leaving the strip empty when a method has no icons.
                iconsLayout.removeAllViews();
                for (String url :
                        item.getIcons()) {
                    View childView = inflater.inflate(R.layout.pay_type_icon_item, null);
                    ImageView icon = childView.findViewById(R.id.img);
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, so icons
                    // load unscaled.
                    Glide.with(getContext()).load(url).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().into(icon);
                    if (!item.isEnable()) {
                        icon.setColorFilter(Color.parseColor("#80c6c6c6"));
                    }
                    iconsLayout.addView(childView);
                }
            } else {
                iconsLayout.removeAllViews();
            }
            // Only the balance method (id 28) shows a detail line: its balance, or an
            // insufficient-balance note when disabled. All other methods get empty text.
            if (item.getId() == 28) {
                if (item.isEnable()) {
                    detail.setText("余额：¥" + item.getBalanceText());
                } else {
                    detail.setText("余额不足：¥" + item.getBalanceText());
                }

            } else {
                detail.setText("");
            }
            if (!item.isEnable()) {
                title.setTextColor(Color.parseColor("#c6c6c6"));
                detail.setTextColor(Color.parseColor("#c6c6c6"));
                subImg.setVisibility(View.INVISIBLE);
                img.setColorFilter(Color.parseColor("#80c6c6c6"));
            }
            Glide.with(PayTypeFragment.this).load(item.getIcon()).dontAnimate().into(img);
            Log.e("pay", "getView: " + item.getIcon());
            // The checkbox state comes from selectedId; on a disabled row the check view was
            // already made invisible above.
            subImg.setBackgroundResource(item.getId() == selectedId ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            view.setOnClickListener(new PayTypeClickListener(item));
            return view;
        }

    }

    class PayTypeClickListener implements View.OnClickListener {
        PayItem payType;

        public PayTypeClickListener(PayItem payType) {
            this.payType = payType;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Taps on disabled rows do nothing: there is no callback and the dialog stays open.
            if (payType.isEnable()) {
                if (listener != null) {
                    listener.onSelected(payType);
                }
                dismiss();
            }

        }
    }
}
