/*
 * Shows the accompany history list, loaded page by page from the server into a pull-to-refresh
 * IRecyclerView. newInstance stores a type and a source tag in the arguments; onActivityCreated
 * reads them back, wires the list and loads page 0. Refresh resets the page to 0 and load-more
 * raises it, and both call loadData. Its callbacks show or hide a loading dialog, replace or
 * append rows in HistoryAdapter and set the footer status. The adapter binds each entity to a row
 * and opens pages through DensityUtils, attaching the tag to the live-chat link.
 */
package com.health.liaoyu.app.ui.activity.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.AccompanyHistoryEntity;
import com.health.liaoyu.app.entity.response.AccompanyHistoryResp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity;
import com.health.liaoyu.new_liaoyu.fragment.BaseFragment;
import com.health.liaoyu.new_liaoyu.net.ApiClient;
import com.health.liaoyu.new_liaoyu.net.ResponseObserver;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AccompanyHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    IRecyclerView recyclerView;
    /**
     * Zero-based page index sent with each request. Load-more raises it and a failed request
     * lowers it again, so a retry asks for the same page.
     */
    public int page=0;

    private View rootView;
    private HistoryAdapter adapter;
    /**
     * Set from the arguments; loadData sends a request only for 1 or 2.
     */
    private int type = 1;
    /**
     * Taken from the list in initRecyclerView; it gates load-more and shows the loading, end or
     * error state.
     */
    private FavouriteLoadFooterView footerView;
    /**
     * At most one dialog is kept here, because showLoading dismisses the old one before creating
     * another.
     */
    private android.app.Dialog loadingDialog;

    private void showLoading(String tips) {
        // No dialog is created while the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Dismisses any dialog still showing, so overlapping requests do not stack dialogs or drop
        // the reference to one.
        hideLoading();
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), tips);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a second call does nothing.
            loadingDialog = null;
        }
    }
    /**
     * Fallback source tag used when no arguments are set; passed to bindSrcToUri for the live-chat
     * link.
     */
    private String tag = "accompanyHistory";
    public static AccompanyHistoryFragment newInstance(int type,String tag) {
        AccompanyHistoryFragment fragment=new AccompanyHistoryFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        // Stored under r, the same key that onActivityCreated reads back.
        bundle.putString("r",tag);
        fragment.setArguments(bundle);
        return fragment;
    }
    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        // The header height is 80 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), 80));
        header.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(header);
        // The cast requires the list to use a FavouriteLoadFooterView as its load-more footer; any
        // other footer type throws ClassCastException here.
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Created here, before loadData runs, because the success callbacks add rows to it.
        adapter=new HistoryAdapter();
        recyclerView.setIAdapter(adapter);
    }
    @Override
    public void onRefresh() {
        // Refresh always restarts at page 0, so the next success replaces the rows instead of
        // appending to them.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Fetches only when the footer allows it, and marks the footer as loading before the page
        // number is raised.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
            page++;
            loadData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, which runs before this method, so the lookup has a view
        // to search.
        recyclerView= ((IRecyclerView) rootView.findViewById(R.id.recycler_view));
        Bundle bundle=getArguments();
        if(bundle!=null){
            type=bundle.getInt("type");
            // Replaces the default tag, so a bundle without an r entry leaves tag null.
            tag=bundle.getString("r");
        }

        // The list is wired before loadData, because its callbacks use footerView, recyclerView
        // and adapter.
        initRecyclerView();
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no layout params derived from a container.
        rootView=inflater.inflate(R.layout.fragment_accompany_history,null);
        return rootView;
    }
    // type 1 loads my companion history, type 2 loads the history of those who accompanied me
    public void loadData(){
      // The page number is sent as a string with a fixed page size of 10; a type other than 1 or 2
      // sends nothing.
      if(type==1){
          new ApiClient()
                  .getApi()
                  .getAccompaniedMeHistory(""+page,"10")
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ResponseObserver<AccompanyHistoryResp>() {
                      @Override
                      public void onFailure(Throwable e) {
                          e.printStackTrace();
                          // Undoes the load-more increment so the next attempt requests the same
                          // page; page 0 is never lowered below zero.
                          if (page > 0) {
                              page--;
                          }
                          AccompanyHistoryFragment.this.hideLoading();
                          recyclerView.setRefreshing(false);
                          footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
                      }

                      @Override
                      public void onStart() {
                          // Runs before the request goes out and puts up the loading dialog, which
                          // both onFailure and onSuccess later dismiss.
                          AccompanyHistoryFragment.this.showLoading("");

                      }

                      @Override
                      public void onSuccess(AccompanyHistoryResp response) {
                          // The dialog is dismissed before the activity check, so it is not left
                          // showing after the fragment has gone away.
                          AccompanyHistoryFragment.this.hideLoading();
                          if (getActivity() == null || getActivity().isFinishing()) {
                              return;
                          }
                         if(response==null){
                             return;
                         }
                          // Stops the pull-to-refresh spinner whether this request was a refresh
                          // or a load-more.
                          recyclerView.setRefreshing(false);
                          if(adapter==null){
                              return;
                          }
                          // An empty page marks the end of the list; on page 0 it also clears the
                          // old rows.
                          if (response.getItems() != null && response.getItems().size() > 0) {
                              footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                              // Example: page 0 returns 10 rows and replaces the list; page 1
                              // returns 3 and the list holds 13; page 2 returns none, so the
                              // footer shows the end and the 13 rows stay.
                              if (page > 0) {
                                  adapter.addItems(response.getItems());
                              } else {
                                  adapter.replaceItems(response.getItems());
                              }
                          } else {
                              footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                              if (page == 0) {
                                  adapter.replaceItems(new ArrayList<>());
                              }
                          }
                      }
                  });
      }else if(type==2){
          // Same request and callbacks as the type 1 branch, including the page rollback on
          // failure and the replace-or-append rule on success.
          new ApiClient()
                  .getApi()
                  .getAccompaniedMeHistory(""+page,"10")
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ResponseObserver<AccompanyHistoryResp>() {
                      @Override
                      public void onFailure(Throwable e) {
                          e.printStackTrace();
                          if (page > 0) {
                              page--;
                          }
                          AccompanyHistoryFragment.this.hideLoading();
                          recyclerView.setRefreshing(false);
                          footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
                      }

                      @Override
                      public void onStart() {
                          AccompanyHistoryFragment.this.showLoading("");

                      }

                      @Override
                      public void onSuccess(AccompanyHistoryResp response) {
                          AccompanyHistoryFragment.this.hideLoading();
                          if (getActivity() == null || getActivity().isFinishing()) {
                              return;
                          }
                          if(response==null){
                              return;
                          }
                          recyclerView.setRefreshing(false);
                          if(adapter==null){
                              return;
                          }
                          if (response.getItems() != null && response.getItems().size() > 0) {
                              footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                              if (page > 0) {
                                  adapter.addItems(response.getItems());
                              } else {
                                  adapter.replaceItems(response.getItems());
                              }
                          } else {
                              footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                              if (page == 0) {
                                  adapter.replaceItems(new ArrayList<>());
                              }
                          }
                      }
                  });
      }
    }
    /**
     * Holds the row views, looked up once for each inflated list_item_accompany_history row.
     */
    class HistoryViewHolder extends IViewHolder {
        CircleImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        TextView durationView;
        TextView chargeTimeView;
        TextView finishedView;
        TextView subtitleView;
        TextView tipsView;
        ImageView liveIcon;
        HistoryViewHolder(View itemView) {
            super(itemView);
            avatarView=itemView.findViewById(R.id.avatar);
            nicknameView=itemView.findViewById(R.id.name);
            timeView=itemView.findViewById(R.id.at);
            subtitleView=itemView.findViewById(R.id.subtitle);
            durationView=itemView.findViewById(R.id.duration);
            chargeTimeView=itemView.findViewById(R.id.charge_time);
            finishedView=itemView.findViewById(R.id.finished_at);
            tipsView=itemView.findViewById(R.id.tips);
            liveIcon=itemView.findViewById(R.id.live_icon);
        }
    }
    /**
     * Inner class, so it can reach the fragment's activity, type and tag.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        /**
         * Rows currently shown; replaceItems and addItems change the list and then refresh the
         * whole view.
         */
        private ArrayList<AccompanyHistoryEntity> items=new ArrayList<>();

        /**
         * Turns seconds into mm:ss with each part padded to two digits. 125 gives 02:05, and
         * minutes are not capped, so 3725 gives 62:05.
         */
        private String formatDuration(int timeLength) {
            StringBuilder sb=new StringBuilder();
            int minute=timeLength/60;
            int second=timeLength%60;
            if(minute<10){
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
            if(second<10){
                sb.append("0");
            }
            sb.append(second);
            return sb.toString();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; each call makes a new row view for a new holder.
            return new HistoryViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_accompany_history,null));
        }

        private boolean onItemLongClick(View view) {
            // The delete prompt appears only for types other than 2 and only while the activity is
            // alive; returning true consumes the long press in every case.
            if (getActivity() != null && !getActivity().isFinishing()
                    && AccompanyHistoryFragment.this.type != 2) {
                DialogUtils.showConfirmDialog(getActivity(), "提示", "是否删除", "删除", index -> {
                }, "取消", null);
            }
            return true;
        }

        private void onAvatarClick(AccompanyHistoryEntity entity, View view) {
            // Opens the user's detail page by uid, so entity.getUser() must not be null here.
            NewTalentDetailActivity.navigator.startPage(getActivity(), entity.getUser().getUid(), null);
        }

        private void onItemClick(AccompanyHistoryEntity entity, View view) {
            // Rows without a uri do nothing when tapped.
            if (!TextUtils.isEmpty(entity.getUri())){
                DensityUtils.openUri(getActivity(),entity.getUri());
            }
        }
        public void replaceItems(ArrayList<AccompanyHistoryEntity> items){
            // Clears and then copies, so the adapter keeps its own list and later changes to the
            // caller's list do not show up.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        public void addItems(ArrayList<AccompanyHistoryEntity> items){
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // Every bind resets text, images, visibility and listeners, because a recycled holder
            // still carries the previous row's values.
            AccompanyHistoryEntity entity=items.get(position);
            com.bumptech.glide.Glide.with(getActivity()).load(entity.getUser().getAvatar()).centerCrop().into(holder.avatarView);
            holder.nicknameView.setText(entity.getUser().getNickname());
            holder.timeView.setText(entity.getFinished_at());
            // Any icon value other than "live", or no button at all, shows the message icon.
            if(entity.getAppButtonLiveBean()!=null && "live".equals(entity.getAppButtonLiveBean().getIcon())){
                holder.liveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_chat));
            }else{
                holder.liveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_msg));
            }
            // The button is read at click time. With no button or an empty uri the tap does
            // nothing; otherwise the fragment's tag is bound into the uri before it is opened.
            holder.liveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.getAppButtonLiveBean()==null || TextUtils.isEmpty(entity.getAppButtonLiveBean().getUri())){
                        return;
                    }
                    DensityUtils.openUri(getActivity(), DensityUtils.bindSrcToUri(entity.getAppButtonLiveBean().getUri(),tag));
                }
            });
            StringBuilder subtitleBuilder=new StringBuilder();
            holder.subtitleView.setText(subtitleBuilder.toString());
            holder.subtitleView.setVisibility(subtitleBuilder.length() > 0 ? View.VISIBLE : View.GONE);
            holder.durationView.setText(formatDuration(entity.getTime_length()));
            // Tips are shown only when present and non-empty; both null and empty hide the view.
            if(entity.getTips()!=null) {
                holder.tipsView.setVisibility(entity.getTips().length() > 0 ? View.VISIBLE : View.GONE);
                holder.tipsView.setText(entity.getTips());
            }else{
                holder.tipsView.setVisibility(View.GONE);

            }
            holder.chargeTimeView.setText(formatDuration(entity.getCharge_time_length()));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The colour is set on every bind so a recycled row starts from the same state.
            holder.finishedView.setTextColor(getResources().getColor(R.color.c_333333));
                holder.finishedView.setText(entity.getFinished_at());
            // The lambdas capture this row's entity, so each click acts on the row that was bound.
            holder.itemView.setOnClickListener(view -> onItemClick(entity, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(view));
            holder.avatarView.setOnClickListener(view -> onAvatarClick(entity, view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
