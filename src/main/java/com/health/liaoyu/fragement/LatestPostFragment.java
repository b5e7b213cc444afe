/*
 * Shows a paged feed of latest posts in an IRecyclerView with pull-to-refresh and load-more, a
 * header listing locally stored forums, and a grid of post-type tabs. lastId is the paging cursor:
 * empty means the first page, and each non-empty page advances it to the last post's id. Switching
 * tabs saves the first visible position under the old type, resets the cursor and reloads. When
 * the new type's first page arrives, scrollTo restores that type's saved position, finishing in
 * onScrolled if the target was not yet laid out. A floating top button shows on forward scrolls
 * and jumps back to the top.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.ForumListAdapter;
import com.health.liaoyu.adapter.LotListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.PostResp;
import com.health.liaoyu.api.PostTypeResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.PostItem;
import com.health.liaoyu.entity.ForumTabItem;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class LatestPostFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.gv_type)
    GridView gvType;
    @BindView(R.id.recycle_pdts)
    IRecyclerView recyclerView;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;

    /**
     * Inflated separately in onCreateView and added to the list as a header in initView.
     */
    MyListView noticeList;
    View noticeView;

    /**
     * Selected post type; it is sent with every request and is the key into scrollPositions.
     */
    private int typeId = 0;
    /**
     * Paging cursor; an empty string requests the first page.
     */
    private String lastId = "";
    private final int pageSize = 10;
    LotListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when the target lay below the visible range, so onScrolled must finish aligning it.
     */
    private boolean pendingScroll = false;
    private int scrollTarget;
    /**
     * Maps each type id to the first visible position it had when the user last left that tab.
     */
    private HashMap<Integer, Integer> scrollPositions = new HashMap<>();

    public static LatestPostFragment newInstance() {
        LatestPostFragment fragment = new LatestPostFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_post_layout, null);
        ButterKnife.bind(this, view);
        // Must be inflated here, before initView runs, because initView adds it as a header.
        noticeView = inflater.inflate(R.layout.community_notice_layout, null);
        noticeList = (MyListView) noticeView.findViewById(R.id.list_fail);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * For example, with rows 3 to 8 visible: target 2 jumps directly, and target 5 scrolls by the
     * top offset of child 2 so that it lands at the top. Target 12 first jumps so the row gets
     * laid out, then is aligned on the next scroll callback.
     */
    private void scrollTo(int position) {
        scrollTarget = position;
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (position <= firstPos) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastPos) {
            // Children are ordered from the first visible row, so position - firstPos is the child
            // index.
            int top = recyclerView.getChildAt(position - firstPos).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // Header height is 80dp converted to pixels for the current screen density.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new LotListAdapter(getActivity(), LotListAdapter.TYPE_LATEST);
        adapter.setVideoTag("video_play_all");
        recyclerView.setIAdapter(adapter);

        recyclerView.addHeaderView(noticeView);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // finish a scroll to a target that was not yet laid out
                if (pendingScroll) {
                    pendingScroll = false;
                    // The first visible row is re-read after the jump; the bounds check skips
                    // alignment if the target is still not among the children.
                    int pos = scrollTarget - layoutManager.findFirstVisibleItemPosition();
                    if (pos >= 0 && pos < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(pos).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
                // At the very top the button is hidden; between dy -10 and 20 its visibility is
                // left unchanged, which damps small movements.
                if (!recyclerView.canScrollVertically(-1)) {
                    topLayout.setVisibility(View.GONE);
                } else if (dy < -10) {
                    topLayout.setVisibility(View.GONE);
                } else if (dy > 20) {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                topLayout.setVisibility(View.GONE);
            }
        });
        // Posts, local forums and post types load independently; only the first two depend on
        // views created above.
        loadPosts();

        showLocalForums();

        loadPostTypes();
    }

    public void showLocalForums() {
        if (noticeList == null) {
            return;
        }
        // The true argument loads associated records eagerly; the list is hidden when no forums
        // are stored.
        List<ForumEntity> forums = LitePal.findAll(ForumEntity.class, true);
        if (forums != null && forums.size() > 0) {
            noticeList.setVisibility(View.VISIBLE);
            noticeList.setAdapter(new ForumListAdapter(getActivity(), forums));
        } else {
            noticeList.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter for post-type tabs; it keeps and mutates the list it is given rather than a
     * copy.
     */
    class PostTypeAdapter extends BaseAdapter {

        private ArrayList<ForumTabItem> types = new ArrayList<>();

        public PostTypeAdapter(ArrayList<ForumTabItem> tabs) {
            for (ForumTabItem tab : tabs) {
                // Marks the tab matching the current typeId, so the selection survives a reload of
                // the types.
                if (tab.getId() == typeId) {
                    tab.setSelected(true);
                }
            }
            types = tabs;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call, and convertView is not reused.
            View typeView = View.inflate(getActivity(), R.layout.item_post_type, null);
            TextView tvType = (TextView) typeView.findViewById(R.id.tv_type);
            final ForumTabItem tab = types.get(position);
            tvType.setText(tab.getName());
            if (tab.isSelected()) {
                tvType.setTextColor(getResources().getColor(R.color.white));
                tvType.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                tvType.setTextColor(getResources().getColor(R.color.dark_light));
                tvType.setBackgroundResource(R.drawable.shape_rectangle_normal);
            }
            tvType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ForumTabItem item : types) {
                        item.setSelected(item.getId() == tab.getId());
                    }
                    // Must be saved before typeId changes below; otherwise the old position would
                    // be stored under the new type.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    scrollPositions.put(typeId, pos);
                    notifyDataSetChanged();
                    typeId = tab.getId();
                    refreshPosts();
                }
            });
            return typeView;
        }
    }

    private void loadPostTypes() {
        BirthdayApi.getPostTypes(new ApiCallback<PostTypeResp>() {
            @Override
            public void onSuccess(int code, PostTypeResp result) {
                // Responses arriving after the activity is gone are ignored; errors leave the grid
                // as it was.
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                if (result.getTypes() != null && result.getTypes().size() > 0) {
                    gvType.setVisibility(View.VISIBLE);
                    // One column per type, so all the tabs share a single row.
                    gvType.setNumColumns(result.getTypes().size());
                    gvType.setAdapter(new PostTypeAdapter(result.getTypes()));
                } else {
                    gvType.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException bde) {

            }
        });
    }

    @Override
    public void onRefresh() {
        lastId = "";
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadPosts();

        loadPostTypes();
    }

    private void loadPosts() {
        if (recyclerView == null) {
            return;
        }
        BirthdayApi.getLatestPosts(lastId, pageSize, typeId, new ApiCallback<PostResp>() {
            @Override
            public void onSuccess(int code, PostResp result) {
                // Runs on both success and error paths so the refresh spinner always stops.
                recyclerView.setRefreshing(false);
                // An empty page leaves lastId unchanged, so the next load-more repeats the same
                // request.
                if (result == null || result.getPosts() == null || result.getPosts().size() == 0) {
                    return;
                }
                adapter.addData(result.getPosts());
                // Only the first page of a type restores its saved position, defaulting to 0;
                // failures while scrolling are ignored.
                if (TextUtils.isEmpty(lastId)) {
                    try {
                        int pos = scrollPositions.get(typeId) == null ? 0 : scrollPositions.get(typeId);
                        scrollTo(pos);
                    } catch (Exception e) {
                    }
                }
                // The cursor advances only after the posts are added to the adapter.
                lastId = result.getPosts().get(result.getPosts().size() - 1).getId();
            }


            @Override
            public void onError(BirthdayPlusException bde) {
                recyclerView.setRefreshing(false);
                showToast(bde.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Continues from the current lastId and typeId.
        loadPosts();
    }

    /**
     * Clears the list and the cursor, then reloads the first page for the current typeId.
     */
    public void refreshPosts() {
        lastId = "";
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadPosts();
    }

}
