/*
 * Shows one of three short-message lists chosen by an int type passed in the fragment arguments.
 * Type 1 reads favorites from a local DAO, while types 2 and 3 fetch a remote list (recent and
 * non-recent) and build a new adapter when it arrives. onActivityCreated reads the arguments
 * before calling loadData, because loadData, the click handlers and the broadcast receiver all
 * branch on smsType. Tapping a row either returns the message body and id to the calling activity
 * or opens the send screen. Type 3 also offers a long-press delete that calls the remote API and
 * then removes the row from the adapter.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.NewSendSmsActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.SmsAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.WishSmsResp;
import com.health.liaoyu.dao.ScheduledSmsDao;
import com.health.liaoyu.dao.SmsDao;
import com.health.liaoyu.entity.BirthdayWishEntity;
import com.health.liaoyu.entity.SmsItem;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SmsListFragment extends ListFragment{
    /**
     * Selects the list source and behavior: 1 is local favorites, 2 is remote recent, and 3 is
     * remote non-recent with long-press delete and broadcast refresh. Any other value loads
     * nothing.
     */
    private int smsType;
    /**
     * When true, tapping a row hands the message back through setResult and finishes the host
     * activity instead of opening the send screen.
     */
    private boolean callback;
    private ImageView emptyView;
    private int selectedPosition;

    /**
     * Backing data for the row click handlers. Each load replaces it, and the handlers read the
     * field at click time, so they index whichever list was loaded last.
     */
    private ArrayList<BirthdayWishEntity> messages = new ArrayList<BirthdayWishEntity>();
    /**
     * Latest adapter built by loadData or loadRemoteSms. While it is still null, deleteSms skips
     * both the row removal and the toast.
     */
    private SmsAdapter adapter;
    /**
     * Page name reported to the analytics agent in onResume and onPause. loadData sets it, so it
     * stays empty for unknown types.
     */
    private String pageName = "";

    /**
     * Reloads the list only for type 3 when the update broadcast arrives. Every instance registers
     * this receiver, but the other types ignore the broadcast.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if(smsType == 3){
                loadData();
			}
        }

    };

    /**
     * Stores the type and callback flag as arguments so they survive fragment recreation.
     * onActivityCreated reads them back, with callback defaulting to false.
     */
    public static SmsListFragment newInstance(int smsType, boolean callback) {
        SmsListFragment smsFragment = new SmsListFragment();
        Bundle args = new Bundle();
        args.putInt("smsType", smsType);
        args.putBoolean("callback", callback);
        smsFragment.setArguments(args);
        return smsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sms_list, null);
        emptyView = (ImageView) v.findViewById(R.id.iv_empty);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smsType = getArguments().getInt("smsType");
        callback = getArguments().getBoolean("callback", false);
        loadData();
        // Registered on the host activity and paired with the unregister call in onDestroy.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.health.person.update"));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position indexes messages directly, which matches the visible rows because
                // every adapter is built on that same list.
                BirthdayWishEntity msg = messages.get(position);
                Intent intent = new Intent();
                intent.putExtra("sms_body", msg.getContent());
                intent.putExtra("sms_id", msg.getId());
                // In callback mode the sms_body and sms_id extras become the activity result.
                if (callback) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    try {
                        intent.setClass(getActivity(), NewSendSmsActivity.class);
                        // Only type 3 entries forward a uuid to the send screen.
                        if(smsType == 3){
                            intent.putExtra("uuid", msg.getUuid());
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Long-press delete is attached only for type 3 lists.
        if(smsType == 3){
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               final int position, long id) {
                    DialogUtils.showConfirmDialog(getActivity(), "提示", "确定取消该定时短信", "删除",
                            new DialogCallbacks.DialogClickListener() {

                                @Override
                                public void onClick(int which) {
                                    // The entity is looked up when the confirm button is pressed,
                                    // not when the dialog opened.
                                    BirthdayWishEntity sms = messages.get(position);
                                    deleteSms(position, String.valueOf(sms.getId()));
                                }

                            }, "取消",null);
                    return true;
                }

            });
        }
    }

    /**
     * Deletes the message remotely by id. The row is removed locally only on success, at the
     * position captured when the long-press happened, and the response's message field is shown as
     * a toast. onError leaves the row in place.
     */
    private void deleteSms(final int position, String smsId){
        BirthdayApi.deleteSms(smsId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int index, BaseResp reqInfo) {
                // A null response or an adapter that is still null skips both the removal and the
                // toast.
                if(reqInfo == null || adapter == null){
                    return;
                }
                adapter.removeItem(position);
                Toast toast = Toast.makeText(getActivity(), reqInfo.getString("message"), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onError(BirthdayPlusException error) {

            }
        });
    }

    /**
     * Adds a single delete entry whose group id is smsType, so onContextItemSelected can claim
     * only its own items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(smsType, 0, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id check stops a fragment of another type from handling this selection.
        if (item.getGroupId() == smsType) {
            SmsItem sms = (SmsItem) ((SmsAdapter)getListView().getAdapter()).getItem(selectedPosition);
            messages.remove(selectedPosition);
            ((SmsAdapter)getListView().getAdapter()).notifyDataSetChanged();
            // Type 2 deletes through SmsDao. Type 3 deletes the schedule and then broadcasts the
            // schedule action so listeners can react.
            if(smsType == 2){
                SmsDao.deleteSms(sms, getActivity());
            }else if(smsType == 3){
                ScheduledSmsDao.getInstance().deleteSchedule(getActivity(), sms.getId());
                Intent intent = new Intent("com.health.action.SCHEDULE_SMS");
                getActivity().sendBroadcast(intent);
            }
            return true;
        }
        return false;
    }
    /**
     * Picks the data source and page name by smsType. Type 1 finishes synchronously, while types 2
     * and 3 finish inside the loadRemoteSms callback.
     */
    private void loadData(){
        switch (smsType) {
            case 1:
                pageName = "SMS_FAVORITE";
                messages = SmsDao.getFavoriteSms(getActivity());
                adapter = new SmsAdapter(getActivity(), messages, 1);
                showList(adapter);
                break;
            case 2:
                pageName = "SMS_SENDED";
                loadRemoteSms(true);
                break;
            case 3:
                pageName = "SMS_SCHUDULE";
                loadRemoteSms(false);
                break;
            default:
                break;
        }
    }

    /**
     * Passes recent as true for type 2 and false for type 3, together with fixed arguments: an
     * empty string, 0 and 100.
     */
    private void loadRemoteSms(final boolean recent) {
        BirthdayApi.getWishSmsList(recent, "", 0, 100, new ApiCallback<WishSmsResp>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int index, WishSmsResp reqInfo) {
                // The response can arrive after the fragment has left the screen. This guard keeps
                // getListView and the adapter constructor from running without a view or an
                // activity.
                if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
                    return;
                }
                if (reqInfo != null) {
                    // A null list keeps the previous messages and only refreshes the empty image.
                    // For example, a first load that returns no list shows the image, because
                    // messages starts empty.
                    if(reqInfo.getSmsList() != null){
                        SmsListFragment.this.messages = reqInfo.getSmsList();
                        // The adapter mode matches the type: recent gives 2, otherwise 3.
                        adapter = new SmsAdapter(getActivity(), messages, recent ? 2 : 3);
                        showList(adapter);
                    }else{
                        emptyView.setVisibility(messages.size() == 0? View.VISIBLE : View.GONE);
                    }
                }

            }

            @Override
            public void onError(BirthdayPlusException error) {
            }


        });
    }

    /**
     * The parameter shadows the field. The empty image shows whenever messages has zero entries,
     * whether or not an adapter was set.
     */
    private void showList(SmsAdapter adapter){
        if (adapter != null) {
            getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(messages.size() == 0? View.VISIBLE : View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
		MobclickAgent.onPageStart(pageName); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
		MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
