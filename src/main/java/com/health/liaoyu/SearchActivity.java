/*
 * Runs the search screen: it takes the city, source and category from the launching intent or a
 * deep-link URI, then shows saved history tags and, from a searchV2 request, a hint and hot-word
 * groups. Each text change sends an associate request, and the results fill a drop-down popup
 * list. Pressing the keyboard search action, tapping a history or hot-word tag, or tapping a
 * suggestion opens a result screen or URI and records the keyword in history. The state these
 * paths share is cityId, category, address and the static sourceRef, which every result intent
 * carries. Back first closes the popup and only then finishes, and returning from a screen started
 * for a result reloads the city and the hot words.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.SearchAssociateResp;
import com.health.liaoyu.api.SearchV2Resp;
import com.health.liaoyu.entity.SearchAssociateEntity;
import com.health.liaoyu.entity.SearchCate;
import com.health.liaoyu.entity.SearchHotWordV2Entity;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.mTagView;
import com.health.liaoyu.view.TagModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseFragmentActivity {

	private EditText searchInput;
	private TextView actionButton;
	private ImageView clearButton;
	private LinearLayout searchLayout;
	private LinearLayout hotWordLayout;

	// 搜索联想
	private AssociateAdapter associateAdapter;
	private ListView associateList;
	private final String searchTag = "search";
	private View popupView;
	private PopupWindow popupWindow;

	/**
	 * City used for every request and result intent; 0 means it is not yet known and triggers the
	 * fallbacks in onCreate.
	 */
	int cityId = 0;

	/**
	 * Used as sourceRef when the launch supplies none.
	 */
	private final String defaultKeyword = "search"; // 默认来源参数
	/**
	 * Static, so it is shared by every instance and read when result intents are built; each
	 * onCreate overwrites it.
	 */
	public static String sourceRef; // 搜索来源参数

	// 搜索意图统计参数
	private String category;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title feature are set before super.onCreate and setContentView,
		// because window features cannot be requested once content has been added.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CommonUtils.onEvent(getApplicationContext(), "main_search_action", "pv");// 统计
		setContentView(R.layout.search_layout);
		initView();
		// Plain extras are read first, and a data URI, when present, overrides them below.
		sourceRef = getIntent().getStringExtra("r");
		cityId = getIntent().getIntExtra("cityId", 0);
		category = getIntent().getStringExtra("cate");
		address = getIntent().getStringExtra("addr");
		Uri uri = getIntent().getData();
		if (uri != null) {
			// The URI's r replaces the extra even when the parameter is absent, which leaves it
			// null.
			sourceRef = uri.getQueryParameter("r");
			if (uri != null) {
				String intent = uri.getQueryParameter("intent");
				if (StringUtils.isNotEmpty(intent)) {
					try {
						// Keys present in the intent JSON win over earlier values: extra cityId 5
						// with {"cityId":7} gives 7. A missing cityId or r keeps the prior value,
						// while a missing cate or addr becomes an empty string. Malformed JSON is
						// only logged and keeps the earlier values.
						JSONObject json = new JSONObject(intent);
						cityId = json.optInt("cityId", cityId);
						sourceRef = json.optString("r", sourceRef);
						category = json.optString("cate", "");
						address = json.optString("addr");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Without a city from the launch, the saved current city is used.
		if (cityId == 0)
			cityId = PrefUtils.getCurrentCity(getApplicationContext()).getCityId();

		// A given source gets a ...search suffix, so home becomes home...search; without one the
		// default is used.
		if (StringUtils.isEmpty(sourceRef))
			sourceRef = defaultKeyword;
		else
			sourceRef = sourceRef + "...search";

		// Both run before the city check below, so when cityId is still 0 the hot-word request is
		// sent with 0 and is repeated once the chooser returns.
		loadHistory();
		parseIntentStatistics();

		// No city from any source: the chooser is forced, and its return reaches onActivityResult,
		// which reloads the city from preferences.
		if (cityId == 0) {
			Intent intent = new Intent();
			intent.setClass(this, ChooseCityActivity.class);
			intent.putExtra("force", true);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		searchInput = (EditText) findViewById(R.id.et_search);
		actionButton = (TextView) findViewById(R.id.action);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		hotWordLayout = (LinearLayout) findViewById(R.id.hotWordLayout);

		// The action view acts as cancel and goes through the same two-step close as back.
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSearch();
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInput.setText("");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// 监听软键盘 搜索按钮的 点击事件
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the IME search action is consumed; other actions fall through to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initRtm();
					handled = true;
				}
				return handled;
			}
		});

		// 搜索内容改变
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty change sends a request, and an empty field closes the popup
				// instead of querying.
				if (s.length() == 0) {
					if (popupWindow != null && popupWindow.isShowing())
						popupWindow.dismiss();
				} else
					loadAssociate(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					if (popupWindow != null && popupWindow.isShowing())
						popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 加载联想词
	 * 
	 * @param keyword
	 */
	private void loadAssociate(String keyword) {
		// Missing or empty item lists return early, so the suggestions already shown stay visible,
		// and errors are ignored. isFinishing keeps the response from touching views after the
		// screen closes.
		BirthdayApi.searchAssociate(keyword, cityId, category, address, "",
				new ApiCallback<SearchAssociateResp>() {

					@Override
					public void onSuccess(int code, SearchAssociateResp resp) {
						if (isFinishing())
							return;
						if (resp == null || resp.getItems() == null || resp.getItems().size() == 0) {
							return;
						} else {
							showAssociate(resp.getItems());
						}
					}

					@Override
					public void onError(BirthdayPlusException exception) {
					}

					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * 展示联想词汇
	 * 
	 * @param items
	 */
	private void showAssociate(ArrayList<SearchAssociateEntity> items) {
		if (isFinishing())
			return;
		// The popup, its list and later the adapter are built on first use and reused for every
		// following query.
		if (popupWindow == null) {
			popupView = getLayoutInflater().inflate(R.layout.pop_search_word, null);
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			associateList = (ListView) popupView.findViewById(R.id.list_associate);
			// INPUT_METHOD_NEEDED keeps the popup working alongside the soft keyboard while typing
			// goes on.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		}
		if (items == null || items.size() == 0) {
			popupWindow.dismiss();// 没有搜索建议，需要dismiss整个sug框
			return;
		}

		if (!popupWindow.isShowing()) {

			// On API level N the popup is placed by absolute screen position: location[1] is the
			// bar's top on screen, so a top of 120 and a height of 96 put the popup at y 216, just
			// below the bar.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				int location[] = new int[2];
				searchLayout.getLocationOnScreen(location);
				int x = location[1];
				popupWindow.showAtLocation(searchLayout, 0, 0, x + searchLayout.getHeight());
			} else {
				popupWindow.showAsDropDown(searchLayout);
			}
		}
		if (associateAdapter == null) {
			associateAdapter = new AssociateAdapter();
			associateList.setAdapter(associateAdapter);
		}
		// setItems swaps in the new list and refreshes the rows, even when the popup was already
		// showing.
		associateAdapter.setItems(items);
	}

	/**
	 * 加载历史记录
	 */
	private void loadHistory() {
		// The history row is rebuilt from preferences on each call, so calling it after
		// saveHistory shows the new keyword.
		ArrayList<String> items = PrefUtils.getSearchHistory(getApplicationContext());
		mTagView tagView = (mTagView) findViewById(R.id.history);
		if (items == null || items.size() == 0) {
			View historyLayout = findViewById(R.id.historyLayout);
			historyLayout.setVisibility(View.GONE);
			// 隐藏
		} else {
			findViewById(R.id.historyLayout).setVisibility(View.VISIBLE);
			ArrayList<TagModel> labels = new ArrayList<TagModel>();
			for (String s : items) {
				TagModel model = new TagModel(s);
				model.textColor = Color.parseColor("#b8b8b8");
				model.borderColor = Color.parseColor("#b8b8b8");
				model.backgroundColor = Color.WHITE;
				model.textSize = 12;
				labels.add(model);
			}
			// Each saved keyword becomes a tag with fixed colours and text size 12.
			tagView.setTags(labels, false);

			// History taps open results with from set to historywords, which leaves cate and style
			// out of the intent and does not reorder the history.
			tagView.setOnTagClickListener(new mTagView.OnTagClickListener() {

				@Override
				public void onTagClick(TagModel tag, int position) {
					SearchActivity.this.openSearchResult(tag, "historywords");
				}
			});

			findViewById(R.id.clearHistory).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing saves an empty string as the history and hides the row; the tags
					// return only through a later loadHistory.
					PrefUtils.saveSearchHistory(getApplicationContext(), "");
					View historyLayout = findViewById(R.id.historyLayout);
					historyLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Called from the searchV2 response. The views are cleared and rebuilt on each call, so a
	 * repeat after choosing a city replaces the groups rather than appending them. Categories
	 * without hot words are skipped.
	 */
	public void showHotWords(ArrayList<SearchCate> searchCate) {
		if (searchCate == null)
			return;
		hotWordLayout.removeAllViews();
		for (int i = 0; i < searchCate.size(); i++) {
			SearchCate cate = searchCate.get(i);// 解析分类
			if (cate.getHotWords() == null || cate.getHotWords().size() == 0)
				continue;
			View item = View.inflate(SearchActivity.this, R.layout.item_hot_words, null);
			TextView group = (TextView) item.findViewById(R.id.tv_group);
			mTagView tagView = (mTagView) item.findViewById(R.id.tag_words);
			tagView.setMaxLine(cate.getCateId());

			group.setVisibility(searchCate.size() > 0 ? View.VISIBLE : View.GONE);
			group.setText(cate.getName());// 分类名称
			ArrayList<SearchHotWordV2Entity> words = cate.getHotWords();// 热词列表
			tagView.removeAllTags();
			for (SearchHotWordV2Entity word : words) {
				TagModel model = new TagModel(word.getKeyword());
				// A weight of -1 gives the fixed colour; any other weight is turned into a colour
				// by CommonUtils.toColor. The text uses the border colour.
				model.borderColor = word.getWeight() == -1 ? Color.parseColor("#b8b8b8") : CommonUtils
						.toColor((long) word.getWeight());
				model.backgroundColor = Color.WHITE;
				model.textColor = model.borderColor;
				model.textSize = 14;
				// The link is kept in extra and becomes the style of the result intent.
				model.extra = word.getLink();
				tagView.addTag(model);
			}
			tagView.setOnTagClickListener(new mTagView.OnTagClickListener() {
				@Override
				public void onTagClick(TagModel tag, int position) {
					// Unlike history taps, hot-word taps are saved to history and the history row
					// is redrawn.
					openSearchResult(tag, "hotwords");
					saveHistory(tag.text);
					loadHistory();
				}
			});

			hotWordLayout.addView(item);
		}
		// Once the groups are added, the input takes focus and the keyboard is shown.
		searchInput.requestFocus();
		CommonUtils.toggleSoftInput(searchInput, true);
	}

	/**
	 * 跳转到分类搜索结果页面
	 * 
	 * @param tag
	 * @param from
	 */
	private void openSearchResult(TagModel tag, String from) {
		Intent intent = new Intent();
		intent.setClass(this, NewSearchResultActivity.class);
		intent.putExtra("keyword", tag.text);
		intent.putExtra("cityId", cityId);
		intent.putExtra("from", from);
		// style starts as the category and is replaced by the tag's extra when that is set. A hot
		// word with link L sends style L, while a typed keyword sends the category.
		String style = this.category;
		if (tag.extra != null) {
			style = tag.extra.toString();
		}
		// History searches carry neither cate nor style.
		if (!("historywords".equals(from))) {
			intent.putExtra("cate", this.category);
			intent.putExtra("style", style);
		}
		intent.putExtra("r", SearchActivity.sourceRef);
		intent.putExtra("addr", address);
		// Started for a result with the shared request code, so returning here refocuses the input
		// and reloads the hot words.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.serch_push_top_in, 0);
	}

	/**
	 * 保存到search history
	 * 
	 * @param keyword
	 */
	private void saveHistory(String keyword) {
		ArrayList<String> items = PrefUtils.getSearchHistory(getApplicationContext());
		if (items == null)
			items = new ArrayList<String>();
		JSONArray jsonArray = new JSONArray();
		// A new keyword is placed first and the whole list is rewritten as a JSON array; a keyword
		// already present leaves the stored history untouched. For example, [a, b] plus c gives
		// [c, a, b], while [a, b] plus a stays [a, b].
		if (!items.contains(keyword)) {
			items.add(0, keyword);
			for (String s : items) {
				jsonArray.put(s);
			}
			PrefUtils.saveSearchHistory(getApplicationContext(), jsonArray.toString());
		}
	}

	// init搜索结果
	private void initRtm() {
		// Typed text wins. If it is empty, the hint keyword that searchV2 stored as the input's
		// tag is searched instead.
		String keyword = searchInput.getText().toString();
		if (StringUtils.isEmpty(keyword))
			keyword = (String) searchInput.getTag();
		if (StringUtils.isEmpty(keyword)) {
			showToast("搜索关键字为空");
			return;
		}

		// Typed searches use an empty from value, so both cate and style are sent.
		openSearchResult(new TagModel(keyword), "");
		saveHistory(keyword);
		loadHistory();
	}

	// 统计搜索意图请求...展示热词大框,搜索提示搜索框
	private void parseIntentStatistics() {
		// Runs at start and after each return from a started screen. A non-empty hint text sets
		// both the visible hint and the keyword kept in the tag. Hot-word groups are drawn only
		// when the response has at least one category, and errors leave the screen unchanged.
		BirthdayApi.searchV2(cityId, category, new ApiCallback<SearchV2Resp>() {

			@Override
			public void onSuccess(int code, SearchV2Resp resp) {
				if (isFinishing())
					return;
				if (resp == null)
					return;
				if (resp.getSearchHint() != null && !TextUtils.isEmpty(resp.getSearchHint().getText())) {
					searchInput.setHint(resp.getSearchHint().getText());
					searchInput.setTag(resp.getSearchHint().getKeyword());
				}

				if (resp.getHotCates() != null && resp.getHotCates().size() > 0) {
					showHotWords(resp.getHotCates());
				}
			}

			@Override
			public void onError(BirthdayPlusException exception) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Holds a suggestion row's views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			closeSearch();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeSearch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so closeSearch decides between dismissing the popup and
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void closeSearch() {
		// Two-step close: while suggestions show, only the popup is dismissed. Otherwise the
		// keyboard is hidden, a cancel event is logged and the screen finishes.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			CommonUtils.toggleSoftInput(searchInput, false);// 取消键盘焦点
			CommonUtils.onEvent(this, "main_search", "cancel");// 取消搜索统计
			finish();
		}

	}

	class AssociateAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount works before the first setItems; after that the adapter holds
		 * the caller's list.
		 */
		private ArrayList<SearchAssociateEntity> items = new ArrayList<SearchAssociateEntity>();

		public void setItems(ArrayList<SearchAssociateEntity> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Rows are inflated once and recycled through the holder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(SearchActivity.this, R.layout.item_search_associate, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_search);
				holder.label = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final SearchAssociateEntity associate = items.get(position);

			holder.label.setText(associate.getName());
			// Rows without an icon URL hide the icon; otherwise Glide loads it center-cropped into
			// the holder's image.
			if (TextUtils.isEmpty(associate.getIconUrl()))
				holder.icon.setVisibility(View.GONE);
			else {
				holder.icon.setVisibility(View.VISIBLE);
				Glide.with(SearchActivity.this).load(associate.getIconUrl()).centerCrop().into(holder.icon);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap records the keyword in history, redraws it, then opens the
					// suggestion's URL as an intent carrying only that data. Any exception, such
					// as a null URL or no activity to handle the URI, is caught and ignored.
					try {
						saveHistory(associate.getKeyword());
						loadHistory();
						Intent intent = new Intent();
						intent.setData(Uri.parse(associate.getUrl()));
						startActivity(intent);

					} catch (Exception e) {
					}
				}
			});
			return view;
		}
	}

	/**
	 * Shared by both screens started for a result; onActivityResult checks only this code, not the
	 * result code.
	 */
	private final int requestCode = 1;

	/**
	 * 结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == this.requestCode) {
			// Focus and the keyboard are requested 500 ms later. The city is then re-read from
			// preferences and the hot words are requested again.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					searchInput.requestFocus();
					CommonUtils.toggleSoftInput(searchInput, true);
				}
			}, 500);// 输入框获取焦点
		}
		if (requestCode == this.requestCode) {
			cityId = PrefUtils.getCurrentCity(getApplicationContext()).getCityId();
			parseIntentStatistics();
		}
	}

}
