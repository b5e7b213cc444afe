/*
 * Shows a full-screen dialog listing the entries of a JSON items array, each row with an avatar
 * and nickname, and offers to send to all of them in one request. newInstance stores the array as
 * a JSON string; onActivityCreated parses it back, collects every item's ticket into tickets and
 * inflates one row per item into container. With no items the button only closes the dialog.
 * Otherwise send fetches the session, calls BirthdayApi.sendHongbao with all tickets and false,
 * notifies the SentCallback on a code of 1 and dismisses.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallHongbaoResultFragment extends DialogFragment {

    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Stays null when the stored string cannot be parsed, which leads to the empty layout.
     */
    JSONArray items = null;
    /**
     * Filled in the same order as the rows; the whole list goes out in a single request.
     */
    ArrayList<String> tickets = new ArrayList<>();
    boolean sending = false;
    /**
     * Called only after a reply with code 1.
     */
    SentCallback listener;
    private Person person;
    /**
     * Kept from onCreateView so onActivityCreated can inflate one row per item.
     */
    LayoutInflater inflater;

    public static FallHongbaoResultFragment newInstance(JSONArray items, Person person) {
        FallHongbaoResultFragment fragment = new FallHongbaoResultFragment();
        Bundle args = new Bundle();
        // items must not be null here; the array is stored as its JSON text and parsed again in
        // onActivityCreated.
        args.putString("data", items.toString());
        args.putSerializable("person", person);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.fallhongbao_result_layout, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the views keep their layout defaults and tickets stays empty, so send
        // only dismisses.
        if (arguments == null) return;
        String data = arguments.getString("data", "");
        person = (Person) arguments.getSerializable("person");
        // Missing or malformed data leaves items null instead of failing the screen.
        try {
            items = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the empty case the relabelled button becomes the only way out, because the label and
        // the close icon are hidden.
        if (items == null || items.length() == 0) {
            send.setText("确定");
            label.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(label, View.GONE);
            ivClose.setVisibility(View.GONE);
        } else {
            CommonUtils.onEvent(getActivity(), "fallhongbao_result_enter");
            send.setText("免费发");
            label.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(label, View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            // The label text needs the person's name, so it is only set when person was restored.
            if (person != null)
                label.setText("恩宠不能让" + person.getName() + "独得，这些人的红包小暖也包了，每人一个随机红包！生日当天送达哦！");
            // Each item supplies ticket, avatar and nickname; for example an array of three items
            // gives three rows and three tickets.
            for (int i = 0; i < items.length(); i++) {
                View v = inflater.inflate(R.layout.fallhongbao_item_layout, null);
                TextView tv = (TextView) v.findViewById(R.id.name);
                JSONObject object = items.optJSONObject(i);
                tickets.add(object.optString("ticket"));
                CircleImageView image = (CircleImageView) v.findViewById(com.health.liaoyu.R.id.avatar);
                // Loading with the fragment ties each image request to the fragment's lifecycle.
                Glide.with(this)
                        .load(object.optString("avatar"))
                        .into(image);

                tv.setText(object.optString("nickname"));
                container.addView(v);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        CommonUtils.onEvent(getActivity(), "fallhongbao_result_close");
        this.dismiss();
    }

    @OnClick(R.id.send)
    public void send() {
        // Matches the empty layout: with nothing to send, the button just closes the dialog.
        if (tickets == null || tickets.size() == 0) {
            dismiss();
        } else {
            if (sending) return;
            sending = true;
            CommonUtils.onEvent(getActivity(), "fallhongbao_result_freesend");
            SessionManager.getInstance().fetchSession(new SessionManager.SessionCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(UserSession session) {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (session == null) return;
                    // Passes false with the full ticket list, where the first dialog passes true
                    // with a single ticket.
                    BirthdayApi.sendHongbao(session.getUid(), session.getToken(),
                            tickets, false, new ApiCallback<BaseResp>() {
                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess(int id, BaseResp result) {

                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    if (result != null) {
                                        sending = false;
                                        // The toast and the callback need code 1, but the dialog
                                        // is dismissed for every non-null reply.
                                        if (1 == result.getData().optInt("code")) {
                                            Toast toast = Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT);
                                            toast.show();
                                            VdsAgent.showToast(toast);
                                            if (listener != null) {
                                                listener.onSent();
                                            }
                                        }
                                        FallHongbaoResultFragment.this.dismiss();
                                    }
                                }

                                @Override
                                public void onError(BirthdayPlusException exception) {
                                    // A failed request shows a failure toast and closes the
                                    // dialog, where the first dialog only clears its flag.
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    Toast toast = Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                    sending = false;
                                    FallHongbaoResultFragment.this.dismiss();
                                }
                            });
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    // A session failure only clears the flag and leaves the dialog open, so the
                    // button can be tapped again.
                    sending = false;
                }
            });
        }
    }

    public interface SentCallback {
        void onSent();
    }
}
