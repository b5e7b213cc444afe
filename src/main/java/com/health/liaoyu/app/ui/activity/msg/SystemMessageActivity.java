/*
 * Shows the app's system notifications, which are messages stored in the NIM chat history of one
 * fixed peer-to-peer session, in a pull-to-refresh list, and lets the user open a message's link
 * or clear the whole history. onCreate reads an optional JSON "intent" query parameter from the
 * launch URI to set the message type and a source tag. When the type is 0 it wires pull-to-refresh
 * and starts the first load. loadMessages queries the session, keeps messages with attachments and
 * replaces the shared messages list, which MessageAdapter renders and the item click handler
 * reads.
 */
package com.health.liaoyu.app.ui.activity.msg;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.DateUtils2;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.view.PullRefreshListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Pull-to-refresh list that hosts the adapter; its refresh callback and scroll events both
     * lead back into loadMessages.
     */
    private PullRefreshListView listView;
    /**
     * Backing data shared by MessageAdapter and the item click handler; loadMessages, refresh and
     * clearHistory replace or empty it in place, so the adapter must be notified after each
     * change.
     */
    private ArrayList<IMMessage> messages;
    private MessageAdapter adapter;
    /**
     * Uuid of the first kept message from the latest type-0 load; refresh resets it to an empty
     * string.
     */
    private String firstUuid;
    /**
     * Uuid of the last kept message: a type-0 load sets it only while it is still null, and each
     * non-empty type-1 load overwrites it.
     */
    private String lastUuid;
    /**
     * Tag passed to DensityUtils.bindSrcToUri when a message link is opened; onCreate may prefix
     * it with a referrer, for example "push" gives "push_msg".
     */
    private String source = "msg";
    private View emptyView;
    private ImageView backButton;
    private ImageView clearButton;
    /**
     * Taken from the launch URI's JSON; only 0 enables pull-to-refresh and the initial load.
     */
    private int messageType;

    /**
     * Deletes the stored chat history of the system session through the NIM message service, then
     * empties the local list so the adapter shows no rows.
     */
    private void clearHistory() {
        NIMClient.getService(MsgService.class).clearChattingHistory("system-msg-01", SessionTypeEnum.P2P);
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the visible list before reloading so that the rows of the previous load are not shown
     * while the query is running.
     */
    private void refresh() {
        this.firstUuid = "";
        this.messages.clear();
        this.adapter.notifyDataSetChanged();
        this.reload(firstUuid);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Only the confirm callback clears anything: it switches to the empty view first, then wipes
     * the NIM history and list and saves null through PrefUtils.saveSystemMessages.
     */
    private void onClearClick(View view) {
        DialogUtils.showConfirmDialog(this, "确定要清空消息吗？", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int which) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                clearHistory();
                PrefUtils.saveSystemMessages(null);
            }
        });
    }

    /**
     * Type 0 is a full load that replaces the list and shows the empty state when nothing is kept;
     * type 1, used from scrolling, replaces the list only when the query returns at least one kept
     * message. Both clear the session's unread count and query up to 1000 messages.
     */
    private void loadMessages(int type) {
        String sessionId = "system-msg-01";
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        // Empty message with time 0 that is put at the front of the result; if it is kept, its
        // zero time shows as a blank time in getView.
        final IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0L);
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0L, 1000).setCallback(
                new RequestCallbackWrapper<List<IMMessage>>() {

                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable throwable) {
                        // 查询成功
                        if (code == 200 && messages != null) {
                            // Stays null until the first message with an attachment is found, so
                            // the empty checks below test for both null and size 0.
                            ArrayList<IMMessage> imMessages = null;
                            messages.add(0, anchor);
                            // keep only messages that carry an attachment, without duplicates
                            for (IMMessage message : messages) {
                                if (message.getAttachment() != null) {
                                    if (imMessages == null) {
                                        imMessages = new ArrayList<>();
                                    }
                                    // contains relies on the message type's equals, so a message
                                    // returned twice is listed only once.
                                    if (!imMessages.contains(message)) {
                                        imMessages.add(message);
                                    }
                                }
                            }
                            // Ends the pull-to-refresh animation for both load types before the
                            // list is updated.
                            listView.refreshComplete();
                            if (type == 0) {

                                if (imMessages == null || imMessages.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    showToast("没有更多记录啦^_*");
                                    return;
                                }

                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                firstUuid = imMessages.get(0).getUuid();
                                if (lastUuid == null) {
                                    lastUuid = imMessages.get(imMessages.size() - 1).getUuid();
                                }
                                // The list is cleared before the kept messages are added, so each
                                // load replaces the rows instead of appending to them.
                                SystemMessageActivity.this.messages.clear();
                                SystemMessageActivity.this.messages.addAll(0, imMessages);
                                SystemMessageActivity.this.adapter.notifyDataSetChanged();
                            } else {

                                if (imMessages != null && imMessages.size() != 0) {
                                    lastUuid = imMessages.get(imMessages.size() - 1).getUuid();
                                    SystemMessageActivity.this.messages.clear();
                                    SystemMessageActivity.this.messages.addAll(imMessages);
                                    SystemMessageActivity.this.adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }


    public void closePage() {
        this.finish();
    }

    /**
     * Delegates to a full type-0 load.
     */
    public void reload(String fromMsgId) {
        loadMessages(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_system_message);
        this.emptyView = findViewById(R.id.emptyView);
        this.emptyView.setVisibility(View.GONE);
        this.backButton = (ImageView) this.findViewById(R.id.backButton);
        this.clearButton = (ImageView) this.findViewById(R.id.clearButton);
        // The launch URI may carry "intent", a URL-encoded JSON object with an optional "type" and
        // an optional referrer "r"; a top-level "r" query parameter is used when the JSON has
        // none.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String json = uri.getQueryParameter("intent");
            try {
                String jsonString = URLDecoder.decode(json, "utf-8");
                JSONObject object = new JSONObject(jsonString);
                if (object.has("type")) {
                    this.messageType = object.optInt("type", 0);
                }

                if (object.has("r"))
                    source = object.optString("r") + "_" + source;
                else if (uri.getQueryParameter("r") != null)
                    source = uri.getQueryParameter("r") + "_" + source;

            } catch (Exception e) {
                // If decoding or parsing fails, the referrer is still taken from the query
                // parameter "r", so source keeps its prefix.
                e.printStackTrace();
                if (uri != null && uri.getQueryParameter("r") != null)
                    source = uri.getQueryParameter("r") + "_" + source;
            }
        }
        this.listView = (PullRefreshListView) findViewById(R.id.listView);
        messages = new ArrayList<>();
        // For any type other than 0 no refresh listener is set and nothing is loaded here, so the
        // list starts empty.
        if (messageType == 0) {
            listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        adapter = new MessageAdapter();
        if (messageType == 0) {
            // Without a network connection only a toast is shown, and the list stays empty until
            // the user pulls to refresh.
            if (this.hasNetwork()) {
                this.reload("");
                listView.startRefresh();
            } else {
                showToast("网络连接失败，请检查网络设置");
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                // Click positions are one ahead of the messages list: position 0 is ignored and
                // position n opens messages[n - 1].
                if (position == 0)
                    return;
                IMMessage message = messages.get(position - 1);
                JSONObject info = null;
                try {
                    info = new JSONObject(message.getAttachment().toJson(true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only attachments whose JSON has a non-empty "uri" open anything; the link is
                // tagged with source before it is opened.
                if (!TextUtils.isEmpty(info.optString("uri"))) {
                    DensityUtils.openUri(SystemMessageActivity.this, DensityUtils.bindSrcToUri(info.optString("uri"), source));
                }
            }
        });
        listView.setScrollListener(this);
        backButton.setOnClickListener(v -> onBackClick(v));
        clearButton.setOnClickListener(v -> onClearClick(v));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll callback starts a type-1 query, which replaces the list only when it finds
        // messages.
        this.loadMessages(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position instead of reusing convertView.
            MessageHolder holder = new MessageHolder();
            convertView = SystemMessageActivity.this.getLayoutInflater().inflate(R.layout.system_message_item, null);

            holder.dot = convertView.findViewById(R.id.dot);

            holder.title = (TextView) convertView.findViewById(R.id.title);

            TextView labelView = (TextView) convertView.findViewById(2131297447);

            holder.content = (TextView) convertView.findViewById(R.id.content);

            holder.time = (TextView) convertView.findViewById(R.id.time);

            holder.layer = (LinearLayout) convertView.findViewById(R.id.layer);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
            // Shows the divider only under the last row; with 3 messages, only position 2 shows
            // it.
            holder.divider.setVisibility(position == messages.size() - 1 ? View.VISIBLE : View.GONE);
            IMMessage message = messages.get(position);
            JSONObject info = null;
            try {
                info = new JSONObject(message.getAttachment().toJson(true));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Title and body come from the "title" and "msg" fields of the attachment JSON.
            holder.title.setText(info.optString("title"));
            holder.content.setText(info.optString("msg"));
            // Message time is in milliseconds and is divided by 1000 before formatting, so 5000
            // becomes 5; a time of 0 shows as blank.
            holder.time.setText(message.getTime() == 0 ? "" : DateUtils2.formatDateTime(message.getTime() / 1000));
            holder.layer.setVisibility(View.GONE);
            return convertView;
        }
    }

    static class MessageHolder {
        View dot;
        TextView title;
        TextView content;
        TextView time;
        LinearLayout layer;
        View divider;
    }
}
