/*
 * Shows greeting-SMS categories as an expandable list in which each group has a single child row:
 * a grid of that category's subcategory names. When the network is up the categories come from
 * BirthdayApi; otherwise they come from the SmsDao cache. Either way, every group is expanded and
 * group clicks are consumed, so the groups stay open. Tapping a subcategory opens
 * SmsDetailActivity with request code 0 and forwards the "callback" flag received here. When that
 * screen returns RESULT_OK with data, the same intent goes back to this activity's caller and this
 * activity finishes.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.SmsDao;
import com.health.liaoyu.entity.SMSCategoryEntity;
import com.health.liaoyu.entity.SmsCategoryResp;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SmsCategoryActivity extends BaseActivity {
	String pageName = "SmsCategoryActivity";
	ExpandableListView listView;
	GroupAdapter groupAdapter;
	/**
	 * Read once in onCreate from the "callback" extra and passed to every detail screen, which
	 * uses it to choose between returning the picked message and opening the send screen.
	 */
	private boolean fromCallback = false;
	private final int defaultMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeStyle(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		setTitle("祝福短信");

		Intent data = getIntent();
		// Defaults to false when the caller sent no "callback" extra.
		fromCallback = data.getBooleanExtra("callback", false);

		listView = (ExpandableListView) findViewById(R.id.lv);

		// online: fetch from server; offline: fall back to the cached categories
		if (isNetworkConnected()) {
			fetchCategories();
		} else {
			SmsDao smsDao = new SmsDao();
			SmsCategoryResp resp = smsDao
					.loadCategories(getApplicationContext());
			// Both early returns below leave onCreate before the group click listener is attached,
			// so a missing or empty cache leaves a bare list with no adapter.
			if (resp == null) {
				showToast("请检查您的网络");
				return;
			}
			ArrayList<SMSCategoryEntity> categories = resp.getCategories();
			if (categories == null || categories.size() == 0) {
				showToast("请连接网络");
				return;
			}
			groupAdapter = new GroupAdapter(categories);
			listView.setAdapter(groupAdapter);

			// Expands every index from 0 to size-1 so every grid is visible at once; the listener
			// below keeps them from being collapsed.
			for (int i = 0; i < categories.size(); i++) {
				listView.expandGroup(i);
			}
		}

		// groups stay expanded: consume group clicks
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			@Instrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true tells ExpandableListView that the click was handled, so it does
				// not toggle the group; the VdsAgent calls only report the click and its result.
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			}

		}

		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so selecting it reaches the default branch of
		// onOptionsItemSelected; when nothing consumes it, Android starts the attached
		// FavoriteActivity intent.
		MenuItem favMenu = menu.add("favorite");
		favMenu.setIcon(R.drawable.folder);
		favMenu.setIntent(new Intent(getApplicationContext(),
				FavoriteActivity.class));
		favMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		switch (item.getItemId()) {
			// The up arrow finishes without setting a result.
			case android.R.id.home:
				finish();
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			default:
				boolean handled = super.onOptionsItemSelected(item);
				VdsAgent.handleClickResult(new Boolean(handled));
				return handled;
		}
	}

	/**
	 * Runs asynchronously. A null response, a null category list or an empty category list is
	 * ignored silently and leaves the list without an adapter. An error shows the exception
	 * message as a long toast.
	 */
	public void fetchCategories() {
		BirthdayApi.getSmsCategories(new ApiCallback<SmsCategoryResp>() {

			@Override
			public void onSuccess(int code, SmsCategoryResp resp) {
				ArrayList<SMSCategoryEntity> categories;
				if (resp == null || resp.getCategories() == null) {
					return;
				}
				categories = resp.getCategories();
				if (categories.size() == 0) {
					return;
				}
				groupAdapter = new GroupAdapter(categories);
				listView.setAdapter(groupAdapter);

				for (int i = 0; i < resp.getCategories().size(); i++) {
					listView.expandGroup(i);
				}
			}

			@Override
			public void onError(BirthdayPlusException exception) {
				Toast t = Toast.makeText(getApplicationContext(),
						exception.getMessage(), Toast.LENGTH_LONG);
				t.show();
				VdsAgent.showToast(t);
			}

			@Override
			public void onFinish() {

			}

		});
	}

	/**
	 * Picks 3 columns if any child's trimmed name is longer than 2 characters, otherwise 4. For
	 * example, "生日" and "节日" give 4, and adding "情人节" (3 characters) gives 3. An empty list also
	 * gives 4.
	 */
	private int columnCount(ArrayList<SMSCategoryEntity> children) {
		for (SMSCategoryEntity child : children) {
			String name = child.getName();
			if (name.trim().length() > 2) {
				return 3;
			}
		}
		return 4;
	}

	/**
	 * Each category is both a group and that group's only child: getChild returns the group entity
	 * itself, and its child view is a grid of the entity's children.
	 */
	class GroupAdapter extends BaseExpandableListAdapter {
		ArrayList<SMSCategoryEntity> groups;

		public GroupAdapter(ArrayList<SMSCategoryEntity> groups) {
			this.groups = groups;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call; convertView is not reused for group headers.
			View groupView = getLayoutInflater().inflate(R.layout.sms_groupview,
					null);
			TextView textView = (TextView) groupView
					.findViewById(R.id.group_name);
			SMSCategoryEntity group = groups.get(groupPosition);

			// A zero updateTime selects the dark_light resource color; any other value is treated
			// as a color.
			if (group.getUpdateTime() == 0) {
				textView.setTextColor(getResources().getColor(
						R.color.dark_light));
			} else {
				// stored value is an RGB color; force full alpha
				int color = (0xff << 24) | ((int) group.getUpdateTime());
				textView.setTextColor(color);
			}
			textView.setText(group.getName());
			return groupView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GridHolder gridHolder = null;
			// Holder pattern: the grid lookup is done once per inflated view and cached in the
			// view's tag.
			if (convertView == null) {
				gridHolder = new GridHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.child_gridview, null);
				gridHolder.grid = (GridView) convertView.findViewById(R.id.gv);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
			}
			SMSCategoryEntity group = groups.get(groupPosition);
			// Column count and adapter are set on every bind, because a reused grid may previously
			// have shown another group.
			int count = columnCount(group.getChildren());
			gridHolder.grid.setNumColumns(count);
			gridHolder.grid.setAdapter(new ChildItemAdapter(
					group.getChildren()));

			return convertView;
		}

		class GridHolder {
			GridView grid;
		}
	}

	class ChildItemAdapter extends BaseAdapter {
		ArrayList<SMSCategoryEntity> items;

		public ChildItemAdapter(ArrayList<SMSCategoryEntity> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ItemHolder {
			TextView textView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.sms_child_item, null);
				itemHolder.textView = (TextView) convertView
						.findViewById(R.id.item);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			SMSCategoryEntity item = items.get(position);
			// Same color rule as the group header, but a zero value falls back to the dark
			// resource instead of dark_light.
			if (item.getUpdateTime() == 0) {
				itemHolder.textView.setTextColor(getResources().getColor(
						R.color.dark));
			} else {
				int color = (0xff << 24) | ((int) item.getUpdateTime());
				itemHolder.textView.setTextColor(color);
			}
			itemHolder.textView.setText(item.getName());
			// A new listener is set on each bind so that a reused row opens the item it currently
			// shows.
			itemHolder.textView.setOnClickListener(new ItemClickListener(item));

			return convertView;
		}

		class ItemClickListener implements View.OnClickListener {
			SMSCategoryEntity entity;

			ItemClickListener(SMSCategoryEntity entity) {
				this.entity = entity;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SmsCategoryActivity.this,
						SmsDetailActivity.class);
				intent.putExtra("categoryId", entity.getCategoryId());
				intent.putExtra("name", entity.getName());
				intent.putExtra("callback", fromCallback);
				// Request code 0 is the value onActivityResult checks before passing a result up.
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics agents are resumed here and paused in onPause.
		StatisticsAgent.onResume(getApplicationContext());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass the chosen sms back to the caller
		if (resultCode == RESULT_OK && requestCode == 0) {
			// When no data comes back, nothing is returned and this screen stays open.
			if (data != null) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.onPause(getApplicationContext());
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(pageName);
	}
}
