/*
 * Message center screen. It hosts the NIM UIKit RecentContactsFragment for recent conversations,
 * shows up to three overlapping avatars from the accompany-history request, and opens
 * AccompanyHistoryActivity when the history row is tapped. onCreate first ensures an IM login,
 * then builds chatKey by prefixing "msg" with any "r" value found in the intent. After that it
 * sets up, in order, the contact list, the history request and the message-status load. chatKey is
 * passed on as the "r" extra of the history screen.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.history.AccompanyHistoryActivity;
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.AccompanyHistoryResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ChatMemberInfo;
import com.health.liaoyu.utils.CommonUtils;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatMessageActivity extends BaseFragmentActivity {
    @BindView(R.id.historyLayout)
    LinearLayout historyLayout;
    @BindView(R.id.avatarLayout)
    LinearLayout avatarLayout;
    @BindView(R.id.tv_chatTitle)
    TextView tvChatTitle;
    private String chatKey = "msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        ButterKnife.bind(this);
        setTitle("消息");
        // If the NIM client is not logged in, login is started through the application.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().loginIm();
        }
        // An "r" extra of "push" would turn chatKey into "push_msg".
        if (getIntent().getStringExtra("r") != null) {
            chatKey = getIntent().getStringExtra("r") + "_" + chatKey;
        }

        // Prefixes stack: with extra "r"="a" and a parsed "r"="b", chatKey becomes "b_a_msg". The
        // URI query is read only when the parsed params have no "r".
        JSONObject intentParamObj = parseIntentParams();
        if (intentParamObj != null && intentParamObj.has("r")) {
            chatKey = intentParamObj.optString("r") + "_" + chatKey;
        } else {
            Uri data = getIntent().getData();
            if (data != null && data.getQueryParameter("r") != null) {
                chatKey = data.getQueryParameter("r") + "_" + chatKey;
            }
        }
        initRecentContacts();
        initRtm();
        parseIntentStatistics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecentContacts() {
        // 显示最近联系人列表
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already attached to the container, as after recreation, so a second
        // copy is not added.
        RecentContactsFragment fragment = (RecentContactsFragment) fragmentManager.findFragmentById(R.id.fragment);
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = new RecentContactsFragment();
            // The add happens in the transaction.add argument; VdsAgent only records it for
            // GrowingIO.
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment, fragment, transaction.add(R.id.fragment, fragment));
            transaction.commit();
        }
        fragment.setEmptyListener(new RecentContactsFragment.EmptyListener() {
            @Override
            public void isEmpty(boolean isEmpty) {
                // The title is hidden while the recent-contacts list is empty.
                int visibility = isEmpty ? View.GONE : View.VISIBLE;
                tvChatTitle.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(tvChatTitle, visibility);
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHistory();
            }
        });
    }

    private void openHistory() {
        Intent intent = new Intent();
        intent.putExtra("r", chatKey);
        intent.setClass(this, AccompanyHistoryActivity.class);
        startActivity(intent);
    }

    private void initRtm() {
        // While the request runs a loading dialog is shown; an error only dismisses it, leaving
        // avatarLayout as it was.
        BirthdayApi.getAccompanyHistory(0, 10, new ApiCallback<AccompanyHistoryResp>() {
            @Override
            public void onStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int code, AccompanyHistoryResp resp) {
                dismissLoadingDialog();
                // Skips view work when the activity is closing or no response body arrived.
                if (isFinishing() || resp == null) {
                    return;
                }
                showAvatars(resp.getList());
            }
        });

    }

    private void parseIntentStatistics() {
        // The null callback means the result is not handled on this screen.
        BirthdayApi.loadMessageStatus(null);
    }

    private void showAvatars(ArrayList<ChatMemberInfo> chatMemberInfoArrayList) {
        if (chatMemberInfoArrayList != null && chatMemberInfoArrayList.size() > 0) {
            avatarLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(avatarLayout, View.VISIBLE);
            // Old avatars are removed first so repeated calls do not pile up views.
            avatarLayout.removeAllViews();
            // Shows at most three avatars and stops early for shorter lists: with size 2, i runs 0
            // and 1, then i=2 exceeds 1 and breaks.
            for (int i = 0; i < 3; i++) {
                if (i > chatMemberInfoArrayList.size() - 1) {
                    break;
                }
                ChatMemberInfo chatMemberInfo = chatMemberInfoArrayList.get(i);
                CircleImageView avatarImage = new CircleImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = CommonUtils.dp2px(this, 30);
                params.height = CommonUtils.dp2px(this, 30);
                if (i > 0) {
                    // A negative 10dp left margin makes each 30dp avatar overlap the previous one
                    // by a third.
                    params.leftMargin = -CommonUtils.dp2px(this, 10);
                } else {
                    params.leftMargin = 0;
                }

                // Assumes every ChatMemberInfo carries a non-null user info; Glide loads the
                // avatar into the image asynchronously.
                Glide.with(this).load(chatMemberInfo.getUserInfo().getAvatar()).into(avatarImage);

                avatarImage.setLayoutParams(params);
                avatarLayout.addView(avatarImage);
            }
        } else {
            // A null or empty list hides the whole avatar row.
            avatarLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(avatarLayout, View.GONE);
        }
    }
}
