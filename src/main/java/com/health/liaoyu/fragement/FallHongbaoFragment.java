/*
 * Shows a full-screen dialog with one person's avatar and name and a short rule hint, and when
 * send is tapped posts that person's single ticket through BirthdayApi.sendHongbao. newInstance
 * stores the values as arguments, and onActivityCreated reads them back and fills the views that
 * onCreateView bound. Sending fetches the user session first, then calls the API with its uid and
 * token, while a sending flag blocks repeat taps. On a non-null reply it hands the reply's items
 * array to the ItemsCallback, broadcasts an update action and dismisses itself.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

public class FallHongbaoFragment extends DialogFragment {

    @BindView(R.id.label1)
    TextView label1;
    @BindView(R.id.label2)
    TextView label2;
    @BindView(R.id.close)
    TextView close;
    @BindView(com.health.liaoyu.R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    private String shouxing;
    private String ticket;
    private Person person;
    /**
     * Set on the first send tap and cleared when a reply or error comes back, so taps in between
     * start no second request.
     */
    boolean sending = false;
    /**
     * Optional; it must be set through setListener before the reply arrives for the items to be
     * delivered.
     */
    ItemsCallback listener;

    /**
     * The keys written here must match the ones read in onActivityCreated; person goes in with
     * putSerializable, so it is restored from the Bundle when the fragment is recreated.
     */
    public static FallHongbaoFragment newInstance(String shouxing, String ticket,
                                                  Person person) {
        FallHongbaoFragment fragment = new FallHongbaoFragment();
        Bundle args = new Bundle();
        args.putString("shouxing", shouxing);
        args.putString("ticket", ticket);
        args.putSerializable("data", person);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout attributes are not applied against a container, so
        // the window size is set in onStart instead.
        View root = inflater.inflate(R.layout.fallhongbao_layout, null);
        // Fills the @BindView fields through FallHongbaoFragment_ViewBinding and wires the send
        // and close clicks to the methods below.
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.send)
    public void send() {

        if (sending) return;
        sending = true;
        CommonUtils.onEvent(getActivity(), "fallhongbao_send");
        // The API takes a list, so the single ticket is wrapped in a one-element list.
        final ArrayList<String> tickets = new ArrayList<>();
        tickets.add(ticket);

        SessionManager.getInstance().fetchSession(new SessionManager.SessionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(UserSession session) {
                // The session reply can land after the host is gone; without this check the
                // getActivity() calls below could be null.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (session == null) return;
                // Passes true here, while the result dialog passes false with its list of several
                // tickets.
                BirthdayApi.sendHongbao(session.getUid(), session.getToken(),
                        tickets, true, new ApiCallback<BaseResp>() {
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
                                    // Only a code of 1 shows the success toast; the listener,
                                    // broadcast and dismiss below run for every non-null reply.
                                    if (1 == result.getData().optInt("code")) {
                                        Toast toast = Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                    }
                                    if (listener != null) {
                                        // optJSONArray yields null when the reply has no items
                                        // array, so the listener can receive null.
                                        JSONArray items = result.getData().optJSONArray("items");
                                        listener.onItems(items);
                                    }
                                    getActivity().sendBroadcast(new Intent("com.health.updatewishdetail"));
                                    // dismissAllowingStateLoss avoids the exception a plain
                                    // dismiss would throw if the reply arrives after the host has
                                    // saved its state.
                                    FallHongbaoFragment.this.dismissAllowingStateLoss();
                                }
                            }

                            @Override
                            public void onError(BirthdayPlusException exception) {
                                sending = false;
                            }
                        });
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                sending = false;
            }
        });
    }

    @OnClick(R.id.close)
    public void doFinish() {
        this.dismiss();
        CommonUtils.onEvent(getActivity(), "fallhongbao_close");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme gives a title-less full-screen dialog; onStart then sets the size, gravity and
        // dim amount.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, once its window exists, so the match-parent size,
        // bottom gravity and 0.2 dim override the theme.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void setListener(ItemsCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives the items array from the send reply, which may be null.
     */
    public interface ItemsCallback {
        public void onItems(JSONArray items);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Missing strings default to an empty value instead of null.
            shouxing = getArguments().getString("shouxing", "");
            ticket = getArguments().getString("ticket", "");
            person = (Person) getArguments().getSerializable("data");
        }
        // Must run after the arguments are read, because it needs person.
        bindView();
    }

    private void bindView() {
        // Without a person the views keep their layout defaults.
        if (person == null) return;
        Glide.with(getActivity())
                .load(person.getAvatar()).centerCrop()
                .into(avatar);
        label1.setText(person.getName()+"快过生日了");
        // Html.fromHtml renders the <br/> line breaks and the underlined part of the text.
        tvRule.setText(Html.fromHtml("金额随机，小暖买单！<br/>能拿到多少就看他运气啦！<u>规则说明</u>"));
        // tapping the short hint replaces it with the full rules
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvRule.setText(Html.fromHtml("红包金额最高99元，<br/>红包以你的名义送出，<br/>如红包超时未领取金额退还给小暖。"));
            }
        });
    }
}
