package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM UIKit (not served): the list of conversations (title, last message,
 * unread count), kept up to date from the IM SDK's recent-contact events; tells its EmptyListener
 * whether the list is empty.
 */
public class RecentContactsFragment extends Fragment {
    public interface EmptyListener {
        void isEmpty(boolean isEmpty);
    }

    private final Observer<List<RecentContact>> changed = contacts -> load();
    private final Observer<RecentContact> deleted = contact -> load();
    private ArrayAdapter<String> adapter;
    private EmptyListener emptyListener;

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(changed, true);
        observe.observeRecentContactDeleted(deleted, true);
        load();
    }

    @Override
    public void onDestroyView() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(changed, false);
        observe.observeRecentContactDeleted(deleted, false);
        adapter = null;
        super.onDestroyView();
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (adapter == null || code != ResponseCode.RES_SUCCESS || recents == null) {
                    return;
                }
                adapter.clear();
                for (RecentContact r : recents) {
                    String title = UserInfoHelper.getUserTitleName(r.getContactId(), r.getSessionType());
                    String unread = r.getUnreadCount() > 0 ? " (" + r.getUnreadCount() + ")" : "";
                    // Each row here is plain text: the title, the unread count in brackets, a line
                    // break, then the last message. The UIKit's list draws avatars and other
                    // details in its own row layout.
                    adapter.add(title + unread + "\n" + (r.getContent() == null ? "" : r.getContent()));
                }
                if (emptyListener != null) {
                    emptyListener.isEmpty(recents.isEmpty());
                }
            }
        });
    }
}
