/*
 * Lists the user's withdrawal codes a page at a time in an IRecyclerView and lets the user copy a
 * code and jump to WeChat. onCreate sets up the list and footer and requests the first page. After
 * that, scrolling to the end fires loadMoreListener, which calls loadCodes unless a request is in
 * flight or an empty page has already arrived. Each successful page is appended to CodeAdapter,
 * whose rows reset every styled property on bind because holders are reused. Each row's action
 * text gets a CodeClickListener for its item.
 */
package com.health.liaoyu;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.WalletCodeResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WalletCodeActivity extends BaseActivity {
	IRecyclerView recyclerView;
	FavouriteLoadFooterView footerView;
	CodeAdapter adapter;

	/**
	 * Zero-based page index sent to the server; it advances only after a successful response, so a
	 * failed page is requested again on the next load-more.
	 */
	private int page = 0;
	private final int pageSize = 20;
	/**
	 * loading is cleared by both callbacks; reachedEnd, once set, stays set for the life of the
	 * activity.
	 */
	private boolean loading = false;
	private boolean reachedEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_detail_layout);

		recyclerView = (IRecyclerView) findViewById(R.id.xlv);
		recyclerView.setRefreshEnabled(false);
		recyclerView.setLoadMoreEnabled(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		layoutManager.setRecycleChildrenOnDetach(true);
		recyclerView.setLayoutManager(layoutManager);

		FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 80)));
		recyclerView.setRefreshHeaderView(header);

		footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setOnLoadMoreListener(loadMoreListener);

		adapter = new CodeAdapter();
		recyclerView.setIAdapter(adapter);
		setTitle("提现口令");
		// Called directly rather than through the listener, so the first page skips the
		// loading/reachedEnd guard.
		loadCodes();
	}

	OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			if (loading || reachedEnd) {
				return;
			}
			loadCodes();
		}
	};

	public void loadCodes() {
		loading = true;
		BirthdayApi.getWalletCodes(page, pageSize, new ApiCallback<WalletCodeResp>() {
			@Override
			public void onStart() {
				footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
			}

			@Override
			public void onSuccess(int id, WalletCodeResp result) {
				loading = false;
				page++;
				// Only an empty or missing page ends paging; a short page does not. With 45 codes,
				// pages 0, 1 and 2 return 20, 20 and 5 items, and a fourth request for page 3
				// returns none and shows THE_END.
				if (result == null || result.getCodes() == null || result.getCodes().size() == 0) {
					reachedEnd = true;
					footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
				} else {
					footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
					adapter.addItems(result.getCodes());
				}
			}
			@Override
			public void onError(BirthdayPlusException e) {
				loading = false;
				showToast(e.getMessage());
				footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
			}
		});
	}

	class CodeViewHolder extends IViewHolder {
		TextView codeText;
		TextView timeText;
		TextView priceText;
		TextView actionText;
		TextView actionBgText;

		public CodeViewHolder(View itemView) {
			super(itemView);
			codeText = (TextView) itemView.findViewById(R.id.code);
			actionText = (TextView) itemView.findViewById(R.id.action);
			timeText = (TextView) itemView.findViewById(com.health.liaoyu.R.id.time);
			priceText = (TextView) itemView.findViewById(R.id.price);
			actionBgText = (TextView) itemView.findViewById(R.id.action_bg);
		}
	}

	class CodeAdapter extends RecyclerView.Adapter {
		ArrayList<WalletCodeResp.WalletCodeItem> items = new ArrayList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((IViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public IViewHolder createHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the row itself; the parent is
			// passed only so the item's layout params apply.
			return new CodeViewHolder(getLayoutInflater().inflate(R.layout.wallet_code_item, parent, false));
		}

		public void bindHolder(IViewHolder holder, int position) {
			WalletCodeResp.WalletCodeItem item = items.get(position);
			CodeViewHolder h = (CodeViewHolder) holder;
			h.codeText.setText(item.getTitle());
			// The item's code is shown in timeText, and getImageUrl's text goes into whichever
			// action view is visible.
			h.timeText.setText(item.getCode());
			h.priceText.setText(formatPrice(item.getPrice()));
			if (item.isUsed()) {
				// setFlags replaces the whole paint flag set. Here it removes every flag,
				// including a strike-through left by a recycled row, and the other branch makes
				// strike-through the only flag.
				h.timeText.getPaint().setFlags(0);
				h.priceText.setTextColor(getResources().getColor(R.color.red));
				// Exactly one of actionText and actionBgText is visible per row; both branches set
				// both views because a recycled holder keeps the previous row's state.
				h.actionText.setVisibility(View.GONE);

                h.actionBgText.setVisibility(View.VISIBLE);
                h.actionBgText.setText(item.getImageUrl());
                h.actionBgText.setTextColor(getResources().getColor(R.color.red));
			} else {
				h.timeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				h.priceText.setTextColor(getResources().getColor(R.color.grey_main));
				h.actionText.setVisibility(View.VISIBLE);

                h.actionBgText.setVisibility(View.GONE);
                h.actionText.setText(item.getImageUrl());
				h.actionText.setTextColor(getResources().getColor(R.color.grey));
			}
			// A new listener on each bind ties the click to this position's item, not to whatever
			// item the holder showed before.
			h.actionText.setOnClickListener(new CodeClickListener(item));

		}

		private String formatPrice(double price) {
			return StringUtils.formatMoney(price);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void addItems(ArrayList<WalletCodeResp.WalletCodeItem> its) {
			// Appends to the pages already loaded; notifyDataSetChanged rebinds every visible row
			// rather than only the new range.
			items.addAll(its);
			notifyDataSetChanged();
		}

		class CodeClickListener implements View.OnClickListener {

			WalletCodeResp.WalletCodeItem code ;

			public CodeClickListener(WalletCodeResp.WalletCodeItem code) {
				this.code = code;
			}

			@Override
			public void onClick(View view) {
				// The clipboard copy happens only for unused items, whose rows show the action
				// text, but the toast and the WeChat launch run for every item.
				if (!code.isUsed()) {
					String codes = code.getTitle();
					CommonUtils.copyToClipboard(getApplicationContext(), codes, "code");
				}
				showToast("已复制到剪切板，即将跳转到微信");
				IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
				if (api.isWXAppInstalled()) {
					//启动微信
					try {
						Intent intent = new Intent();
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						// NEW_TASK starts WeChat in its own task; any exception from the launch is
						// swallowed, so the user sees only the toast.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					showToast("微信未安装");
				}
			}
		}
	}
}
