package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM UIKit (not served): a one-to-one chat (arguments "account" and
 * "type"): the session's messages, new ones as they arrive, and a text input whose sends the host
 * (IMChatCheckInter) allows one by one and is told about.
 */
public class MessageFragment extends Fragment {
    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage m : messages) {
            show(m);
        }
    };
    private int containerId;
    private IMChatCheckInter chatCheckInter;
    private ArrayAdapter<String> adapter;
    private EditText input;
    private Button send;
    private boolean inputEnabled = true;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) {
        this.chatCheckInter = chatCheckInter;
    }

    public void setupInput(boolean enabled) {
        inputEnabled = enabled;
        if (input != null) {
            input.setEnabled(enabled);
            send.setEnabled(enabled);
        }
    }

    private String account() {
        return getArguments() == null ? null : getArguments().getString("account");
    }

    private SessionTypeEnum type() {
        Object type = getArguments() == null ? null : getArguments().getSerializable("type");
        return type instanceof SessionTypeEnum ? (SessionTypeEnum) type : SessionTypeEnum.P2P;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(requireContext());
        input = new EditText(requireContext());
        send = new Button(requireContext());
        send.setText("发送");
        send.setOnClickListener(v -> onSendClick());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        setupInput(inputEnabled);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        IMMessage anchor = MessageBuilder.createEmptyMessage(account(), type(), System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, 100, true, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (messages != null) {
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                show(messages.get(i));
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(account(), type());
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        adapter = null;
        input = null;
        super.onDestroyView();
    }

    private void onSendClick() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (chatCheckInter == null) {
            sendText(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void hasChatNumber(int number) {
                sendText(text);
            }

            @Override
            public void noChatNumber() {
            }

            @Override
            public void onException() {
            }
        });
    }

    private void sendText(String text) {
        IMMessage message = MessageBuilder.createTextMessage(account(), type(), text);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (input != null) {
            input.setText("");
        }
        show(message);
        if (chatCheckInter != null) {
            chatCheckInter.updateChatNumber();
        }
    }

    private void show(IMMessage m) {
        if (adapter == null || !TextUtils.equals(m.getSessionId(), account())) {
            return;
        }
        String who = m.getDirect() == MsgDirectionEnum.Out ? "我" : UserInfoHelper.getUserTitleName(m.getFromAccount(), m.getSessionType());
        adapter.add(who + ": " + (m.getContent() == null ? "" : m.getContent()));
    }
}
