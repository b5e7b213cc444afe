/*
 * Bottom dialog that lists privileges (AccessoryInfo), passed in as a serialized list along with a
 * city id and a trace string. newInstance packs these into the arguments. onActivityCreated
 * unpacks them and attaches PrivilegeAdapter only when the list is non-empty. Tapping a row opens
 * the row's note as a URI through an implicit intent, or, when the note is empty, opens
 * PromotionActivity; either way the dialog then dismisses.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.PromotionActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.AccessoryInfo;

import java.util.ArrayList;

public class PrivilegeInfoDialog extends BottomDialog {
    private int reqCityId;
    private String trace;
    private ImageView closeButton;
    /**
     * Replaced in onActivityCreated by the list from the arguments. The adapter is set only when
     * that list is non-null and non-empty, so its methods never see null.
     */
    private ArrayList<AccessoryInfo> privileges = new ArrayList<>();
    private ListView listView;

    /**
     * @param privileges 权益内容
     * @param reqCityId  城市id
     * @param trace      来源标识
     */
    public static PrivilegeInfoDialog newInstance(int reqCityId, String trace, ArrayList<AccessoryInfo> privileges) {
        PrivilegeInfoDialog fragment = new PrivilegeInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putInt("reqCityId", reqCityId);
        // The list is stored as a Serializable, so its AccessoryInfo elements must be serializable
        // for the arguments to be written out.
        bundle.putSerializable("privilegeList", privileges);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        listView = view.findViewById(R.id.list_privilege);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.trace = bundle.getString("trace");
            this.reqCityId = bundle.getInt("reqCityId");
            this.privileges = (ArrayList) bundle.getSerializable("privilegeList");
        }
        // With a null or empty list, no adapter is set and the list view stays blank.
        if (privileges != null && privileges.size() > 0) {
            listView.setAdapter(new PrivilegeAdapter());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privilege_info;
    }

    @Override
    public float getWidthRatio() {
        return 0.6f;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }


    /**
     * Passes privilegeId, src (the trace) and reqCityId as extras to PromotionActivity.
     */
    private void openPromotion(int promotionId) {
        Intent intent = new Intent(getContext(), PromotionActivity.class);
        intent.putExtra("privilegeId", promotionId);
        intent.putExtra("src", trace);
        intent.putExtra("reqCityId", reqCityId);
        startActivity(intent);
    }

    class PrivilegeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return privileges.size();
        }

        public AccessoryInfo getAccessory(int position) {
            return privileges.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getAccessory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its holder stored in the tag only when
            // no view is passed in; otherwise the holder is read back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_shop_privilege, null);
                holder.typeView = view.findViewById(R.id.tv_privilegeType);
                holder.nameView = view.findViewById(R.id.tv_privilegeName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final AccessoryInfo accessory = privileges.get(position);
            // The subtitle fills the type label and desc fills the name label.
            holder.typeView.setText(accessory.getSubtitle());
            holder.nameView.setText(accessory.getDesc());

            // The listener is replaced on every call, so a recycled row always acts on the
            // accessory at its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // A non-empty note is parsed as a URI and opened through an implicit intent.
                    // Any exception, such as no app handling it, is swallowed and the dialog still
                    // closes.
                    if (!TextUtils.isEmpty(accessory.getNote())) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(accessory.getNote()));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // With no note, the accessory's count serves as the promotion id.
                        openPromotion(accessory.getCount());
                    }
                    dismiss();
                }
            });
            return view;
        }

    }

    /**
     * Caches a row's two labels in its tag, so getView does not look them up again on recycled
     * rows.
     */
    class ViewHolder {
        TextView typeView;//权益标签
        TextView nameView;//权益名称
    }


}
