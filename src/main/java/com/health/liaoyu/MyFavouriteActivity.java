/*
 * Shows the logged-in user's favourites in three swipeable tabbed pages (goods, guides, posts), or
 * a login prompt when no user is logged in. loadContent picks between the two. When the login
 * screen returns with request code 1, loadContent runs again, and bindViews, initFragments and
 * setupViews then run in that order. Edit mode and search mode are flags held by the activity.
 * Edit mode shows a select-all/delete bar and sends those actions to the first or second fragment
 * depending on the tab. Search mode hides the tabs, locks pager touch and asks the first fragment
 * to reload with a keyword.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.fragement.CollectPostFragment;
import com.health.liaoyu.fragement.MyFavouriteCollectionFragment;
import com.health.liaoyu.fragement.MyFavouriteFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.CustomViewPager;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the fragment's SelectionListener so a fragment can push its select-all state back
 * through onSelectAllChanged.
 */
public class MyFavouriteActivity extends FragmentActivity implements MyFavouriteFragment.SelectionListener {

	// UI组件
	private TabLayout tabLayout;
	private CustomViewPager viewPager;

	private LinearLayout homeBack;

	private LinearLayout editLayout;

	private TextView cancelView;
	private TextView deleteView;

	private RelativeLayout bottomLayout;
	private CheckBox selectAllBox;

	private MyFavouriteFragment giftFragment;
	private MyFavouriteCollectionFragment collectionFragment;

	private ImageView zoomImg;
	private EditText edContent;

	private TextView cancelTv;

	/**
	 * Page titles keyed by page index 0..2; the pager adapter reads them through getPageTitle, so
	 * keys must match positions in fragments.
	 */
	private SparseArray<String> titles = new SparseArray<String>();
	/**
	 * Order of this list defines the pager pages; index 0 is giftFragment and index 1 is
	 * collectionFragment, which the tab checks below rely on.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	// 数据相关
	private int currentTab = 0;
	/**
	 * The tab that was current when edit mode began, so exitEditMode reaches the same fragment
	 * even if currentTab has changed since.
	 */
	private int editTab = 0;
	private boolean editMode = false;
	private boolean searchMode = false;
	/**
	 * Set on the first qualifying focus change so the deep-link URI is parsed once, although
	 * onWindowFocusChanged fires on every focus gain and loss.
	 */
	private boolean pushHandled = false;
	/**
	 * Category taken from the deep link, 0 when absent; exitSearch reapplies it to the first
	 * fragment.
	 */
	private int category;
	/**
	 * Toggled by the checkbox, reset on every tab change and overwritten by the fragment callback,
	 * so it tracks the current tab only.
	 */
	private boolean allSelected;
	private String pushParam;
	TabPagerAdapter pagerAdapter;

	private final int defaultValue = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and the theme is applied
		// before super.onCreate so the window is built with it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myfavourite_activity);

		setTitle("我的收藏");
		
		loadContent();

	}

	/**
	 * Order matters: setupViews needs the views from bindViews and the lists filled by
	 * initFragments.
	 */
	public void loadContent() {
		if (!MyApplication.getInstance().isLoggedIn()) {
			showLoginPrompt();
		} else {
			bindViews();
			initFragments();
			setupViews();
		}
	}

	/**
	 * Request code 1 is matched in onActivityResult, which calls loadContent again whatever the
	 * result code, so the login check is simply repeated.
	 */
	public void showLoginPrompt(){
		View noLoginLayout = findViewById(R.id.no_login);
		noLoginLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.goLigin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyFavouriteActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("forLog", true);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void bindViews() {
		// Hides the login overlay that showLoginPrompt may have shown before a later successful
		// login.
		findViewById(R.id.no_login).setVisibility(View.GONE);
		tabLayout = (TabLayout) findViewById(R.id.indicator);

		viewPager = (CustomViewPager) findViewById(R.id.pager);

		homeBack = (LinearLayout) findViewById(R.id.homeBack);

		editLayout = (LinearLayout) findViewById(R.id.edit);
		cancelView = (TextView) findViewById(R.id.cancel);
		deleteView = (TextView) findViewById(R.id.delete);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		selectAllBox = (CheckBox) findViewById(R.id.selectAll);
		zoomImg = (ImageView) findViewById(R.id.zoomImg);
		edContent = (EditText) findViewById(R.id.ed_content);
		cancelTv = (TextView) findViewById(R.id.action);

        // Opening search only shows the bar and the keyboard; nothing is reloaded until
        // performSearch runs.
        zoomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启搜索模式
                searchMode = true;
                CommonUtils.toggleSoftInput(edContent, true);
                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
            }
        });

		edContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false for other actions
				// leaves them to the editor's default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				} else {
                    return false;
				}
			}
		});

        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same label doubles as the action: "搜索" while text is present and "取消" when
                // empty, matching the click handler below, which exits on empty text and searches
                // otherwise.
                int num = s.length();
                if(num != 0) {
                    cancelTv.setText("搜索");
                } else {
                    cancelTv.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(StringUtils.isEmpty(edContent.getText().toString())) {
					//退出搜索模式
					exitSearch();
				} else {
					performSearch();
				}
			}
		});
	}

	/**
	 * Search applies only to the first fragment; with giftFragment still null nothing happens, so
	 * the tabs and pager stay as they are.
	 */
	public void performSearch() {
		if(giftFragment != null) {
			String content = edContent.getText().toString();
			giftFragment.loadFavourites(true, content, "");
            // Hiding the tabs and blocking pager touch keeps the user on the results page until
            // exitSearch restores both.
            tabLayout.setVisibility(View.GONE);
            viewPager.setCanTouch(false);
			CommonUtils.toggleSoftInput(edContent, false);
		}
	}

	//退出搜索模式
	public void exitSearch(){
        // Undoes every change that performSearch and the search icon made, then reselects the
        // fragment's category (0 if no deep link set one).
        searchMode = false;
		findViewById(R.id.ll_search).setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setCanTouch(true);
        CommonUtils.toggleSoftInput(edContent, false);

		if(giftFragment != null) {
			giftFragment.selectTab(category);
		}
	}

	private void initFragments() {
		// Title keys and fragment indexes must line up: 0 goods, 1 guides, 2 posts.
		titles.put(0, "商品");
		titles.put(1, "攻略");
		titles.put(2, "帖子");

		giftFragment = new MyFavouriteFragment();
		collectionFragment = new MyFavouriteCollectionFragment();
		fragments.add(giftFragment);
		fragments.add(collectionFragment);
		fragments.add(CollectPostFragment.newInstance());

	}

	private void setupViews() {
		// setData must come before setAdapter because getCount reads the fragment list;
		// setupWithViewPager then builds one tab per page from getPageTitle.
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setData(titles, fragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// An optional "position" extra picks the starting tab and defaults to 0. onTabSelected
		// does not fire for this initial selection, so currentTab is set here directly.
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
		currentTab = position;

		// 25dp is converted to pixels and used as both the left and right margin of every tab
		// view; this runs after setupWithViewPager so the tab views exist.
		int dp = CommonUtils.dip2px(getApplicationContext(), 25);
		setTabIndicatorMargins(tabLayout, dp, dp);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// The search icon belongs to tab 0 only, and the edit entry to tabs 0 and 1; the
				// posts tab gets neither.
				zoomImg.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				editLayout.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
				currentTab = position;
				// Reset so the next checkbox tap on the new tab selects all rather than clearing.
				allSelected = false;
				// Tab 0 logs "faver_gift"; tabs 1 and 2 both log "faver_strategy".
				CommonUtils.onEvent(getApplicationContext(), "favor_action", "" + (currentTab == 0 ? "faver_gift" : "faver_strategy"));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterEditMode();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});

		homeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing, the header back button does nothing; the user leaves through
				// cancel or the system back key, which exits edit mode instead.
				if(editMode) {
					return;
				}
				finish();
			}
		});

		selectAllBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped here instead of read from the checkbox. For example, false
				// becomes true, and on tab 0 giftFragment.selectAll runs; any tab other than 0
				// goes to collectionFragment.
				allSelected = !allSelected;
				if (allSelected) {
					if (currentTab == 0) {
						giftFragment.selectAll();
					} else {
						if (collectionFragment != null) {
							collectionFragment.selectAll();
						}
					}
				} else {
					if (currentTab == 0) {
						giftFragment.clearSelection();
					} else {
						collectionFragment.clearSelection();
					}
				}
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tab other than 0 is routed to collectionFragment.
				if (currentTab == 0) {
					giftFragment.deleteSelected();
				} else {
                    collectionFragment.deleteSelected();
				}
			}
		});

	}

	/**
	 * Uses reflection to read TabLayout's private "slidingTabIndicator" LinearLayout, which holds
	 * one child view per tab, and returns quietly if that field is not found. Each child gets zero
	 * padding, zero width with weight 1 (so tabs share the width equally) and the given margins in
	 * pixels.
	 */
	public static void setTabIndicatorMargins(TabLayout tabLayout, int leftDip,int rightDip) {
		// 通过反射取得 TabLayout 内部的指示条容器
		Class<?> tabLayoutClass = tabLayout.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(tabStrip == null) {
			return;
		}

		tabStrip.setAccessible(true);
		LinearLayout layout = null;
		try {
			layout = (LinearLayout) tabStrip.get(tabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = leftDip;
			params.rightMargin = rightDip;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Requires login, so for a logged-out user the deep link waits for a focus change after
		// login. pushHandled is set before parsing, so a malformed link is not retried.
		if (!pushHandled && MyApplication.getInstance().isLoggedIn()) {
			pushHandled = true;
			Uri uri = getIntent().getData();
			String intent;
			if (uri != null) {
				// The "intent" query parameter carries URL-encoded JSON; for example
				// {"category":2} selects category 2 in the first fragment and stores "push" in
				// pushParam.
				intent = uri.getQueryParameter("intent");
				String decoderUrl;
				try {
					decoderUrl = URLDecoder.decode(intent, "utf-8");
					JSONObject param = new JSONObject(decoderUrl);
					//查询参数
					category = param.optInt("category", 0);
					pushParam = param.optString("push");

					if (giftFragment != null) {
						giftFragment.selectTab(category);
					}

				} catch (Exception e) {
				}

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key in search mode stops the activity from finishing; outside search
		// mode the default handling applies.
		if(searchMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 退出搜索模式
			exitSearch();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request from showLoginPrompt uses code 1; loadContent checks the login
		// state itself, so a cancelled login shows the prompt again.
		if(requestCode == 1) {
			loadContent();
		}
	}

	// 退出编辑模式
	private void exitEditMode() {
		// Restores the header and hides the bottom bar; unchecking the box keeps it from showing
		// stale state on the next entry.
		editLayout.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		selectAllBox.setChecked(false);
		editMode = false;
		viewPager.setCanScroll(true);
		// Only the fragment that entered edit mode is told to leave it. Tab switches are not
		// blocked while editing; only swiping is disabled.
		if (editTab == 0) {
			giftFragment.exitEditMode();
		} else {
			collectionFragment.exitEditMode();
		}
	}

	// 进入编辑模式
	private void enterEditMode() {
		editLayout.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		editMode = true;
		// Snapshot of the tab for the matching exitEditMode call.
		editTab = currentTab;
		// Swiping is blocked while editing, but the tabs can still be tapped.
		viewPager.setCanScroll(false);
		if (currentTab == 0) {
            CommonUtils.onEvent(getApplicationContext(), "favor_action", "" + (currentTab == 0 ? "faver_gift_alter" : "faver_strategy_alter"));
			giftFragment.enterEditMode();
		} else {
			collectionFragment.enterEditMode();
		}
	}

	@Override
	public void onBackPressed() {
		if (editMode) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Pager adapter over the activity's own title and fragment lists; setData stores the passed
	 * references and does not copy them, so later changes to those lists reach the pager.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		public SparseArray<String> titles = new SparseArray<String>();
		public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public void setData(SparseArray<String> titles, ArrayList<Fragment> fragments) {
			this.titles = titles;
			this.fragments = fragments;
		}

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt instance for a position each time it is asked.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	// 全选变化
	@Override
	public void onSelectAllChanged(boolean selected) {
		// setChecked does not fire the checkbox's click listener, so syncing here does not loop
		// back into selectAll or clearSelection.
		allSelected = selected;
		selectAllBox.setChecked(allSelected);
	}
}
