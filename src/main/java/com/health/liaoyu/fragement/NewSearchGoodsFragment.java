/*
 * Shows a paged, pull-to-refresh list of goods for a search. It also has a row of sort tabs and,
 * for the cake and flower categories, a row of spec tabs that open a popup of filter conditions.
 * onActivityCreated reads the arguments, and setupContent then issues the sort-tab request, the
 * first goods request and, when the spec row is shown, the spec-group request. Every goods request
 * goes through loadGoods, which reads the shared paging state (page, hasMore, loading,
 * requestSeq), the current sort tab and the kept filter response. Sort-tab changes, confirmed
 * filters, refresh and load-more all reset or advance that state and then call loadGoods, and
 * results land in the grid or list adapter chosen by setGridMode.
 */
package com.health.liaoyu.fragement;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.FilterItem;
import com.health.liaoyu.entity.FilterResp;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.entity.FilterTabResp;
import com.health.liaoyu.entity.ShopListEntity;
import com.health.liaoyu.entity.ShopListItemEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;
import java.util.Iterator;

public class NewSearchGoodsFragment extends BaseFragment
    implements com.aspsine.irecyclerview.OnLoadMoreListener, com.aspsine.irecyclerview.OnRefreshListener {

  private TabLayout specTabLayout, filterTabLayout;
  private View divider;
  private IRecyclerView goodsList;
  private FavouriteLoadFooterView loadMoreFooter;
  private GoodsGridAdapter gridAdapter;
  private GoodsListAdapter listAdapter;
  /**
   * page is the zero-based index of the next page to request; loadGoods sends it and increments it
   * after each successful response. Any reset to 0 also lets a new request replace one still in
   * flight.
   */
  private int page = 0, cityId;
  private final int pageSize = 20;
  /**
   * hasMore turns false when a page comes back with no items, which stops load-more until a
   * refresh, sort change or confirmed filter sets it back. loading marks a goods request in
   * flight, and gridMode picks which adapter receives new pages.
   */
  private boolean hasMore = true, loading = false, gridMode;
  /**
   * Incremented for every goods request; each callback compares the number it captured against
   * this field, so responses of superseded requests are dropped.
   */
  private int requestSeq = 0;
  private String trace, from, keyword, cate, addr;
  private FilterResp filterResp;
  /**
   * Sent with the sort-tab request; replaced by the "context" argument, which falls back to this
   * same value when the key is absent.
   */
  private String context = "searchBoxProduct";
  /**
   * The sort tab whose sub-label, value and tab id go into every goods request; loadGoods does
   * nothing while it is null.
   */
  private FilterTabEntity currentTab = new FilterTabEntity();
  private PopupWindow filterPopup;
  private View popupView, outsideView;
  private RecyclerView conditionList;
  private FilterConditionAdapter conditionAdapter;
  /**
   * appliedFilters holds the conditions confirmed in the popup. selectedConditions is the draft
   * edited while the popup is open; it is seeded from appliedFilters and cleared on every dismiss.
   */
  private ArrayList<FilterTabEntity> appliedFilters = new ArrayList<>();
  private ArrayList<FilterTabEntity> selectedConditions = new ArrayList<>();
  private Button resetButton, confirmButton;

  /**
   * Both adapters exist before the view does, so the setGridMode call made from initViews has a
   * goods list to hand between them.
   */
  public NewSearchGoodsFragment() {
    gridAdapter = new GoodsGridAdapter();
    listAdapter = new GoodsListAdapter();
  }

  /**
   * Packs the search parameters into the arguments bundle under the same keys that
   * onActivityCreated reads back.
   */
  public static NewSearchGoodsFragment newInstance(
      String trace,
      String from,
      String keyword,
      int cityId,
      String cate,
      String addr,
      String context) {
    NewSearchGoodsFragment fragment = new NewSearchGoodsFragment();
    Bundle args = new Bundle();
    args.putString("trace", trace);
    args.putString("from", from);
    args.putInt("cityId", cityId);
    args.putString("keyword", keyword);
    args.putString("cate", cate);
    args.putString("addr", addr);
    args.putString("context", context);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.fragment_goods_search, null);
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Arguments are read here, after the views exist, and setupContent then starts the requests; a
    // missing cityId becomes 0 by Bundle's default.
    Bundle args = getArguments();
    if (args != null) {
      trace = args.getString("trace");
      from = args.getString("from");
      keyword = args.getString("keyword");
      cityId = args.getInt("cityId");
      cate = args.getString("cate");
      addr = args.getString("addr");
      context = args.getString("context", "searchBoxProduct");
    }
    setupContent();
  }

  private void initViews(View view) {
    divider = view.findViewById(R.id.divider);
    filterTabLayout = view.findViewById(R.id.tab_filter);
    specTabLayout = view.findViewById(R.id.tab_spec);
    goodsList = view.findViewById(R.id.list_goods);

    FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(getActivity());
    refreshHeader.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getActivity(), 80)));

    goodsList.setRefreshHeaderView(refreshHeader);
    // The footer comes from IRecyclerView itself. Its status shows loading, error or end, and its
    // canLoadMore gates onLoadMore.
    loadMoreFooter = (FavouriteLoadFooterView) goodsList.getLoadMoreFooterView();
    goodsList.setOnRefreshListener(this);
    goodsList.setOnLoadMoreListener(this);
    // Starts in grid mode. This hands the list adapter's ArrayList to the grid adapter, so from
    // here on both adapters hold the same list instance and clearing either one empties both.
    setGridMode(true);
  }

  /**
   * Issues the sort-tab request and the first goods request without waiting for either, so that
   * first goods request uses the default currentTab until a sort tab is picked.
   */
  private void setupContent() {
    loadFilterTabs();
    loadGoods();
    // Spec filter tabs are only offered for cakes and flowers
    if ("cake".equals(cate) || "flower".equals(cate)) {
      specTabLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(specTabLayout, View.VISIBLE);
      // The spec row is made visible first; showFilterTabs hides it again if the server returns no
      // groups.
      loadFilterItems();
    } else {
      specTabLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(specTabLayout, View.GONE);
    }
  }

  @Override
  public void onRefresh() {
    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
    hasMore = true;
    page = 0;
    loadGoods();
  }

  @Override
  public void onLoadMore() {
    // With no more pages this only stops the refresh indicator; otherwise the footer's canLoadMore
    // decides whether to request the page at index page.
    if (!hasMore) {
      goodsList.setRefreshing(false);
    } else {
      if (loadMoreFooter.canLoadMore()) {
        loadGoods();
      }
    }
  }

  /**
   * Handles a sort tab being selected or reselected. It resets paging and clears both lists at
   * once, then requests the first page with the new tab; a tab without a tag is ignored.
   */
  private void changeTab(FilterTabEntity tab) {
    if (tab == null) {
      return;
    }
    Log.e("anet.DownloadManager", "tabChange: ");
    CommonUtils.trackEvent(getActivity(), "seach_result", "sort");
    page = 0;
    hasMore = true;
    currentTab = tab;
    if (gridAdapter != null) {
      gridAdapter.clearGoods();
      gridAdapter.notifyDataSetChanged();
    }
    if (listAdapter != null) {
      listAdapter.clearGoods();
      listAdapter.notifyDataSetChanged();
    }
    loadGoods();
  }

  /**
   * Opens the condition popup for one spec group. Each condition's selected flag is reset, the
   * popup and its list are built once and reused, and the draft is seeded from the applied
   * filters. The reset, confirm, outside and dismiss handlers are rebound on every call so that
   * they capture this group's item.
   */
  private void showFilterPopup(FilterItem item) {
    ArrayList<FilterTabEntity> conditions = item.getTabs();
    if (conditions == null || conditions.size() == 0) {
      return;
    }

    Iterator<FilterTabEntity> iterator = conditions.iterator();
    while (iterator.hasNext()) {
      FilterTabEntity condition = iterator.next();
      condition.setSelected(false);
    }

    if (filterPopup == null) {
      popupView = View.inflate(getActivity(), R.layout.pop_filter_search, null);
      filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      conditionList = popupView.findViewById(R.id.list_condition);
      resetButton = popupView.findViewById(R.id.btn_reset);
      confirmButton = popupView.findViewById(R.id.btn_confirm);
      outsideView = popupView.findViewById(R.id.view_out);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      conditionList.setLayoutManager(layoutManager);
    }

    // Below Android N the popup drops down under the spec tab row. From N on it is placed at
    // screen y = divider top + divider height; for example, a divider at y 300 with height 2 puts
    // the popup at 302.
    if (!filterPopup.isShowing()) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        filterPopup.showAsDropDown(specTabLayout);
        VdsAgent.showAsDropDown(filterPopup, specTabLayout);
      } else {
        // Place the popup right below the divider
        int[] location = new int[2];
        divider.getLocationOnScreen(location);
        int popupY = location[1] + divider.getHeight();
        filterPopup.showAtLocation(divider, 0, 0, popupY);
        VdsAgent.showAtLocation(filterPopup, divider, 0, 0, popupY);
      }
    }

    if (conditionAdapter == null) {
      conditionAdapter = new FilterConditionAdapter();
      conditionList.setAdapter(conditionAdapter);
    }
    // The draft starts as the applied filters so that confirmed choices show ticked; onDismiss
    // clears it again.
    selectedConditions.addAll(appliedFilters);
    conditionAdapter.setConditions(conditions);
    resetButton.setOnClickListener(
            new OnClickListener() {
              @Override
              @Instrumented
              public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Iterates over a copy because removing from selectedConditions while iterating it
                // would throw ConcurrentModificationException. Only draft conditions whose key
                // equals this group's name are dropped, so choices in other groups survive.
                ArrayList<FilterTabEntity> copiedConditions = new ArrayList<>();
                copiedConditions.addAll(selectedConditions);

                Iterator<FilterTabEntity> iterator = copiedConditions.iterator();
                while (iterator.hasNext()) {
                  FilterTabEntity entity = iterator.next();
                  if (item.getGroupName().equals(entity.getKey())) {
                    selectedConditions.remove(entity);
                  }
                }

                if (conditionAdapter != null) {
                  conditionAdapter.notifyDataSetChanged();
                }
              }
            });
    confirmButton.setOnClickListener(
            new OnClickListener() {
              @Override
              @Instrumented
              public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The draft replaces the applied filters before dismiss, because onDismiss clears
                // the draft list. Resetting page to 0 lets loadGoods run even with a request in
                // flight, and the first-page response then clears the old list.
                appliedFilters.clear();
                appliedFilters.addAll(selectedConditions);

                Iterator<FilterTabEntity> iterator = selectedConditions.iterator();
                while (iterator.hasNext()) {
                  FilterTabEntity entity = iterator.next();
                  entity.setSelected(true);
                }

                filterPopup.dismiss();
                page = 0;
                hasMore = true;
                loadGoods();
              }
            });

    outsideView.setOnClickListener(
            new OnClickListener() {
              @Override
              @Instrumented
              public void onClick(View v) {
                VdsAgent.onClick(this, v);
                filterPopup.dismiss();
              }
            });

    filterPopup.setOnDismissListener(
            new OnDismissListener() {
              @Override
              public void onDismiss() {
                // Runs on every dismiss, whether from confirm, an outside tap or the system. It
                // discards the draft, re-highlights the spec tabs that have applied filters, then
                // resets every arrow to point down; exceptions from a tab without a tag or custom
                // view are swallowed.
                selectedConditions.clear();
                refreshTabStates();
                try {
                  int i = 0;
                  while (i < specTabLayout.getTabCount()) {
                    Tab tab1 = specTabLayout.getTabAt(i);
                    FilterItem item = (FilterItem) tab1.getTag();
                    updateTabView(tab1.getCustomView(), item.getGroupName(), R.drawable.group_arrow_down);
                    i++;
                  }
                } catch (Exception e) {
                }
              }
            });
  }

  /**
   * A spec tab is turned red when its group name equals the key of any applied filter, and dark
   * otherwise. The key of a FilterTabEntity is what ties a condition to its FilterItem group.
   */
  private void refreshTabStates() {
    int i = 0;
    while (i < specTabLayout.getTabCount()) {
      Tab tab = specTabLayout.getTabAt(i);
      setTabHighlight(tab.getCustomView(), false);
      FilterItem item = (FilterItem) tab.getTag();
      Iterator<FilterTabEntity> iterator = appliedFilters.iterator();

      while (iterator.hasNext()) {
        FilterTabEntity tab1 = iterator.next();
        if (item.getGroupName().equals(tab1.getKey())) {
          setTabHighlight(tab.getCustomView(), true);
          break;
        }
      }
      i++;
    }
  }

  /**
   * Rebuilds the sort tab row from scratch; a null or empty list hides the row.
   */
  private void showSortTabs(ArrayList<FilterTabEntity> tabs) {
    filterTabLayout.removeAllTabs();
    if (tabs != null) {
      if (tabs.size() != 0) {
        filterTabLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(filterTabLayout, View.VISIBLE);
        Iterator<FilterTabEntity> iterator = tabs.iterator();

        while (iterator.hasNext()) {
          FilterTabEntity tab = iterator.next();
          // Tabs with id 0 or 1 are the ones whose direction reselecting toggles. Both start with
          // the up arrow, and tabs with any other id get no arrow.
          boolean isIncritical = tab.getTabId() == 0 || tab.getTabId() == 1;
          filterTabLayout.addTab(
              filterTabLayout
                  .newTab()
                  .setText(tab.getLabel() + (isIncritical ? " ↑" : ""))
                  .setTag(tab));
        }

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab does not trigger a reload. On reselect, id 0 becomes 1 with " ↑" and id
        // 1 becomes 0 with " ↓", while other ids reload unchanged.
        filterTabLayout.setOnTabSelectedListener(
            new OnTabSelectedListener() {
              @Override
              public void onTabSelected(Tab tab) {
                changeTab((FilterTabEntity) tab.getTag());
              }

              @Override
              public void onTabUnselected(Tab tab) {}

              @Override
              public void onTabReselected(Tab tab) {
                // Reselecting toggles the sort direction between 0 and 1
                FilterTabEntity entity = (FilterTabEntity) tab.getTag();
                if (entity.getTabId() == 0) {
                  entity.setTabId(1);
                  tab.setText(entity.getLabel() + " ↑");
                } else if (entity.getTabId() == 1) {
                  entity.setTabId(0);
                  tab.setText(entity.getLabel() + " ↓");
                }
                changeTab(entity);
              }
            });
      } else {
        filterTabLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(filterTabLayout, View.GONE);
      }
    } else {
      filterTabLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(filterTabLayout, View.GONE);
    }
  }

  /**
   * Each spec tab uses a custom title-plus-arrow view and carries its FilterItem as the tag.
   * Selecting or reselecting a tab opens that group's popup.
   */
  private void showFilterTabs(ArrayList<FilterItem> tabs) {
    specTabLayout.removeAllTabs();
    if (tabs != null) {
      if (tabs.size() != 0) {
        specTabLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(specTabLayout, View.VISIBLE);
        Iterator<FilterItem> iterator = tabs.iterator();

        while (iterator.hasNext()) {
          FilterItem tab = iterator.next();
          specTabLayout.addTab(
              specTabLayout
                  .newTab()
                  .setCustomView(createTabView(tab.getGroupName(), R.drawable.group_arrow_down))
                  .setTag(tab));
        }

        specTabLayout.setOnTabSelectedListener(
            new OnTabSelectedListener() {
              @Override
              public void onTabSelected(Tab tab) {
                onFilterTabSelected(tab);
              }

              @Override
              public void onTabUnselected(Tab tab) {}

              @Override
              public void onTabReselected(Tab tab) {
                onFilterTabSelected(tab);
              }
            });
      } else {
        specTabLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(specTabLayout, View.GONE);
      }
    } else {
      specTabLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(specTabLayout, View.GONE);
    }
  }

  private void onFilterTabSelected(Tab tab) {
    // First every spec tab is reset to a dark down arrow; exceptions from a tab without a tag or
    // custom view are swallowed so the chosen tab is still handled.
    try {
      int i = 0;
      while (i < specTabLayout.getTabCount()) {
        Tab tab1 = specTabLayout.getTabAt(i);
        FilterItem item = (FilterItem) tab1.getTag();
        updateTabView(tab1.getCustomView(), item.getGroupName(), R.drawable.group_arrow_down);
        setTabHighlight(tab1.getCustomView(), false);
        i++;
      }
    } catch (Exception e) {
    }

    FilterItem item = (FilterItem) tab.getTag();
    if (item != null) {
      // Only the tapped tab gets the up arrow and the red highlight before its popup opens.
      updateTabView(tab.getCustomView(), item.getGroupName(), R.drawable.group_arrow_up);
      setTabHighlight(tab.getCustomView(), true);
      showFilterPopup(item);
    }
  }

  private View createTabView(String text, int iconRes) {
    View view = View.inflate(getActivity(), R.layout.tab_filter_search, null);
    TextView title = view.findViewById(R.id.tv_title);
    ImageView icon = view.findViewById(R.id.iv_indicator);
    title.setText(text);
    icon.setImageResource(iconRes);
    return view;
  }

  /**
   * Resets the arrow to an untinted drawable, so callers that want a colour call setTabHighlight
   * afterwards.
   */
  private void updateTabView(View view, String text, int iconRes) {
    TextView title = view.findViewById(R.id.tv_title);
    ImageView icon = view.findViewById(R.id.iv_indicator);
    title.setText(text);
    icon.setImageResource(iconRes);
  }

  /**
   * Colours the title red or dark, then replaces the icon with a tinted bitmap of whatever
   * drawable it currently shows.
   */
  private void setTabHighlight(View view, boolean highlight) {
    TextView title = view.findViewById(R.id.tv_title);
    ImageView icon = view.findViewById(R.id.iv_indicator);
    int color = getResources().getColor(highlight ? R.color.red : R.color.dark_light);
    title.setTextColor(color);
    Bitmap tinted = ThemeUtils.tintDrawable(getActivity(), icon.getDrawable(), color);
    icon.setImageBitmap(tinted);
  }

  /**
   * Requests the sort tabs with addr, cate, the stored city's sort order and context. A null or
   * empty result hides the row; an error only shows a toast.
   */
  public void loadFilterTabs() {
    CityEntity cityEntity = PrefUtils.loadCity(getActivity());
    BirthdayApi.bindPhoneWithPassword(addr, cate, cityEntity.getSortOrder(), context, new ApiCallback<FilterTabResp>() {

      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess(int statusCode, FilterTabResp result) {
        // Results arriving after the activity is gone or finishing are ignored so that no views
        // are touched.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }

        if (result != null && result.getTabs() != null && result.getTabs().size() != 0) {
          showSortTabs(result.getTabs());
        } else {
          showSortTabs((ArrayList) null);
        }
      }

      @Override
      public void onError(BirthdayPlusException e) {
        showLoadError();
      }
    });
  }

  private void showLoadError() {
    showToast("加载失败，请稍后再试");
  }

  /**
   * Requests the spec filter groups. A failure is ignored and leaves the row as setupContent set
   * it.
   */
  private void loadFilterItems() {
    BirthdayApi.requestFilter(addr, cate, cityId, new ApiCallback<FilterResp>() {

      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess(int statusCode, FilterResp result) {
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        // The kept response is passed into every later goods request through loadGoods.
        filterResp = result;
        if (filterResp != null) {
          filterResp.setPageSize(cityId);
        }
        if (result != null && result.getFilterItems() != null && result.getFilterItems().size() != 0) {
          showFilterTabs(result.getFilterItems());
        } else {
          showFilterTabs(null);
        }
      }

      @Override
      public void onError(BirthdayPlusException e) {
      }
    });
  }

  private void loadGoods() {
    // Only one request runs at a time, except that a first-page request replaces one still in
    // flight; the flag is cleared in both onSuccess and onError of the latest request.
    if ((!loading || page == 0) && currentTab != null) {
      loading = true;
      // Each request captures its own number, and any later call increments requestSeq. For
      // example, a refresh while page 3 is loading gives the page-3 callbacks seq 3 against
      // requestSeq 4, so they return early.
      final int seq = ++requestSeq;
      BirthdayApi.requestShopList(
          addr,
          keyword,
          trace,
          null,
          currentTab.getSubLabel(),
          "" + currentTab.getValue(),
          currentTab.getTabId(),
          cate,
          cityId,
          page,
          pageSize,
          filterResp,
          new ApiCallback<ShopListEntity>() {

            @Override
            public void onStart() {
              loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onSuccess(int statusCode, ShopListEntity result) {
              // Checked before touching any flag, so a stale response cannot clear loading for the
              // newer request.
              if (seq != requestSeq) {
                return;
              }
              // The flags and footer are reset before the activity check, so they are reset even
              // when the screen is already gone.
              loading = false;
              goodsList.setRefreshing(false);
              loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
              if (getActivity() == null || getActivity().isFinishing()) {
                return;
              }

              if (result != null) {
                // Only a first-page response still sees page 0 here. Both adapters are cleared and
                // notified so that whichever one is attached updates.
                if (page == 0) {
                  gridAdapter.clearGoods();
                  listAdapter.clearGoods();
                  gridAdapter.notifyDataSetChanged();
                  listAdapter.notifyDataSetChanged();
                }

                if (result.getItems() != null) {
                  // Only the displayed adapter is appended to, but because the lists are shared
                  // since initViews, the other adapter sees the items too.
                  if (gridMode) {
                    gridAdapter.appendGoods(result.getItems());
                  } else {
                    listAdapter.appendGoods(result.getItems());
                  }
                }
                page++;
                // hasMore depends only on emptiness, not on pageSize. For example, pages of 20, 20
                // and 7 items keep hasMore true, and the following empty page sets it false; since
                // page was already incremented, the end toast and THE_END footer also appear for
                // an empty first page.
                hasMore = result.getItems() != null && result.getItems().size() != 0;
                if (!hasMore && page != 0) {
                  showToast("没有更多了");
                  loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                }
              }
            }

            @Override
            public void onError(BirthdayPlusException e) {
              // On a failure page is not advanced, so the next load-more asks for the same page
              // again.
              if (seq != requestSeq) {
                return;
              }
              loading = false;
              goodsList.setRefreshing(false);
              loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
              if (getActivity() == null || getActivity().isFinishing()) {
                return;
              }
              showToast(e.getMessage());
            }
          });
    }
  }

  /**
   * The mode is stored even when the fragment is detached, but the switch happens only with an
   * activity. The grid uses two columns, and the outgoing adapter's list is handed over by
   * reference before the new adapter is attached.
   */
  public void setGridMode(boolean enable) {
    gridMode = enable;
    if (getActivity() == null) {
      return;
    }

    if (gridAdapter == null) {
      gridAdapter = new GoodsGridAdapter();
    }

    if (listAdapter == null) {
      listAdapter = new GoodsListAdapter();
    }
    // The goods loaded so far are handed over to the adapter being shown
    if (gridMode) {
      goodsList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
      gridAdapter.setGoods(listAdapter.getGoods());
      goodsList.setIAdapter(gridAdapter);
    } else {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      goodsList.setLayoutManager(layoutManager);
      listAdapter.setGoods(gridAdapter.getGoods());
      goodsList.setIAdapter(listAdapter);
    }
  }

  /**
   * Opens the item's link; any exception from the helper is swallowed.
   */
  private void openLink(String url) {
    try {
      CommonUtils.openUrl(getActivity(), url);
    } catch (Exception e) {
    }
  }

  /**
   * Prefixes the yuan sign to the decimal text produced by StringUtils.
   */
  public String formatPrice(double price) {
    return "￥" + StringUtils.formatDecimal(price);
  }

  /**
   * Lists the conditions of one spec group. The tick shows membership in the fragment's draft
   * selectedConditions.
   */
  class FilterConditionAdapter extends RecyclerView.Adapter {
    private ArrayList<FilterTabEntity> conditions = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setConditions(ArrayList<FilterTabEntity> conditions) {
      this.conditions = conditions;
      notifyDataSetChanged();
    }

    public int getItemCount() {
      return conditions.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_filter_condition, null);
      FilterConditionHolder holder = new FilterConditionHolder(view);
      holder.label = view.findViewById(R.id.tv_condition);
      holder.checkIcon = view.findViewById(R.id.iv_duigou);
      return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      FilterConditionHolder holder = (FilterConditionHolder) viewHolder;
      final FilterTabEntity condition = conditions.get(position);
      holder.label.setText(condition.getLabel());
      holder.checkIcon.setVisibility(selectedConditions.contains(condition) ? View.VISIBLE : View.INVISIBLE);
      holder.itemView.setOnClickListener(
          new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
              VdsAgent.onClick(this, v);
              // Single-choice conditions drop the other selection with the same key first
              if (!condition.getExpanded()) {
                Iterator<FilterTabEntity> iterator = selectedConditions.iterator();

                while (iterator.hasNext()) {
                  FilterTabEntity entity = iterator.next();
                  if (condition.getKey().equals(entity.getKey())) {
                    // Breaking right after the removal keeps the iterator from being advanced over
                    // a modified list.
                    selectedConditions.remove(entity);
                    break;
                  }
                }
              }

              if (selectedConditions.contains(condition)) {
                selectedConditions.remove(condition);
              } else {
                selectedConditions.add(condition);
              }

              // After each tap, the selected spec tab is red only if the draft holds some
              // condition of its group.
              Tab tab = specTabLayout.getTabAt(specTabLayout.getSelectedTabPosition());
              setTabHighlight(tab.getCustomView(), false);
              FilterItem item = (FilterItem) tab.getTag();
              Iterator<FilterTabEntity> iterator = selectedConditions.iterator();

              while (iterator.hasNext()) {
                FilterTabEntity tabEntity = iterator.next();
                if (tabEntity.getKey().equals(item.getGroupName())) {
                  setTabHighlight(tab.getCustomView(), true);
                  break;
                }
              }

              // Rebinds every row so that ticks for conditions removed by the single-choice rule
              // also update.
              notifyDataSetChanged();
            }
          });
    }

    class FilterConditionHolder extends RecyclerView.ViewHolder {
      ImageView checkIcon;
      TextView label;
      FilterConditionHolder(View itemView) {
        super(itemView);
      }
    }
  }

  /**
   * Adapter for list mode. setGoods keeps the given list itself, which is how the goods stay
   * shared with the grid adapter.
   */
  class GoodsListAdapter extends RecyclerView.Adapter {
    private ArrayList<ShopListItemEntity> goods = new ArrayList<>();

    public void appendGoods(ArrayList<ShopListItemEntity> items) {
      goods.addAll(items);
      notifyDataSetChanged();
    }

    public void setGoods(ArrayList<ShopListItemEntity> goods) {
      this.goods = goods;
      notifyDataSetChanged();
    }

    public void clearGoods() {
      goods.clear();
      notifyDataSetChanged();
    }

    public ArrayList<ShopListItemEntity> getGoods() {
      return goods;
    }

    public int getItemCount() {
      return goods.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_search_goods, null);
      GoodsViewHolder holder = new GoodsViewHolder(view);
      holder.image = view.findViewById(R.id.iv_img);
      holder.coverImage = view.findViewById(R.id.iv_cover);
      holder.title = view.findViewById(R.id.tv_title);
      holder.subtitle = view.findViewById(R.id.tv_subtitle);
      holder.price = view.findViewById(R.id.tv_price);
      holder.leftInfo = view.findViewById(R.id.tv_leftInfo);
      holder.rightInfo = view.findViewById(R.id.tv_rightInfo);
      holder.trackList = view.findViewById(R.id.list_track);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      holder.trackList.setLayoutManager(layoutManager);
      return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      GoodsViewHolder holder = (GoodsViewHolder) viewHolder;
      final ShopListItemEntity item = goods.get(position);

      // The main image URL is built from getDesc plus the shared image suffix.
      Glide.with(getActivity())
          .load(item.getDesc() + CommonUtils.IMAGE_SUFFIX)
          .centerCrop()
          .into(holder.image);

      // The cover overlay is shown and loaded only when a tip URL is present, and hidden otherwise
      // so a recycled row does not keep an old overlay.
      if (!TextUtils.isEmpty(item.getTip())) {
        holder.coverImage.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
            .load(item.getTip() + CommonUtils.IMAGE_SUFFIX)
            .centerCrop()
            .into(holder.coverImage);
      } else {
        holder.coverImage.setVisibility(View.GONE);
      }

      // Each tag is a drawable name shown in a horizontal strip, and a new icon adapter is created
      // on every bind.
      if (item.getTagList() != null && item.getTagList().size() > 0) {
        holder.trackList.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.trackList, View.VISIBLE);
        TrackIconAdapter adapter = new TrackIconAdapter(item.getTagList());
        holder.trackList.setAdapter(adapter);
      } else {
        holder.trackList.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.trackList, View.GONE);
      }

      // An empty name leaves whatever text the title view already has.
      if (!TextUtils.isEmpty(item.getName())) {
        holder.title.setText(item.getName());
      }

      // The subtitle falls back from cover name to image URL to blank, treating the literal text
      // "null" as missing.
      if (!TextUtils.isEmpty(item.getCoverName()) && !"null".equals(item.getCoverName())) {
        holder.subtitle.setText(item.getCoverName());
      } else if (!TextUtils.isEmpty(item.getImageUrl()) && !"null".equals(item.getImageUrl())) {
        holder.subtitle.setText(item.getImageUrl());
      } else {
        holder.subtitle.setText("");
      }

      holder.price.setText(formatPrice(item.getPrice()));
      holder.leftInfo.setText(item.getSpec());
      holder.rightInfo.setText(item.getUnit());
      holder.itemView.setOnClickListener(
          new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
              VdsAgent.onClick(this, v);
              // Tapping a row opens the URL held in getRemark.
              openLink(item.getRemark());
            }
          });
    }
  }

  /**
   * Holder shared by both goods adapters; the grid adapter never sets subtitle, so it stays null
   * there.
   */
  class GoodsViewHolder extends com.aspsine.irecyclerview.IViewHolder {
    ImageView image, coverImage;
    TextView title, subtitle, price, leftInfo, rightInfo;
    RecyclerView trackList;

    GoodsViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Shows one drawable per tag name for a single goods item; the list is the item's own tag list.
   */
  class TrackIconAdapter extends RecyclerView.Adapter {
    private ArrayList<String> trackIcons = new ArrayList<>();

    TrackIconAdapter(ArrayList<String> icons) {
      trackIcons = icons;
    }

    public int getItemCount() {
      return trackIcons.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_track_icon, null);
      TrackIconHolder holder = new TrackIconHolder(view);
      holder.trackIcon = view.findViewById(R.id.iv_track);
      return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      String iconName = trackIcons.get(position);
      TrackIconHolder holder = (TrackIconHolder) viewHolder;
      try {
        // getIdentifier returns 0 when no drawable has that name, and any exception here is
        // swallowed so a bad name cannot break the row.
        holder.trackIcon.setImageResource(
            getResources().getIdentifier(iconName, "drawable", MyApplication.getInstance().getPackageName()));
      } catch (Exception e) {
      }
    }
  }

  class TrackIconHolder extends RecyclerView.ViewHolder {
    ImageView trackIcon;

    TrackIconHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Adapter for the two-column grid mode. It binds like the list adapter but without a subtitle,
   * and like it, setGoods keeps the given list by reference.
   */
  class GoodsGridAdapter extends RecyclerView.Adapter {
    private ArrayList<ShopListItemEntity> goods = new ArrayList<>();

    public int getItemCount() {
      return goods.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view = View.inflate(getActivity(), R.layout.grid_search_goods, null);
      GoodsViewHolder holder = new GoodsViewHolder(view);
      holder.image = view.findViewById(R.id.iv_img);
      holder.coverImage = view.findViewById(R.id.iv_cover);
      holder.title = view.findViewById(R.id.tv_title);
      holder.price = view.findViewById(R.id.tv_price);
      holder.leftInfo = view.findViewById(R.id.tv_leftInfo);
      holder.rightInfo = view.findViewById(R.id.tv_rightInfo);
      holder.trackList = view.findViewById(R.id.list_track);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      holder.trackList.setLayoutManager(layoutManager);
      return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      GoodsViewHolder holder = (GoodsViewHolder) viewHolder;
      final ShopListItemEntity item = goods.get(position);

      Glide.with(getActivity())
          .load(item.getDesc() + CommonUtils.IMAGE_SUFFIX)
          .centerCrop()
          .into(holder.image);

      if (!TextUtils.isEmpty(item.getTip())) {
        holder.coverImage.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
            .load(item.getTip() + CommonUtils.IMAGE_SUFFIX)
            .centerCrop()
            .into(holder.coverImage);
      } else {
        holder.coverImage.setVisibility(View.GONE);
      }

      if (item.getTagList() != null && item.getTagList().size() > 0) {
        holder.trackList.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.trackList, View.VISIBLE);
        TrackIconAdapter adapter = new TrackIconAdapter(item.getTagList());
        holder.trackList.setAdapter(adapter);
      } else {
        holder.trackList.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.trackList, View.GONE);
      }

      // As in list mode, an empty name leaves the title view's existing text.
      if (!TextUtils.isEmpty(item.getName())) {
        holder.title.setText(item.getName());
      }

      holder.price.setText(formatPrice(item.getPrice()));
      holder.leftInfo.setText(item.getSpec());
      holder.rightInfo.setText(item.getUnit());
      holder.itemView.setOnClickListener(
          new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
              VdsAgent.onClick(this, v);
              // Tapping a cell opens the URL held in getRemark, the same as in list mode.
              openLink(item.getRemark());
            }
          });
    }

    /**
     * Appends in place to the current list, which is shared with the list adapter after
     * setGridMode.
     */
    public void appendGoods(ArrayList<ShopListItemEntity> items) {
      goods.addAll(items);
      notifyDataSetChanged();
    }

    public void setGoods(ArrayList<ShopListItemEntity> goods) {
      this.goods = goods;
      notifyDataSetChanged();
    }

    public void clearGoods() {
      goods.clear();
      notifyDataSetChanged();
    }

    public ArrayList<ShopListItemEntity> getGoods() {
      return goods;
    }
  }
}
