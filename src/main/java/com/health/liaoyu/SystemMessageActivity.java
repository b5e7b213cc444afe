/*
 * Shows a pull-to-refresh list of system messages, with the inner adapter drawing rows straight
 * from the shared `messages` list. onCreate reads an optional URL-encoded JSON `intent` query
 * parameter from the launch URI to set `messageType` and to prefix `sourceTag`. Type 0 loads
 * through the refresh listener and `loadMessages`, and type 1 goes through `loadLocalMessages`.
 * Tapping a row opens its link with the source tag attached. Long-pressing a row, or the toolbar
 * delete item, asks for confirmation and then removes one or all messages: type 0 calls
 * `deleteMessage`, and type 1 edits the list and the stored preferences.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.entity.SysMessage;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.PullRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Assigned near the end of onCreate. It reads `messages` directly, so every change to that
     * list must be followed by notifyDataSetChanged.
     */
    private SystemMessageActivity.MessageAdapter adapter;
    private PullRefreshListView listView;
    private View loadingView;


    /**
     * Paging cursor passed to loadMessages. Each pull refresh resets it to the empty string so
     * loading starts from the beginning.
     */
    private String cursor;
    /**
     * Backing list for the adapter, and the list that click and delete indexes point into.
     */
    private ArrayList<SysMessage> messages;
    /**
     * List index of the last tapped row, which is the click position minus one.
     */
    private int selectedPosition = 0;
    private boolean canLoadMore = true;
    /**
     * Set once by onScroll when the list nears its end, and only while `canLoadMore` is true.
     */
    private boolean loadMoreTriggered = false;
    /**
     * Index captured at long press. The confirm callback reads it when the dialog is confirmed,
     * not when the dialog opens.
     */
    private int pendingDeletePosition = 0;

    private String messageKey = "sysMsg";
    /**
     * Defaults to "msg". A launch value r becomes a prefix, so r = "push" gives "push_msg".
     */
    private String sourceTag = "msg";
    /**
     * Stays 0 unless the launch JSON has a "type" key. Only the values 0 and 1 are handled.
     */
    private int messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(ThemeUtils.getCurrentTheme(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysmessage_layout);
        // Both the top hint and the loading overlay start hidden. Each visibility change is also
        // passed to VdsAgent.
        View topHint = findViewById(R.id.topHint);
        topHint.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topHint, View.GONE);
        loadingView = findViewById(R.id.quietLayout);
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            // A missing parameter makes URLDecoder.decode throw, as does malformed JSON. Both
            // cases land in the catch, which still applies the plain `r` query parameter.
            String intentJson = intentUri.getQueryParameter("intent");
            try {
                JSONObject intentObj = new JSONObject(URLDecoder.decode(intentJson, "utf-8"));
                if (intentObj.has("type")) {
                    messageType = intentObj.optInt("type", 0);
                }
                // An `r` inside the JSON takes precedence over an `r` in the URI query.
                if (intentObj.has("r")) {
                    sourceTag = intentObj.optString("r") + "_" + sourceTag;
                } else {
                    if (intentUri.getQueryParameter("r") != null) {
                        sourceTag = intentUri.getQueryParameter("r") + "_" + sourceTag;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (intentUri.getQueryParameter("r") != null) {
                    sourceTag = intentUri.getQueryParameter("r") + "_" + sourceTag;
                }
            }
        }
        setTitle("系统消息");
        listView = (PullRefreshListView) findViewById(
                R.id.listView);
        messages = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // List positions arrive offset by one from the index into `messages`. Positions
                // outside the list, such as 0, are ignored.
                selectedPosition = position - 1;
                if (selectedPosition < 0 || selectedPosition >= messages.size()) {
                    return;
                }
                SysMessage sysMessage = (SysMessage) adapter.getItem(selectedPosition);
                openMessage(sysMessage);
            }
        });

        // Only type 0 gets a refresh listener. A refresh clears the cursor and the list before
        // loading again.
        if (messageType == 0) {
            listView.setonRefreshListener(new PullRefreshListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    cursor = "";
                    messages.clear();
                    adapter.notifyDataSetChanged();
                    loadMessages(cursor);
                }
            });
        }else if(messageType == 1){
            loadLocalMessages();
        }


        //加载数据
        if (messageType == 0) {
            // The initial load runs only for type 0, and only when there is a network. Otherwise
            // the user sees a toast and nothing is loaded.
            if (hasNetwork()) {
                listView.refresh();
            } else {
                showToast("网络连接失败，请检查网络设置");
            }
        }


        adapter = new SystemMessageActivity.MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                pendingDeletePosition = position - 1;
                // The same offset by one as a normal click. Out-of-range presses show no dialog,
                // but the press is still consumed.
                if (pendingDeletePosition >= 0 && pendingDeletePosition < messages.size()) {
                    DialogUtils.showConfirm(SystemMessageActivity.this, "确定要删除这条消息吗？", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Type 0 deletes on the server by message id. Type 1 removes the entry
                            // locally and then persists it through PrefUtils.
                            if (messageType == 0) {
                                deleteMessage(String.valueOf(messages.get(pendingDeletePosition).getId()));
                            } else if (messageType == 1) {
                                messages.remove(pendingDeletePosition);
                                PrefUtils.persistMessages();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                // Returning true keeps the normal item click from running after a long press.
                return true;
            }
        });
        // Scroll events go to onScroll below, which watches for the end of the list.
        listView.setScrollListener(this);

    }

    /**
     * Messages that are null or have an empty link do nothing. Otherwise `sourceTag` is bound into
     * the link by CommonUtils before the link is opened.
     */
    private void openMessage(SysMessage message) {
        if (message == null || StringUtils.isEmpty(message.getLink())) {
            return;
        }
        Uri uri = Uri.parse(CommonUtils.bindSrcToUri(message.getLink(), sourceTag));
        CommonUtils.openUrl(this, uri.toString());

    }

    public void loadLocalMessages() {

    }

    /**
     * Cached in each row's tag so that findViewById runs only once per inflated row.
     */
    static class MessageViewHolder {
        TextView contentView;
        TextView titleView;
        TextView detailView;
        TextView timeView;
        ImageView imageView;
        LinearLayout imageLayout;
        View footerView;
    }


    public void loadMessages(final String nextCursor) {

    }


    private void deleteMessage(String messageId) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Type 1 lists never page. For example, first = 5, visible = 10 and total = 16 gives 5 + 10 +
     * 1 = 16, which triggers when one item remains below the view. The flag then stops later
     * scroll events from triggering again.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(messageType == 1){
            return;
        }
        if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loadMoreTriggered && canLoadMore) {
            loadMoreTriggered = true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item gets id Menu.NONE, and onOptionsItemSelected matches on that id to offer "clear
        // all".
        MenuItem deleteMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, null);
        deleteMenuItem.setIcon(R.drawable.icon_app_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * A logged-in user just closes this screen. Otherwise MainFrameActivity is started in a new
     * task first, so the user still lands somewhere after finish.
     */
    public void navigateBack() {
        if (MyApplication.getInstance().isLoggedIn()) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateBack();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Confirming shows the loading overlay. Type 0 passes a null id to deleteMessage and
        // stores an empty messages JSON. Type 1 clears the list, saves an empty JSON array ("[]")
        // and hides the overlay at once.
        if (item.getItemId() == Menu.NONE) {
            DialogUtils.showConfirm(this, "确定要清空消息吗？", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    loadingView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
                    if (messageType == 0) {
                        deleteMessage(null);
                        PrefUtils.setMessagesJson("");
                    } else if (messageType == 1) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        PrefUtils.saveMessagesJson(new JSONArray().toString());
                        loadingView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                    }

                }
            });
        } else if (item.getItemId() == android.R.id.home) {
            navigateBack();
            // The home button is handled here and reported to VdsAgent as consumed.
            Boolean valueOf = Boolean.valueOf(true);
            VdsAgent.handleClickResult(valueOf);
            return true;
        }
        // Every other item, including the clear item once its dialog is shown, falls through to
        // the superclass, and the result is reported.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        Boolean valueOf2 = Boolean.valueOf(onOptionsItemSelected);
        VdsAgent.handleClickResult(valueOf2);
        return onOptionsItemSelected;
    }

    /**
     * Reads the activity's `messages` list. Each item id is simply its position.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }


        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemMessageActivity.MessageViewHolder holder;
            // Rows are inflated only when there is no recycled view to reuse. Recycled rows reuse
            // the holder from their tag.
            if (convertView == null) {
                holder = new SystemMessageActivity.MessageViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.sysmsg_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.detailView = (TextView) convertView.findViewById(R.id.tv_details);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.footerView = convertView.findViewById(R.id.footer);
                convertView.setTag(holder);
            } else {
                holder = (SystemMessageActivity.MessageViewHolder) convertView.getTag();
            }


            View view = holder.footerView;
            // Only the last row shows its footer.
            int i = position == getCount() + -1 ? View.VISIBLE : View.GONE;
            view.setVisibility(i);
            VdsAgent.onSetViewVisibility(holder.footerView, i);

            // Rows are recycled, so every view below is set on each bind to avoid stale content.
            SysMessage message = messages.get(position);
            holder.titleView.setText(message.getTitle());

            // The content is rendered as HTML, so markup in the message text is shown as formatted
            // text.
            holder.contentView.setText(Html.fromHtml(message.getContent()), TextView.BufferType.SPANNABLE);
            // A time of 0 shows a blank time instead of a formatted date.
            holder.timeView.setText(message.getTime() == 0 ? "" : TimeUtils.formatTime(message.getTime()));
            TextView textView = holder.detailView;
            // The details label appears only when there is a link, matching openMessage, which
            // ignores empty links.
            int visibility = TextUtils.isEmpty(message.getLink()) ? View.GONE : View.VISIBLE;
            textView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(textView, visibility);
            if (TextUtils.isEmpty(message.getImageUrl())) {
                holder.imageLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.imageLayout, View.GONE);
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.imageLayout, View.VISIBLE);
                // A fixed query suffix is appended to the image URL before Glide loads it.
                Glide.with(SystemMessageActivity.this).load(message.getImageUrl() + "?imageView/1/w/140/h/140/q/85/format/jpg").into(holder.imageView);
            }
            return convertView;
        }
    }
}
