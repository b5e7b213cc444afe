/*
 * Bottom dialog that lists a master's service items with prices and lets the user pick one. The
 * buy button then opens MasterOrderActivity with the chosen item, the profile, the src tag and any
 * order id. The list lives in a static field that newInstance fills and dismissDialog clears, so
 * it is shared across instances and newInstance must run before the dialog shows. Selection is
 * kept on the items through isSelected, and binding a selected row copies it into selectedItem,
 * which the buy button checks.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.MasterOrderActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.MasterInfo;
import com.health.liaoyu.entity.ProfileEntity;
import com.kf5.sdk.system.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MasterServiceDialog extends BottomDialog {

    /**
     * Static, so a later newInstance replaces the list of any dialog still open; a null list
     * leaves the old contents in place.
     */
    private static List<MasterInfo.ServiceItem> serviceItems = new ArrayList<>();

    private RelativeLayout titleLayout;
    private ImageView closeButton;
    private IRecyclerView recyclerView;
    private Button buyButton;
    /**
     * Last selected item seen while binding; the buy button also checks isSelected again before
     * using it.
     */
    private MasterInfo.ServiceItem selectedItem;
    private int scrollPosition;
    /**
     * scrollPosition and needsScroll are set only when the selected row lies below the laid-out
     * rows.
     */
    private boolean needsScroll;
    private ProfileEntity profile;
    private String src;
    /**
     * Null unless the arguments carry an "orderId" string; newInstance puts only src and profile.
     */
    private String orderId;

    private void bindViews(View view) {
        titleLayout = view.findViewById(R.id.ll_forum_dialog_permis_title);
        closeButton = view.findViewById(R.id.iv_close);
        recyclerView = view.findViewById(R.id.ircv_service);
        buyButton = view.findViewById(R.id.btn_buy);
    }

    /**
     * Copies serviceList into the shared static list and passes src, plus the profile when given,
     * through the fragment arguments.
     */
    public static MasterServiceDialog newInstance(String src, List<MasterInfo.ServiceItem> serviceList, ProfileEntity profileEntity) {
        MasterServiceDialog dialog = new MasterServiceDialog();
        if (null != serviceList) {
            serviceItems.clear();
            serviceItems.addAll(serviceList);
        }
        Bundle bundle = new Bundle();
        bundle.putString("src", src);
        if (null != profileEntity) {
            bundle.putSerializable("profile", profileEntity);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Null when newInstance received no profile.
        profile = (ProfileEntity) getArguments().getSerializable("profile");
        src = getArguments().getString("src");
        orderId = getArguments().getString("orderId");
        bindViews(view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a bound, still-selected item; otherwise a toast asks the user to choose
                // one.
                if (null != selectedItem && selectedItem.isSelected()) {
                    Intent intent = new Intent(getContext(), MasterOrderActivity.class);
                    intent.putExtra("r", src);
                    if (null != selectedItem) {
                        intent.putExtra("serviceItem", selectedItem);
                    }
                    if (null != profile) {
                        intent.putExtra("profileEntity", profile);
                    }
                    if (null != orderId) {
                        intent.putExtra("orderId", orderId);
                    }
                    // Uses request code 1 and dismisses straight after, which also clears the
                    // shared list.
                    startActivityForResult(intent, 1);
                    dismissDialog();
                } else {
                    ToastUtil.showToast(getContext(), "请选择服务项目");
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(new ServiceAdapter());
        scrollToSelected(recyclerView);

    }

    /**
     * Takes the last selected index, or 0 if none, and compares it with the first and last
     * laid-out child positions. Above them it scrolls to the position; within them it scrolls by
     * that child's top offset; below them it scrolls to the position and records it. For example,
     * with rows 3..8 shown and 5 selected, top = 2 and the list scrolls by the third child's top.
     */
    private void scrollToSelected(RecyclerView recyclerView) {
        int selected = 0;
        if (null != serviceItems) {
            for (int i = 0; i < serviceItems.size(); i++) {
                if (serviceItems.get(i).isSelected()) {
                    selected = i;
                }
            }
        }
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (selected < firstItem) {
            recyclerView.smoothScrollToPosition(selected);
        } else if (selected <= lastItem) {
            int top = selected - firstItem;
            if (top >= 0 && top < recyclerView.getChildCount()) {
                int y = recyclerView.getChildAt(top).getTop();
                recyclerView.smoothScrollBy(0, y);
            }
        } else {
            recyclerView.smoothScrollToPosition(selected);
            scrollPosition = selected;
            needsScroll = true;
        }
    }

    /**
     * Clearing before dismissing leaves the shared list empty for the next newInstance.
     */
    private void dismissDialog() {
        serviceItems.clear();
        this.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_master_service;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private ImageView checkIcon;

        private void bindViews(View view) {
            nameText = view.findViewById(R.id.tv_service_name);
            priceText = view.findViewById(R.id.tv_price);
            checkIcon = view.findViewById(R.id.cb_service);
        }

        public ServiceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ServiceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public ServiceViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_master_service_layout, null);
            ServiceViewHolder holder = new ServiceViewHolder(view);
            return holder;
        }

        public void bindItem(ServiceViewHolder holder, int position) {
            if (!TextUtils.isEmpty(serviceItems.get(position).getName())) {
                holder.nameText.setText(serviceItems.get(position).getName());
            }
            // Price is stored in cents
            float price = serviceItems.get(position).getPrice() / 100f;
            // The price is shown as a float: 1990 displays as 19.9元/次 and 2000 as 20.0元/次.
            holder.priceText.setText(price + "元/次");
            if (serviceItems.get(position).isSelected()) {
                holder.checkIcon.setImageResource(R.drawable.icon_choose_enable);
                // Binding a selected row is what sets selectedItem.
                selectedItem = serviceItems.get(position);
            } else {
                holder.checkIcon.setImageResource(R.drawable.checkbox_unchecked);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every item before selecting the tapped one, so at most one stays
                    // selected. The bounds check covers a position captured at bind time after the
                    // list shrank, for example after dismissDialog cleared it.
                    for (int i = 0; i < serviceItems.size(); i++) {
                        serviceItems.get(i).setSelected(false);
                    }
                    if (serviceItems.size() <= position) {
                        return;
                    }
                    serviceItems.get(position).setSelected(true);
                    // A full rebind redraws every check icon and updates selectedItem.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return serviceItems.size();
        }
    }


}
