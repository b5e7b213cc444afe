/*
 * Binds the layout's views with ButterKnife, then checks expert state once the activity is created
 * and again on each refresh call. The result goes to the listener given to newInstance or, if
 * there is none, to a parent fragment that implements ExpertStateListener. A failed request tells
 * the listener nothing.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.GrabInfoResp;
import com.health.liaoyu.entity.CertificationEntity;

/**
 * "My Q&A" tab of the Xinyu home: on each refresh it asks the server whether the user answers as
 * an expert and tells the home page through its {@link ExpertStateListener}.
 */
public class XinYuMyQAFragment extends BaseFragment {

    public interface ExpertStateListener {
        void onExpertReady();

        void onNonExpert();
    }

    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.floatingIcon)
    ImageView floatingImg;
    @BindView(R.id.iv_recurit_close)
    ImageView ivRecuritClose;
    @BindView(R.id.bottomLayout)
    RelativeLayout rlBottomLayout;
    @BindView(R.id.selectAll)
    CheckBox checkBoxSelectAll;
    @BindView(R.id.cancel)
    TextView tvCancel;
    @BindView(R.id.delete)
    TextView tvDelete;

    /**
     * Held only in this field, so it is lost when the fragment is recreated; onActivityCreated
     * then falls back to the parent fragment.
     */
    private ExpertStateListener listener;

    public static XinYuMyQAFragment newInstance(ExpertStateListener listener) {
        XinYuMyQAFragment fragment = new XinYuMyQAFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xinyu_my_qa, container, false);
        // Must run before any bound field is read, because those fields stay null until then.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A listener passed to newInstance takes precedence over the parent fragment.
        if (listener == null && getParentFragment() instanceof ExpertStateListener) {
            listener = (ExpertStateListener) getParentFragment();
        }
        refresh();
    }

    public void refresh() {
        // When offline, refresh returns at once and the listener is not called.
        if (!isNetworkAvailable()) {
            return;
        }
        BirthdayApi.fetchGrabInfo(new ApiCallback<GrabInfoResp>() {
            @Override
            public void onSuccess(int code, GrabInfoResp resp) {
                // Drops the answer when the activity is gone or finishing, because the listener
                // acts on the home page.
                if (getActivity() == null || getActivity().isFinishing() || resp == null || listener == null) {
                    return;
                }
                CertificationEntity certification = resp.getCertification();
                // Both checks must pass. Role "expert" with one or more certification items calls
                // onExpertReady; role "expert" with no items, or any other role, calls
                // onNonExpert.
                if ("expert".equals(resp.getRole()) && certification != null && certification.getItems().size() > 0) {
                    listener.onExpertReady();
                } else {
                    listener.onNonExpert();
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
            }
        });
    }
}
