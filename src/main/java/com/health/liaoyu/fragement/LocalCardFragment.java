/*
 * Shows a paged grid of greeting cards fetched from BirthdayApi. Tapping a card downloads its
 * front picture, and then its back picture if it has one, into a private cache folder, and opens
 * CreateCardActivity with the local paths. The scroll listener requests the next page using
 * pageIndex once the last row shows and no request is pending. The adapter, the download callbacks
 * and the click listener all read and write per-position state kept by grid index in itemStates,
 * downloadTasks and filePaths. A broadcast receiver registered in onActivityCreated is
 * unregistered either when its broadcast arrives or in onDestroy, whichever comes first.
 */
package com.health.liaoyu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.health.liaoyu.CreateCardActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.entity.CardEntity;
import com.health.liaoyu.entity.CardListEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class LocalCardFragment extends BaseFragment {
    /**
     * Cache folder in the app's private files directory, built once when the class is first
     * loaded. The download tasks write here and findCachedFile reads here, so files saved by one
     * are found by the other.
     */
    private static final String cardDirPath = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/Card/";

    private GridView gridView;
    private View rootView;

    private CardAdapter cardAdapter;
    private CardFinishReceiver receiver;

    // Item states: not downloaded, downloading, downloaded
    private final int stateIdle = 0;
    private final int stateDownloading = 1;
    private final int stateDone = 2;

    /**
     * Page name reported to MobclickAgent when the fragment pauses.
     */
    String pageName = "CardActivity";


    /**
     * All three per-position structures are indexed by a card's place in this list; pages are only
     * ever appended, so a position keeps meaning the same card.
     */
    private ArrayList<CardEntity> cards;
    /**
     * One of stateIdle, stateDownloading or stateDone per position; getView and onClick read it by
     * position, so it must have an entry for every card.
     */
    private ArrayList<Integer> itemStates;
    /**
     * Holds the last task started for a position; the back download replaces the front one under
     * the same key.
     */
    private SparseArray<DownloadTask> downloadTasks;
    // Per position: key 1 holds the front picture path, key 2 the back picture path
    private SparseArray<SparseArray<String>> filePaths;

    /**
     * loadingMore blocks a second page request while one is in flight, and hasMore turns false
     * once a page comes back empty or null.
     */
    private boolean loadingMore;
    private boolean hasMore;
    /**
     * Next page to request; it starts at 0 to match the first getCardList(0, 20) call and grows by
     * one per non-empty page.
     */
    private int pageIndex;
    /**
     * Keeps the scroll listener quiet until the first page lands, because onScroll on an empty
     * grid reports 0 + 0 == 0 and would otherwise fire a second request at once.
     */
    private boolean firstLoad;

    public LocalCardFragment() {
        cards = new ArrayList<CardEntity>();
        itemStates = new ArrayList<Integer>();
        downloadTasks = new SparseArray<DownloadTask>();
        filePaths = new SparseArray<SparseArray<String>>();
        loadingMore = false;
        hasMore = true;
        pageIndex = 0;
        firstLoad = true;
    }

    /**
     * Shared by the first load and every later page; resetting loadingMore and firstLoad on
     * success re-arms the scroll listener.
     */
    ApiCallback<CardListEntity> cardListCallback = new ApiCallback<CardListEntity>() {
        @Override
        public void onStart() {
            showLoading("请稍候...");
        }

        @Override
        public void onSuccess(int code, CardListEntity cardListEntity) {
            loadingMore = false;
            firstLoad = false;
            dismissLoading();
            // A null body or null list ends paging and shows a toast.
            if (cardListEntity == null || cardListEntity.getCards() == null) {
                showToast("出了点问题");
                hasMore = false;
            } else {
                // An empty page ends paging without moving pageIndex.
                if (cardListEntity.getCards().size() == 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    pageIndex++;
                    cards.addAll(cardListEntity.getCards());
                    cardAdapter.notifyDataSetChanged();
                    // Appends one idle entry for every card now in the list, not just the new
                    // page: after pages of 20 and 20 there are 20 + 40 = 60 entries for 40 cards,
                    // and only the first cards.size() are read.
                    for (int i = 0; i < cards.size(); i++) {
                        itemStates.add(0);
                    }
                }
            }
        }

        @Override
        public void onError(BirthdayPlusException ex) {
            // Failure clears loadingMore but leaves hasMore and firstLoad alone. A failed later
            // page is retried on the next scroll, but a failed first page leaves firstLoad true,
            // so the listener never requests again.
            dismissLoading();
            loadingMore = false;
            showToast(ex.getMessage());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.card_layout, null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Without a network, gridView, cardAdapter and receiver are never set up; receiver stays
        // null, which unregisterCardReceiver tolerates in onDestroy.
        if (!BirthdayApi.isNetworkAvailable(getActivity())) {
            showToast("没有网络，精美的贺卡看不了哦");
            return;
        }
        // Source tag logged with every card click; it is null when the hosting intent has no
        // "from" extra.
        fromSource = getActivity().getIntent().getStringExtra("from");
        gridView = (GridView) rootView.findViewById(R.id.card_grid);
        cardAdapter = new CardAdapter();
        gridView.setAdapter(cardAdapter);
        BirthdayApi.getCardList(0, 20, cardListCallback);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True once the last adapter item is on screen; for example, 20 items with the
                // first visible at 12 and 8 visible gives 12 + 8 = 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!loadingMore && hasMore && !firstLoad) {
                        loadingMore = true;
                        BirthdayApi.getCardList(pageIndex, 20, cardListCallback);
                    }
                }
            }
        });

        receiver = new CardFinishReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter("com.card.finish"));


    }


    /**
     * Needs filePaths to hold the position's map, which a finished front download or getView's
     * cache lookup puts there. Key 1 is always passed; key 2 is passed only when the card has a
     * back url. It does nothing once the fragment is detached.
     */
    public void startCreateCard(CardEntity item, int position) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("item", item);
        intent.putExtra("front_pic", filePaths.get(position).get(1));
        intent.putExtra("picUrl", item.getFrontUrl());
        StatisticsAgent.onEvent(getActivity(), "card", item.getId() + "");
        if (!TextUtils.isEmpty(item.getBackUrl())) {
            intent.putExtra("back_pic", filePaths.get(position).get(2));
        }
        startActivity(intent);
    }


    /**
     * Saves the front picture in cardDirPath named after the url's hashCode, the name
     * findCachedFile looks for. The holder may be rebound to another row while this runs, so every
     * view update first checks holder.position == position, while itemStates is updated
     * regardless.
     */
    public void downloadFront(final CardViewHolder holder, final int position, final CardEntity item) {
        DownloadTask downloadTask = new DownloadTask(item.getFrontUrl(), cardDirPath, item.getFrontUrl().hashCode() + "", new DownloadTask.DownloadCallback() {
            @Override
            public void onProgress(long receivedLen, long totalLen) {
                int value;
                // With a back picture the front only fills the first half of the bar
                if (TextUtils.isEmpty(item.getBackUrl())) {
                    // For example, 300 of 600 bytes gives 50 with no back picture and 25 with one;
                    // the back download fills the second half.
                    value = (int) (receivedLen * 100 / totalLen);
                } else {
                    value = (int) (receivedLen * 50 / totalLen);
                }
                if (holder.position == position) {
                    holder.progressBar.setProgress(value);
                }
            }

            @Override
            public void onStart() {
                holder.progressBar.setMax(100);
                itemStates.set(position, stateDownloading);
                if (holder.position == position) {
                    updateItemState(stateDownloading, holder);
                }
            }

            @Override
            public void onComplete(File file) {
                // Starts a fresh path map for this position; downloadBack later adds key 2 to this
                // same map.
                SparseArray<String> paths = new SparseArray<String>();
                paths.put(1, file.getAbsolutePath());
                filePaths.put(position, paths);
                // With a back url, the state stays downloading and the editor opens only after the
                // back picture finishes.
                if (!TextUtils.isEmpty(item.getBackUrl())) {
                    downloadBack(holder, position, item);
                } else {
                    itemStates.set(position, stateDone);
                    if (holder.position == position) {
                        updateItemState(stateDone, holder);
                    }
                    startCreateCard(item, position);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // Error and cancel both return the row to idle, so the next click restarts from
                // the front picture.
                itemStates.set(position, stateIdle);
                if (holder.position == position) {
                    updateItemState(stateIdle, holder);
                }
            }

            @Override
            public void onCancelled() {
                itemStates.set(position, stateIdle);
                if (holder.position == position) {
                    holder.progressBar.setProgress(0);
                    updateItemState(stateIdle, holder);
                }
            }
        });
        // Stored by position before starting, replacing any earlier task for that position.
        downloadTasks.put(position, downloadTask);
        downloadTask.execute();
    }


    /**
     * Started only from the front download's onComplete, so filePaths already holds this
     * position's map when it finishes.
     */
    public void downloadBack(final CardViewHolder holder, final int position, final CardEntity item) {
        DownloadTask downloadTask = new DownloadTask(item.getBackUrl(), cardDirPath, item.getBackUrl().hashCode() + "", new DownloadTask.DownloadCallback() {
            @Override
            public void onProgress(long receivedLen, long totalLen) {
                // Maps progress into 50..100; for example, 150 of 600 bytes gives 12 + 50 = 62.
                int value = (int) (receivedLen * 50 / totalLen + 50);
                if (holder.position == position) {
                    holder.progressBar.setProgress(value);
                }
            }

            @Override
            public void onStart() {
                // The row already shows the downloading layout from the front step, so only the
                // state is set here.
                holder.progressBar.setMax(100);
                itemStates.set(position, stateDownloading);
            }

            @Override
            public void onComplete(File file) {
                itemStates.set(position, stateDone);
                if (holder.position == position) {
                    updateItemState(stateDone, holder);
                }
                // Reuses the map made in the front's onComplete and adds the back path as key 2.
                SparseArray<String> paths = filePaths.get(position);
                paths.put(2, file.getAbsolutePath());
                filePaths.put(position, paths);
                startCreateCard(item, position);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                itemStates.set(position, stateIdle);
                if (holder.position == position) {
                    updateItemState(stateIdle, holder);
                }
            }

            @Override
            public void onCancelled() {
                itemStates.set(position, stateIdle);
                if (holder.position == position) {
                    holder.progressBar.setProgress(0);
                    updateItemState(stateIdle, holder);
                }
            }
        });
        downloadTasks.put(position, downloadTask);
        downloadTask.execute();
    }


    /**
     * Only switches which views are visible; the bar's value is left to the download callbacks,
     * and an unknown state changes nothing.
     */
    public void updateItemState(int state, CardViewHolder holder) {
        switch (state) {
            case stateIdle:
                holder.progressContainer.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case stateDownloading:
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case stateDone:
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Reads cards directly, and item ids are just positions.
     */
    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their holder through the view tag. holder.position is rewritten on
         * each bind, which is how a running download tells whether the row still shows its card.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.card_item, null);
                holder = new CardViewHolder();
                holder.progressContainer = (LinearLayout) convertView.findViewById(R.id.pro_bg);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.picView = (ImageView) convertView.findViewById(R.id.pic);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.down);
                holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            holder.position = position;
            CardEntity item = cards.get(position);
            Glide.with(LocalCardFragment.this).load(item.getThumbUrl()).placeholder(R.drawable.default_img).into(holder.picView);
            // Cache check on every bind: a card counts as done when its front file exists and
            // either it has no back url or its back file exists too. filePaths is then refilled,
            // so a click opens the editor without downloading.
            String frontPath = findCachedFile(item.getFrontUrl());
            String backPath = findCachedFile(item.getBackUrl());
            if (frontPath != null) {
                if (TextUtils.isEmpty(item.getBackUrl())) {
                    itemStates.set(position, stateDone);
                    SparseArray<String> paths = new SparseArray<String>();
                    paths.put(1, frontPath);
                    // The back path is stored even without a back url; startCreateCard reads key 2
                    // only when the back url is non-empty.
                    paths.put(2, backPath);
                    filePaths.put(position, paths);
                } else {
                    if (backPath != null) {
                        itemStates.set(position, stateDone);
                        SparseArray<String> paths = new SparseArray<String>();
                        paths.put(1, frontPath);
                        paths.put(2, backPath);
                        filePaths.put(position, paths);
                    }
                }
            }
            // A cached card found above overrides the stored state; otherwise the stored state is
            // shown.
            int state = itemStates.get(position);
            updateItemState(state, holder);
            // A new listener per bind captures this position and holder.
            holder.itemLayout.setOnClickListener(new ItemClickListener(position, holder, item));
            return convertView;
        }

        class ItemClickListener implements View.OnClickListener {
            private int position;
            private CardViewHolder holder;
            private CardEntity entity;

            public ItemClickListener(int position, CardViewHolder holder, CardEntity entity) {
                this.position = position;
                this.holder = holder;
                this.entity = entity;
            }

            @Override
            public void onClick(View v) {
                userClicked = true;
                CommonUtils.logEvent(getActivity(), "birth_card", fromSource, "carddown");
                // Idle starts the front download, downloading shows a wait toast, and done reopens
                // the editor with the stored paths.
                int state = itemStates.get(position);
                if (state == stateIdle) {
                    // Set before the task's onStart, so a quick second click gets the toast
                    // instead of starting another download.
                    itemStates.set(position, stateDownloading);
                    updateItemState(state, holder);
                    downloadFront(holder, position, entity);
                    StatisticsAgent.onEvent(getActivity(), "card2", entity.getId() + "");
                } else if (state == stateDownloading) {
                    showToast("不要急，正在制作贺卡，^_^");
                } else {
                    startCreateCard(entity, position);
                }

            }
        }

    }

    // Cached files are named after the hash code of their url
    public String findCachedFile(String url) {
        // Returns null when the folder doesn't exist yet or url is null. Otherwise it scans the
        // folder and returns the first file whose name equals the url's hashCode in decimal.
        // getView runs this twice per bind.
        File f = new File(cardDirPath);
        if (!f.exists() || url == null) {
            return null;
        }

        File[] fl = f.listFiles();
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].getName().equals(String.valueOf(url.hashCode()))) {
                return fl[i].getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * position is the grid index last bound to this row, written in getView and compared by the
     * download callbacks.
     */
    class CardViewHolder {
        LinearLayout progressContainer;
        ProgressBar progressBar;
        ImageView picView;
        ImageView downloadIcon;
        FrameLayout itemLayout;
        int position;
    }

    /**
     * On the "com.card.finish" broadcast the fragment only stops listening.
     */
    class CardFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.card.finish")) {
                unregisterCardReceiver();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Does nothing if the broadcast already unregistered, since unregisterCardReceiver nulls
        // receiver after the first call.
        unregisterCardReceiver();

    }

    private void unregisterCardReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private boolean userClicked = false;
    /**
     * Empty until onActivityCreated replaces it with the intent's "from" extra.
     */
    private String fromSource = "";

}
