/*
 * Shows a paged, pull-to-refresh list of chat history records, fetching 10 records per page from
 * one of two API calls chosen by the "type" argument. newInstance stores the type and source in
 * the arguments, and onActivityCreated reads them back, builds the list and requests page 0. A
 * refresh resets pageIndex to 0 and a load-more increments it; the one shared callback then
 * replaces or appends rows depending on pageIndex and sets the footer status. Tapping a row opens
 * its web page, tapping the avatar opens the user's homepage, and a long press offers deletion
 * unless the type is 2; a successful delete reloads from page 0.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.ChatHistoryResponse;
import com.health.liaoyu.app.entity.response.HistoryItem;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The fragment is its own refresh and load-more listener, so the list's pull header and footer
 * call straight into onRefresh and onLoadMore.
 */
public class AccompanyHistoryFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.list_history)
    IRecyclerView listHistory;

    /**
     * A value of 1 requests getAccompanyHistory and 2 requests getAccompaniedHistory, which also
     * turns off delete on long press; any other value makes loadData send no request.
     */
    private int historyType = 1;
    /**
     * Zero-based page number sent with every request, and read again by the callback to choose
     * between replacing and appending rows, so it must be set before loadData runs.
     */
    private int pageIndex = 0;
    private String source = "accompanyHistory";
    private FavouriteLoadFooterView loadMoreFooter;
    private HistoryAdapter adapter;

    /**
     * One callback serves every page request, so it depends on pageIndex still holding the page
     * that was asked for when the response arrives.
     */
    private ApiCallback<ChatHistoryResponse> callback = new ApiCallback<ChatHistoryResponse>() {
        @Override
        public void onStart() {
            showLoading("");
        }

        @Override
        public void onSuccess(int code, ChatHistoryResponse data) {
            dismissLoading();
            // A response that arrives after the activity is gone or finishing is dropped, and so
            // is a null body, leaving the list and footer unchanged.
            if (getActivity() != null && !getActivity().isFinishing() && data != null) {
                listHistory.setRefreshing(false);
                if (adapter != null) {
                    // An empty page means there is no more data, so the footer is set to THE_END.
                    // On a refresh an empty page clears the old rows.
                    if (data.getItems().size() > 0) {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                        // pageIndex 0 comes from the first load or a refresh and replaces the
                        // rows, while a higher index comes from load-more and adds them at the
                        // end.
                        if (pageIndex > 0) {
                            adapter.appendItems(data.getItems());
                        } else {
                            adapter.setItems(data.getItems());
                        }
                    } else {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                        if (pageIndex == 0) {
                            adapter.setItems(data.getItems());
                        }
                    }
                }
            }
        }

        @Override
        public void onError(BirthdayPlusException ex) {
            dismissLoading();
            // The refresh spinner is stopped on failure too, or a failed pull-to-refresh would
            // keep spinning.
            listHistory.setRefreshing(false);
            // pageIndex is rolled back so the next load-more asks for the failed page again.
            if (pageIndex > 0) {
                pageIndex--;
            }
            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
        }
    };

    /**
     * The "type" and "r" keys must match the ones read in onActivityCreated.
     */
    public static AccompanyHistoryFragment newInstance(int type, String source) {
        AccompanyHistoryFragment fragment = new AccompanyHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("r", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accompany_history, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments the defaults stay, but if arguments exist without "r", getString
        // returns null and replaces the default source.
        Bundle args = getArguments();
        if (args != null) {
            historyType = args.getInt("type");
            source = args.getString("r");
        }
        // initList must run first because the callback uses adapter and loadMoreFooter, which
        // initList creates.
        initList();
        loadData();
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listHistory.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(getActivity(),80)));
        listHistory.setRefreshHeaderView(headerView);
        // The cast needs the list's load-more footer to be a FavouriteLoadFooterView, or it throws
        // ClassCastException here.
        loadMoreFooter = (FavouriteLoadFooterView) listHistory.getLoadMoreFooterView();
        listHistory.setOnRefreshListener(this);
        listHistory.setOnLoadMoreListener(this);
        adapter = new HistoryAdapter();
        listHistory.setIAdapter(adapter);
    }

    /**
     * The page size is fixed at 10.
     */
    private void loadData(){
        switch (historyType){
            case 1:
                LiaoyuApi.getAccompanyHistory(pageIndex, 10, callback);
                break;
            case 2:
                LiaoyuApi.getAccompaniedHistory(pageIndex, 10, callback);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Setting page 0 tells the callback to replace all rows instead of appending.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The footer's status decides whether another page may be requested, and pageIndex only
        // advances when it allows one.
        if (loadMoreFooter.canLoadMore()) {
            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            pageIndex++;
            loadData();
        }
    }

    /**
     * The adapter keeps its own list and copies incoming pages into it, so later changes to a
     * response's list do not reach the rows.
     */
    class HistoryAdapter extends RecyclerView.Adapter<ItemHolder> {

        private ArrayList<HistoryItem> items = new ArrayList<>();

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_accompany_history, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            HistoryItem item = items.get(position);
            // The avatar is loaded and center-cropped by Glide into the circular image view.
            Glide.with(getActivity()).load(item.getUser().getAvatar())
                    .centerCrop().into(holder.avatar);
            holder.nameText.setText(item.getUser().getNickname());
            holder.subtitleText.setText(item.getSubtitle());

            StringBuilder tags = new StringBuilder();
            holder.tagsText.setText(tags.toString());
            int tagsVisibility = tags.length() > 0 ? View.VISIBLE : View.GONE;
            holder.tagsText.setVisibility(tagsVisibility);
            VdsAgent.onSetViewVisibility(holder.tagsText, tagsVisibility);

            // timeText shows the record's duration and durationText its charge duration, both
            // through formatDuration as mm:ss.
            holder.timeText.setText(formatDuration(item.getDuration()));

            // A null or empty remark hides the remark view, so a recycled row never shows an older
            // remark.
            if (item.getRemark() != null) {
                int remarkVisibility = item.getRemark().length() > 0 ? View.VISIBLE : View.GONE;
                holder.remarkText.setVisibility(remarkVisibility);
                VdsAgent.onSetViewVisibility(holder.remarkText, remarkVisibility);
                holder.remarkText.setText(item.getRemark());
            }else {
                holder.remarkText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.remarkText, View.GONE);
            }
            holder.durationText.setText(formatDuration(item.getChargeDuration()));
            // Both the label and its color are set on each bind, so a recycled holder cannot keep
            // the other state.
            if (item.isEvaluated()) {
                holder.markText.setText("已评价");
                holder.markText.setTextColor(getResources().getColor(R.color.grey_main));
            } else {
                holder.markText.setText("未评价");
                holder.markText.setTextColor(getResources().getColor(R.color.dark_light));
            }

            // Listeners are set again on every bind so that a recycled holder acts on the item now
            // shown.
            holder.itemView.setOnClickListener(view -> openUrl(item, view));
            holder.itemView.setOnLongClickListener(view -> confirmDelete(item, view));
            holder.avatar.setOnClickListener(view -> openHomepage(item, view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Clears and copies, so an empty list leaves the screen empty.
         */
        public void setItems(ArrayList<HistoryItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void appendItems(ArrayList<HistoryItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        private void openUrl(HistoryItem item, View view) {
            VdsAgent.lambdaOnClick(view);
            // A null or empty url makes the tap do nothing.
            if (!TextUtils.isEmpty(item.getUrl())) {
                CommonUtils.startWebActivity(getActivity(), item.getUrl());
            }
        }

        private void openHomepage(HistoryItem item, View view) {
            VdsAgent.lambdaOnClick(view);
            Intent intent = new Intent(getActivity(), HomepageActivity.class);
            intent.putExtra("r", source);
            // The uid is passed as a String extra, not a number.
            intent.putExtra("uid", String.valueOf(item.getUser().getUid()));
            startActivity(intent);
        }

        /**
         * Returns true even when no dialog is shown, so the long press is always consumed and no
         * tap click follows it.
         */
        private boolean confirmDelete(HistoryItem item, View v) {
           if (getActivity() != null && !getActivity().isFinishing() && historyType != 2) {
                DialogUtils.showConfirmDialog(getActivity(), "提示", "是否删除",
                        "删除", index -> {
                            deleteRecord(item, index);
                        },
                        "取消", null);
           }
           return true;
        }

        private void deleteRecord(HistoryItem item, int index) {
            // A status of "0" reloads the list from page 0, and any non-empty message is shown as
            // a toast whatever the status.
            LiaoyuApi.deleteChatRecord(item.getId(), new ApiCallback<ResponseData>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, ResponseData data) {
                    if (getActivity() != null && !getActivity().isFinishing() && data != null) {
                        if (data.get("status").equals("0")) {
                            onRefresh();
                        }
                        if (!TextUtils.isEmpty(data.get("message"))) {
                            showToast(data.get("message"));
                        }
                    }
                }

                @Override
                public void onError(BirthdayPlusException ex) {

                }
            });
        }

        /**
         * Splits seconds into minutes and seconds, padding each below 10 with a zero: 125 gives 2
         * and 5, so "02:05". Minutes are not folded into hours, so 3725 gives "62:05".
         */
        private String formatDuration(int duration) {
            StringBuilder builder = new StringBuilder();
            int min = duration / 60;
            int second = duration % 60;
            if (min < 10) {
                builder.append("0");
            }
            builder.append(min);
            builder.append(":");
            if (second < 10) {
                builder.append("0");
            }
            builder.append(second);
            return builder.toString();
        }
    }

    /**
     * Looks up each row's views once when the holder is created; subtitleText is bound to the
     * tv_city view.
     */
    class ItemHolder extends IViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView subtitleText;
        TextView tagsText;
        TextView timeText;
        TextView durationText;
        TextView markText;
        TextView remarkText;
        ItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.health.liaoyu.R.id.avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            subtitleText = itemView.findViewById(R.id.tv_city);
            tagsText = itemView.findViewById(R.id.tv_tags);
            timeText = itemView.findViewById(R.id.tv_time);
            durationText = itemView.findViewById(R.id.tv_charge_time_length);
            markText = itemView.findViewById(R.id.tv_mark);
            remarkText = itemView.findViewById(R.id.tv_remark);
        }
    }
}
