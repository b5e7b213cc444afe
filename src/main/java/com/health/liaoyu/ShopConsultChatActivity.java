/*
 * Chat-style consultation screen for one goods item, with a goods header (image, name, price), a
 * message list and a send box. Parameters come from intent extras, and a JSON "intent" query
 * parameter on the data URI overrides them. loadMessages fetches pages anchored on a message id:
 * the first load uses id 0 with loadOld 0, and pull-to-refresh asks for messages older than
 * oldestMsgId with loadOld 1. MessageAdapter keeps index 0 as the newest message and draws the
 * list reversed, so the newest appears at the bottom. When a response carries a phone number and
 * the menu exists, a dial item is added once.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.FeedbackMsgResp;
import com.health.liaoyu.entity.FeedbackMsg;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopConsultChatActivity extends BaseActivity implements OnRefreshListener{

    /**
     * Number of messages requested per load.
     */
    private int pageSize = 20;

    IRecyclerView recyclerView;

    MessageAdapter chatAdapter;
    EditText inputEditText;
    private Button sendButton;

    /**
     * Updated after each successful load from the last element of the adapter list, then used as
     * the anchor for loading older messages.
     */
    private int oldestMsgId; //第一条消息的ID
    /**
     * Updated after each successful load from the first element of the adapter list.
     */
    private int latestMsgId; //最新一条消息ID

    /**
     * Guards against adding the phone menu item more than once.
     */
    private boolean phoneMenuAdded;
    private String servicePhone;
    private Person currentUser;

    private String imgUrl;
    private String goodsName;
    private String price;
    private int goodsId;
    private int cityId;
    /**
     * Stored in onCreateOptionsMenu and null until then; a response that arrives earlier skips the
     * phone item, and since the flag stays false a later load can still add it.
     */
    Menu menu;

    /**
     * Creating the adapter in the constructor means it exists before onCreate attaches it to the
     * list.
     */
    public ShopConsultChatActivity() {
        chatAdapter = new MessageAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_chat_layout);
        // Profile from preferences, used only for the avatar in the user's own rows; sendMessage
        // reads the user from the application instead.
        currentUser = PrefUtils.getUser(getApplicationContext());//我的个人信息
        setTitle("咨询");
        initViews();

        Intent in = getIntent();
        cityId = in.getIntExtra("cityId", 0);
        goodsId = in.getIntExtra("goodsId", 0);
        imgUrl = in.getStringExtra("imgUrl");
        goodsName = in.getStringExtra("goodsName");
        price = in.getStringExtra("price");

        if (in != null) {
            // 从intent参数中拿参数
            Uri data = in.getData();
            if (data != null && data.getQueryParameter("intent") != null) {
                String str_intent = data.getQueryParameter("intent");

                try {
                    // Unlike the other screen, the parameter is parsed without URL decoding; a
                    // missing parameter is skipped by the check above.
                    JSONObject json_intent = new JSONObject(str_intent);

                    cityId = json_intent.optInt("cityId");
                    goodsId = json_intent.optInt("goodsId");
                    // optString returns an empty string for an absent key, so a missing name or
                    // price hides that view in bindGoodsInfo, and a missing id becomes 0.
                    imgUrl = json_intent.optString("imgUrl");
                    goodsName = json_intent.optString("goodsName");
                    price = json_intent.optString("price");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Runs after all parameters are settled so the header shows the final values, then the
        // first page loads with the dialog, anchor 0 and loadOld 0.
        bindGoodsInfo();
        recyclerView.setIAdapter(chatAdapter);
        loadMessages(true, 0, 0);
    }

    public void bindGoodsInfo() {
        final ImageView img = (ImageView) findViewById(R.id.img);
        TextView name = (TextView) findViewById(R.id.goods_name);
        TextView priceView = (TextView) findViewById(R.id.price);
        LinearLayout itemView = (LinearLayout) findViewById(R.id.item_layout);

        Glide.with(this).load(imgUrl).placeholder(R.drawable.default_img).into(img);
        name.setText(goodsName);
        priceView.setText(price);

        // Name and price are hidden when empty, and VdsAgent is told the same visibility set on
        // the view.
        int nameVisibility = StringUtils.isEmpty(goodsName) ? View.GONE : View.VISIBLE;
        name.setVisibility(nameVisibility);
        VdsAgent.onSetViewVisibility(name, nameVisibility);
        int priceVisibility = StringUtils.isEmpty(price) ? View.GONE : View.VISIBLE;
        priceView.setVisibility(priceVisibility);
        VdsAgent.onSetViewVisibility(priceView, priceVisibility);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent in = new Intent();
                in.setClass(ShopConsultChatActivity.this, NewShopItemDetailActivity.class);
                // SINGLE_TOP reuses the detail screen if it is already on top; the "r" extra names
                // this screen as the source.
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                in.putExtra("itemId", goodsId);
                in.putExtra("cityId", cityId);
                in.putExtra("r", "shopConsultChat");
                startActivity(in);
            }
        });
    }

    public void sendMessage() {
        // The network is checked before the input, so an offline user sees the network message
        // even when the input is empty.
        if (!isNetworkConnected()) {
            showToast("请检查网络连接后重试");
            return;
        }

        final String text = inputEditText.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            showToast("请输入要咨询的内容");
            return;
        }

        // Fewer than four characters are rejected, so exactly four is accepted here, unlike the
        // question list screen, which needs five.
        if (text.length() < 4) {
            showToast("这么点字描述不清吧？说的详细点吧");
            return;
        }

        final Person currentUser = MyApplication.getInstance().getCurrentUser();

        BirthdayApi.postShopConsult(goodsId, cityId, text, currentUser.getUid(), new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int rc, BaseResp result) {
                dismissLoadingDialog();

                // A null response is shown as an unknown error and nothing is added to the list.
                if (result == null) {
                    showToast("未知错误，请重试");
                    return;
                }

                // The local message has read set to false, which getItemViewType maps to the
                // right-hand layout, and its time is the current device time in milliseconds.
                FeedbackMsg msg = new FeedbackMsg();
                msg.setContent(text);
                msg.setType("text");
                msg.setCreateTime(System.currentTimeMillis());
                msg.setRead(false);

                // Index 0 is the newest slot, so after the reversed mapping the sent message shows
                // as the last row.
                chatAdapter.prependMessage(msg);
                chatAdapter.notifyDataSetChanged();

                inputEditText.setText("");

                // 滚动到底部
                try {
                    // Scrolls toward the end where the newest message is drawn; any exception from
                    // the scroll is ignored.
                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                } catch (Exception e) {

                }

            }

            @Override
            public void onStart() {
                showLoadingDialog("正在发送...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });


    }

    /**
     * showDialog controls the loading dialog, msgId is the anchor message, and loadOld is 0 for
     * the newest messages and nonzero for messages older than the anchor; goodsId is sent as a
     * string.
     */
    public void loadMessages(final boolean showDialog, int msgId, final int loadOld) {

        BirthdayApi.getConsultMessages(loadOld, msgId, pageSize, goodsId + "", new ApiCallback<FeedbackMsgResp>() {

            @Override
            public void onSuccess(int rc, final FeedbackMsgResp result) {
                // Stops the pull-to-refresh spinner for both outcomes.
                recyclerView.setRefreshing(false);

                if (showDialog) {
                    dismissLoadingDialog();
                }

                // An empty page turns pull-to-refresh off, which stops further requests for older
                // messages; this also happens if the very first load is empty.
                if (result == null ||result.getMessages() == null || result.getMessages().size() == 0) {
                    recyclerView.setRefreshEnabled(false);
                    return;
                }

                // 添加电话菜单
                if (StringUtils.isNotEmpty(result.getPhone()) && !phoneMenuAdded && menu != null) {
                    phoneMenuAdded = true;
                    servicePhone = result.getPhone();
                    menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "电话咨询")
                            .setIcon(R.drawable.icon_phone)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }

                // Older messages go to the end of the list (the oldest side) and newer ones go to
                // the front, keeping the newest-first order.
                if (loadOld != 0) {
                    chatAdapter.appendMessages(result.getMessages());
                }
                else {
                    chatAdapter.prependMessages(result.getMessages());
                }

                // The list is non-empty here because the page just added had messages, so both end
                // lookups succeed.
                oldestMsgId = chatAdapter.getLastMessage().getId();
                latestMsgId = chatAdapter.getFirstMessage().getId();
                chatAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(BirthdayPlusException e) {
                recyclerView.setRefreshing(false);

                if (showDialog) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onStart() {
                if (showDialog) {
                    showLoadingDialog("请稍候...");
                }
            }
        });
    }

    public void initViews() {
        recyclerView = (IRecyclerView) findViewById(R.id.listview);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnRefreshListener(this);
        inputEditText = (EditText) findViewById(R.id.input);

        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                sendMessage();
            }
        });

    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The phone item was added with item id Menu.NONE (0), so any selected item with id 0
        // opens the dialer, using a fixed fallback number when no service phone was received.
        if(item.getItemId() == Menu.NONE) {
            Intent phoneIntent = new Intent();
            phoneIntent.setAction(Intent.ACTION_DIAL);
            if(StringUtils.isEmpty(servicePhone)) {
                phoneIntent.setData(Uri.parse("tel:4001112222"));
            } else {
                phoneIntent.setData(Uri.parse("tel:" + servicePhone));
            }
            startActivity(phoneIntent);
        }
        // The base class still handles every item, including the phone one, and the result is
        // reported to VdsAgent before it is returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so loadMessages can add the phone item once a phone number arrives.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // Refresh loads the page of messages older than the oldest shown, without a dialog.
        loadMessages(false, oldestMsgId, 1);
    }

    /**
     * The view fields are filled in MessageAdapter.onCreateViewHolder, not in the constructor.
     */
    class MessageHolder extends IViewHolder {
        TextView contentView;
        ImageView avatarView;
        TextView timeView;

        MessageHolder(View itemView) {
            super(itemView);
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<IViewHolder> {

        /**
         * Messages with read true use the left layout with the app icon, and all others use the
         * right layout with the user's avatar.
         */
        private final int typeLeft = 1;
        private final int typeRight = 2;


        private List<FeedbackMsg> messages = new ArrayList<>();

        private void clearMessages() {
            messages.clear();
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Returns the oldest message; the list must be non-empty, or List.get throws.
         */
        public FeedbackMsg getLastMessage() {
            return messages.get(messages.size() - 1);
        }

        /**
         * Returns the newest message; the list must be non-empty.
         */
        public FeedbackMsg getFirstMessage() {
            return messages.get(0);
        }

        public void appendMessages(ArrayList<FeedbackMsg> newMessages) {
            messages.addAll(newMessages);
        }

        public void prependMessage(FeedbackMsg message) {
            messages.add(0, message);
        }

        public void prependMessages(ArrayList<FeedbackMsg> newMessages) {
            messages.addAll(0, newMessages);
        }

        @Override
        public int getItemViewType(int position) {
            // Reverses the index: with 3 messages, position 0 reads index 2, the oldest, so the
            // newest is drawn last.
            return messages.get(messages.size() - position - 1).getRead() == true ? typeLeft : typeRight;
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageHolder holder = null;
            if(viewType == typeLeft) {
                View view = getLayoutInflater().inflate(R.layout.feedback_item_left, null);
                holder = new MessageHolder(view);
                holder.avatarView = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
                holder.contentView = (TextView) view.findViewById(R.id.feedbk_msg);
                holder.timeView = (TextView) view.findViewById(R.id.feedback_time);
                holder.avatarView.setBackgroundResource(R.drawable.appicon);
            } else if(viewType == typeRight) {
                View view = getLayoutInflater().inflate(R.layout.feedback_item_right, null);
                holder = new MessageHolder(view);
                holder.avatarView = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
                holder.contentView = (TextView) view.findViewById(R.id.feedbk_msg);
                holder.timeView = (TextView) view.findViewById(R.id.feedback_time);
                // The avatar is loaded once when the holder is created, since every right-hand row
                // shows the same current user.
                Glide.with(ShopConsultChatActivity.this).load(currentUser.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(IViewHolder holderView, int position) {
            MessageHolder holder = (MessageHolder) holderView;

            FeedbackMsg msg = messages.get(messages.size() - position - 1);
            // Uses the same reversed index as getItemViewType, so each row's layout matches the
            // message it shows.
            holder.timeView.setText(TimeUtils.formatTime(msg.getCreateTime()));
            // Text comes from getContent and is turned into clickable links.
            holder.contentView.setText(StringUtils.toLinkText(msg.getContent()));

            // 设置链接可点
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
