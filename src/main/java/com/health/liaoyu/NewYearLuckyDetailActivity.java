/*
 * Shows a user's New Year fortune result and lets them share it as an image. onCreate binds the
 * views and sets up the list and buttons. loadLuckyData then gets the session and uses its uid and
 * token to request the fortune data; the reply is kept in luckyResult and drawn by
 * showLuckyResult. Sharing reads luckyResult, so it does nothing until a reply has arrived. The
 * inner adapter shows the reply's time entries as numbered rows in a vertical RecyclerView.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.NewyearMovementResp;
import com.health.liaoyu.entity.ConsultMessage;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.ShareImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class NewYearLuckyDetailActivity extends BaseActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.keyword)
    TextView keyword;
    @BindView(R.id.keywords)
    TextView keywords;
    @BindView(R.id.jiyu)
    TextView jiyu;
    @BindView(R.id.words)
    TextView words;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.list_time)
    RecyclerView listTime;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Last reply received from the server. It stays null until the request succeeds, and
     * shareResult relies on that to skip sharing when no data exists yet.
     */
    private NewyearMovementResp luckyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newyearluckydetail_layout);
        // Binding must come before initViews, which uses bound fields such as listTime, ivBack and
        // ivShare.
        ButterKnife.bind(this);

        initViews();
        loadLuckyData();
    }


    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The vertical orientation makes the time entries stack top to bottom as a single column.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listTime.setLayoutManager(layoutManager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareResult();
            }
        });
    }

    private void shareResult() {
        if (luckyResult == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The reply is first rendered to an image file. Its path is then turned into a content
        // URI, since apps receiving ACTION_SEND read the stream through that URI rather than
        // through a raw file path.
        String imagePath = ShareImageUtils.saveShareImage(this,luckyResult);

        // The authority string must match the FileProvider declared for the app, and the file must
        // lie under a path that provider exposes; otherwise getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                "com.health.liaoyu.fileprovider", new File(imagePath)));
        shareIntent.setType("image/*");
        startActivity(shareIntent);

    }


    private void loadLuckyData() {
        // The loading dialog opens in the session's onStart, and each later branch dismisses it:
        // null session or finishing activity, request success, request error and session error.
        SessionManager.getInstance().loadSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                // If the activity is closing or no session exists, the request is skipped, but the
                // dialog opened in onStart still has to be dismissed.
                if (isFinishing() || session == null) {
                    dismissLoadingDialog();
                    return;
                }

                BirthdayApi.getNewyearMovement(session.getUid(), session.getToken(), new ApiCallback<NewyearMovementResp>() {
                    @Override
                    public void onSuccess(int statusCode, NewyearMovementResp resp) {
                        dismissLoadingDialog();
                        // The dismiss runs before this check so the dialog does not stay up when
                        // the reply is empty or the user has already left.
                        if (isFinishing() || resp == null) {
                            return;
                        }
                        luckyResult = resp;
                        showLuckyResult(resp);
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                       dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        // Loading is already shown by the session callback.
                    }
                });

            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }

        });
    }

    private void showLuckyResult(NewyearMovementResp resp) {
        if (resp == null) {
            return;
        }
        Glide.with(this)
                .load(resp.getAvatar())
                .centerCrop().into(avatar);
        name.setText(resp.getName());
        keyword.setText(resp.getKeyword());
        keywords.setText(resp.getKeywords());
        jiyu.setText(resp.getJiyu());
        words.setText(resp.getWords());

        // Each result sets a new adapter, which replaces any list shown before.
        listTime.setAdapter(new TimeAdapter(resp.getTimeList()));
    }


    /**
     * Its three text views are left null by the constructor and are filled by onCreateViewHolder
     * right after construction.
     */
    class TimeItemHolder extends RecyclerView.ViewHolder {
        TextView orderText;
        TextView timeText;
        TextView descText;

        TimeItemHolder(View itemView) {
            super(itemView);
        }
    }


    class TimeAdapter extends RecyclerView.Adapter {
        /**
         * The constructor replaces this empty list with its argument, so the rows always come from
         * the list passed in.
         */
        private ArrayList<ConsultMessage> items = new ArrayList<ConsultMessage>();

        TimeAdapter(ArrayList<ConsultMessage> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TimeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(NewYearLuckyDetailActivity.this, R.layout.item_newyear_time, null);
            TimeItemHolder holder = new TimeItemHolder(view);
            holder.orderText = (TextView) view.findViewById(R.id.tv_order);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.descText = (TextView) view.findViewById(R.id.tv_desc);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TimeItemHolder) holder, position);
        }

        public void bindItem(TimeItemHolder holder, int position) {
            // Rows are numbered from one. For example, position 0 shows "1" and position 2 shows
            // "3".
            ConsultMessage item = items.get(position);
            holder.orderText.setText(String.valueOf(position + 1));
            holder.timeText.setText(item.getTime());
            holder.descText.setText(item.getDesc());
        }
    }

}
