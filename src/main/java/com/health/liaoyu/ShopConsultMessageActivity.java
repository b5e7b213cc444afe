/*
 * Shows the user's shop consultation messages in a pull-to-refresh list, lets them delete one
 * message or clear all of them, and lets them send a goods consultation from a tapped message. A
 * tap goes through handleMessageClick and dispatchReply, which picks between the input dialog
 * straight away and a late-hour confirmation first. The input dialog reads the goods and city ids
 * out of the message link and submits the text. The messages list is shared by the adapter, the
 * click handlers and deleteMessage. Deleting one message relies on longPressPosition still holding
 * the index that was confirmed when the server answers.
 */
package com.health.liaoyu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ConsultListResp;
import com.health.liaoyu.entity.SysMessage;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.view.PullRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ShopConsultMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {
    View quietLayout;

    private PullRefreshListView listView;

    private MessageListAdapter adapter;

    /**
     * Refresh passes sinceId, which is reset to an empty string; the scroll handler passes
     * beforeId.
     */
    private String sinceId;
    private String beforeId;
    private ArrayList<SysMessage> messages;
    /**
     * Index into messages, already shifted by one to skip the refresh header.
     */
    private int selectedPosition = 0;
    private boolean hasMore = true;
    private boolean loadingMore = false;
    /**
     * Set by the long-press handler and read again in deleteMessage's success callback, so it must
     * not change while a single delete is pending.
     */
    private int longPressPosition = 0;
    private String messageType = "sysMsg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sysmessage_layout);
        View tip = findViewById(R.id.topHint);
        tip.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tip, View.GONE);
        this.quietLayout = findViewById(R.id.quietLayout);
        View v = this.quietLayout;
        v.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(v, View.GONE);
        this.setTitle("留言");
        listView = (PullRefreshListView) findViewById(R.id.listView);
        messages = new ArrayList<SysMessage>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // the list has a pull-to-refresh header at position 0
                selectedPosition = position - 1;
                // Positions arrive shifted by one for the refresh header, so a tap on the header
                // gives -1 here; as in the long-press handler, the range is checked
                // before getItem.
                if (selectedPosition < 0 || selectedPosition >= messages.size()) {
                    return;
                }
                SysMessage m = (SysMessage) adapter.getItem(selectedPosition);
                handleMessageClick(m);
            }
        });


        listView.setonRefreshListener(new PullRefreshListView.RefreshListener() {

            // The list is emptied before the request is sent, so a refresh always rebuilds from an
            // empty list and never merges with old rows.
            @Override
            public void onRefresh() {
                sinceId = "";
                messages.clear();
                loadMessages(sinceId);
            }
        });

        // The first load starts only when a network is available; otherwise the list stays empty
        // until the user pulls to refresh.
        if (isNetworkConnected()) {
            listView.startRefresh();
        } else {
            showToast("网络连接失败，请检查网络设置");
        }

        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Same header shift as the click handler: list position 1 is messages index 0, and
                // a press on the header (position 0) gives -1, which the range check rejects.
                longPressPosition = position - 1;
                if (longPressPosition >= 0
                        && longPressPosition < messages.size()) {
                    DialogUtils.showConfirmDialog(ShopConsultMessageActivity.this,
                            "确定要删除这条消息吗？", new DialogCallbacks.DialogClickListener() {

                                @Override
                                public void onClick(int which) {
                                    // The id is read when the user confirms, using the index
                                    // stored at the long press.
                                    deleteMessage(String.valueOf(messages.get(longPressPosition).getId()));
                                }
                            });
                }
                // Returning true keeps the normal item click from running after a long press.
                return true;
            }
        });

        listView.addOnScrollListener(this);
    }

    private void handleMessageClick(SysMessage message) {
        dispatchReply(message);
    }

    /**
     * Before 20:30 local time the input dialog opens directly; from 20:30 on, the user confirms
     * first. For example, 20:29 gives hour 20 and minute 29 < 30, so the dialog opens directly.
     * 20:30 and 21:05 both go to the confirmation. 01:00 has hour 1 < 20, so it opens directly.
     */
    private void dispatchReply(SysMessage message) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (hour < 20 || (hour == 20 && minute < 30)) {
            showConsultDialog(message);
        } else {
            confirmLateReply(message);
        }
    }

    /**
     * Only the positive button continues to the input dialog; the cancel button has no listener.
     */
    private void confirmLateReply(final SysMessage message) {
        DialogUtils.showChoiceDialog(this, "超过20:30的留言会次日处理，如需紧急处理请拨打电话：400-000-0000", "取消", null, "留言", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                showConsultDialog(message);
            }
        });
    }

    /**
     * Builds the text box in code and shows it in a dialog; confirming parses the message link,
     * checks the text and posts the consultation.
     */
    private void showConsultDialog(final SysMessage message) {
        EditText editText = new EditText(this);
        editText.setMinHeight(CommonUtils.dip2px(getApplicationContext(), 40));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // These margins are raw pixel values, while the minimum heights go through dip2px.
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.bottomMargin = 10;
        // This call replaces the 40dp minimum set above, so the box is at least 70dp tall.
        editText.setMinHeight(CommonUtils.dip2px(getApplicationContext(), 70));
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setHint("点击输入内容");
        editText.setLayoutParams(params);
        editText.setTextColor(getResources().getColor(R.color.dark_light));
        editText.setBackgroundResource(R.drawable.sms_item_bg);
        DialogUtils.showViewDialog(this, "留言", editText, "确定", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int which) {
                // The link must carry an "intent" query parameter holding URL-encoded JSON with
                // goodsId and cityId. If decoding or parsing throws, both ids stay 0 and the
                // submit still goes ahead with them.
                Uri uri = Uri.parse(message.getLinkUrl());
                int goodsId = 0;
                int cityId = 0;
                if (uri != null) {
                    String intent = uri.getQueryParameter("intent");
                    try {
                        intent = URLDecoder.decode(intent, "utf-8");
                        JSONObject obj = new JSONObject(intent);
                        goodsId = obj.optInt("goodsId");
                        cityId = obj.optInt("cityId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The ids are parsed before this check, so empty or blank text only shows a toast
                // and sends nothing.
                String text = editText.getText().toString().trim();
                if (StringUtils.isEmpty((text))){
                    showToast("请输入要咨询的内容");
                    return;
                }
                // The user id comes from the signed-in account held by the application. The
                // loading dialog opened in onStart is closed in both onSuccess and onError.
                BirthdayApi.submitGoodsConsult(goodsId, cityId, text, String.valueOf(MyApplication.getInstance().getUserAccount().getUserId()), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onSuccess(int code, BaseResp resp) {
                        dismissLoadingDialog();
                        showToast("您的咨询我们已经收到，我们的客服会尽快处理。谢谢");
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoadingDialog();
                        showToast(ex.getMessage());
                    }
                });
            }
        }, "取消", null, new DialogCallbacks.DialogDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Loads one page of 15 consultation messages newer than sinceId. Both callbacks end the
     * pull-to-refresh animation, so the header does not stay spinning after either outcome.
     */
    public void loadMessages(String sinceId) {
        BirthdayApi.getConsultMessages(null, sinceId, 15, new ApiCallback<ConsultListResp>() {
            @Override
            public void onError(BirthdayPlusException ex) {
                listView.onRefreshComplete();
                showToast(ex.getMessage());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ConsultListResp resp) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Fires a next-page request (15 items, older than beforeId) when the visible window reaches
     * exactly one item short of the end. For example, firstVisibleItem 10, visibleItemCount 5 and
     * totalItemCount 16 give 10 + 5 + 1 = 16.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount + 1 == totalItemCount) {
            // loadingMore is set before the request and cleared in both callbacks, so further
            // scroll events cannot send a second request while one is in flight.
            if (!loadingMore && hasMore) {
                loadingMore = true;
                BirthdayApi.getConsultMessages(beforeId, null, 15, new ApiCallback<ConsultListResp>() {
                    @Override
                    public void onError(BirthdayPlusException ex) {
                        loadingMore = false;
                        showToast(ex.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int code, ConsultListResp resp) {
                        loadingMore = false;
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the clear action that onOptionsItemSelected matches on.
        MenuItem item = menu.add(Menu.NONE, 0, 0, "清空");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Caches the row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    static class MessageViewHolder {
        TextView title, content, time;
        ImageView image;
        LinearLayout imageLayout;
        View footer;
    }

    /**
     * Reads the activity's messages list directly, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    class MessageListAdapter extends BaseAdapter {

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
            // The row position doubles as the item id, so ids are not stable after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MessageViewHolder holder;
            if (view == null) {
                holder = new MessageViewHolder();
                view = getLayoutInflater().inflate(R.layout.sysmsg_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.footer = view.findViewById(R.id.footer);
                view.setTag(holder);
            } else {
                holder = (MessageViewHolder) view.getTag();
            }

            // Only the last row shows its footer; every other row sets it to GONE, because
            // recycled views may still have it visible.
            View v = holder.footer;
            int visibility = View.VISIBLE;
            if (position != messages.size() - 1) {
                visibility = View.GONE;
            }
            v.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(v, visibility);
            SysMessage message = messages.get(position);
            holder.title.setText(message.getTitle());
            holder.content.setText(Html.fromHtml(message.getContent()), TextView.BufferType.SPANNABLE);
            // A time of 0 is shown as blank rather than formatted.
            holder.time.setText(
                    message.getTime() == 0 ?
                            "" :
                            TimeUtils.formatTime(message.getTime()));
            // The image area is shown or hidden on every bind, so a recycled row never keeps an
            // earlier message's visibility. A fixed query suffix is appended to the image URL
            // before Glide loads it.
            if (TextUtils.isEmpty(message.getImageUrl())) {
                View iv = holder.imageLayout;
                iv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(iv, View.GONE);
            } else {
                View iv = holder.imageLayout;
                iv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(iv, View.VISIBLE);
                Glide.with(ShopConsultMessageActivity.this)
                        .load(message.getImageUrl() + "?imageView/1/w/140/h/140/q/85/format/jpg")
                        .into(holder.image);
            }
            return view;

        }

    }

    /**
     * If the main activity is still alive, the screen only closes. Otherwise the main frame is
     * started in a new task first, so leaving this screen does not leave the user with no
     * activity.
     */
    public void returnToMain() {
        if (MyApplication.getInstance().isMainActivityAlive()) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(ShopConsultMessageActivity.this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and returnToMain may then start the main
        // frame.
        returnToMain();

    }


    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Confirming clear shows the empty-state layout and resets the unread flag right away,
        // before the server replies. The clear branch then falls through to the superclass
        // handler.
        if (item.getItemId() == 0) {
            DialogUtils.showConfirmDialog(this, "确定要清空消息吗？",
                    new DialogCallbacks.DialogClickListener() {

                        @Override
                        public void onClick(int which) {
                            View v = quietLayout;
                            v.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(v, View.VISIBLE);
                            // A null id selects the clear-all path in the success callback.
                            deleteMessage(null);
                            PrefUtils.setHasUnreadMessage(MyApplication.getInstance()
                                    .getApplicationContext(), false);
                        }
                    });
        } else if (item.getItemId() == android.R.id.home) {
            returnToMain();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        // The home and clear cases are the only ones this method handles itself; anything else
        // returns the superclass result.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }

    // a null id clears all messages, otherwise only the long-pressed one is removed
    private void deleteMessage(final String id) {
        BirthdayApi.deleteConsultMessage(id, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                // On failure nothing is removed and only a toast is shown. On success, an empty or
                // null id clears the list; otherwise the row at longPressPosition is removed, then
                // the adapter redraws.
                if (TextUtils.isEmpty(id)) {
                    messages.clear();
                } else {
                    messages.remove(longPressPosition);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
