/*
 * Fragment form of the paged list screen. onCreateView inflates the shared list layout and wires
 * the recycler view, refresh header, footers and reload button, calling the subclass's
 * createAdapter. Pull-to-refresh and scrolling to the end call the subclass's refresh and
 * loadMore. The fragment also holds at most one loading dialog and offers subclasses a toast
 * helper and a connectivity check.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.new_liaoyu.fragment.BaseFragment;
import com.health.liaoyu.new_liaoyu.utils.ToastUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

public abstract class CommonListTabLayoutFragment extends BaseFragment
        implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {

    /**
     * Work that dispatchData runs for the caller.
     */
    public interface DataCallback {
        void getData();
    }

    public IRecyclerView recyclerView;
    private View errorView;
    private View loadMoreView;

    private View rootView;

    /**
     * Every view field is set here, so the footer and list helpers work only after onCreateView
     * has returned.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.list_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        RelativeLayout refreshHeader = new FavouriteRefreshHeaderView(getActivity());
        refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(refreshHeader);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        recyclerView.setIAdapter(createAdapter());
        ImageView backButton = rootView.findViewById(R.id.backButton);
        TextView titleView = rootView.findViewById(R.id.page_title);
        TextView customView = rootView.findViewById(R.id.titleCustomView);
        errorView = rootView.findViewById(R.id.error_view);
        loadMoreView = rootView.findViewById(R.id.load_more_view);

        errorView.setOnClickListener(this);
        loadMoreView.setOnClickListener(this);

        View reloadButton = rootView.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Runs the callback at once on the caller's thread; a null callback throws
     * NullPointerException.
     */
    public void dispatchData(DataCallback callback) {
        callback.getData();
    }

    public void setLoadMoreVisible(boolean isVisible) {
        if (isVisible) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    public void setErrorVisible(boolean isVisible) {
        if (isVisible) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_common_list_layout, null);
        initRecyclerView();
        return rootView;
    }

    public abstract RecyclerView.Adapter createAdapter();

    // The list's refresh and load-more callbacks run the subclass's refresh and loadMore.
    public abstract void refresh();

    public abstract void loadMore();

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    // Loading dialog, message and network check of the list screens built on this fragment.
    private Dialog loadingDialog;

    /**
     * Any dialog already showing is dismissed first, so only one is held. When the fragment has no
     * activity or the activity is finishing, nothing is shown.
     */
    public void showLoading(String msg) {
        hideLoading();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showMessage(String msg) {
        // Goes through getActivity(), so it relies on the fragment being attached.
        ToastUtils.INSTANCE.show(getActivity(), msg);
    }

    /**
     * Returns false when the fragment has no activity, the connectivity service is unavailable,
     * there is no active network, or that network is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = getActivity() == null ? null
                : (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {

    }
}
