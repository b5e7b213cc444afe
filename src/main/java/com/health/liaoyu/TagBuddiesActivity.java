/*
 * Lists the user's tags and reloads them on every resume, after SessionManager supplies a session
 * for the BirthdayApi call. Tapping a tag opens TagDetailActivity with its id and name.
 * Long-pressing a tag confirms, then deletes it through deleteTag, which reloads the list on
 * success. Adding a tag happens in AddTagActivity, started with request code 1, and a RESULT_OK
 * return triggers another load. The RecyclerView field is filled by ButterKnife, so bind must run
 * after setContentView.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TagResp;
import com.health.liaoyu.entity.TagInfo;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;

import java.util.ArrayList;

public class TagBuddiesActivity extends BaseActivity {

    @BindView(R.id.list_tag)
    RecyclerView listTag;
    private final int viewMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_buddies);
        // Binding looks up views in the inflated layout, so it must follow setContentView and come
        // before listTag is used.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listTag.setLayoutManager(layoutManager);


        //标题
        setTitle("标签");

        //添加标签
        findViewById(R.id.tv_addTag).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(TagBuddiesActivity.this, AddTagActivity.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from any child screen, so the list is
        // refetched each time.
        loadTags();
    }

    private void loadTags() {
        // The loading dialog is shown from the session callback's onFinish and dismissed by the
        // API callback, so dismiss can run more than once per load.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onFinish() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                BirthdayApi.getTagList(session.getUid(), session.getToken(), new ApiCallback<TagResp>() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, TagResp resp) {
                        dismissLoadingDialog();
                        // Each successful load replaces the whole adapter. Results that arrive
                        // after the activity starts finishing are dropped.
                        if (isFinishing() || resp == null) return;
                        TagAdapter tagAdapter = new TagAdapter(resp.getTags());
                        listTag.setAdapter(tagAdapter);
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    private void deleteTag(TagInfo tag) {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onFinish() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                // The API onFinish is empty here, so each outcome dismisses the dialog itself. On
                // success the list is reloaded from the server instead of removing the row
                // locally.
                BirthdayApi.deleteTag(session.getUid(), session.getToken(), tag.getId(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int code, BaseResp resp) {
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                        showToast("删除成功");
                        loadTags();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                        showToast(e.getMessage());
                    }
                });

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK reloads. Other results rely on the reload in onResume.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    loadTags();
                }
                break;
            default:
        }
    }

    /**
     * Wraps the tag list taken from one response. The two overridden RecyclerView callbacks
     * delegate to the typed helpers with a cast.
     */
    class TagAdapter extends RecyclerView.Adapter {

        private ArrayList<TagInfo> tags = new ArrayList<>();

        TagAdapter(ArrayList<TagInfo> tags) {
            this.tags = tags;
        }


        public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view.
            return new TagViewHolder(View.inflate(TagBuddiesActivity.this, R.layout.item_tag_buddy, null));
        }

        public void bindTagViewHolder( TagViewHolder holder, int position) {
            final TagInfo tag = tags.get(position);
            // The name is followed by the member count in full-width parentheses. For example,
            // "Family" with 3 members shows "Family（3）".
            holder.tagNameView.setText(tag.getName() + "（" + tag.getMemberCount() + "）");
            holder.tagLabelView.setText(tag.getLabel());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(TagBuddiesActivity.this, TagDetailActivity.class);
                    intent.putExtra("id", tag.getId());
                    intent.putExtra("tagName", tag.getName());
                    startActivity(intent);
                }
            });

            // A new listener is created on each bind and holds that position's tag for the delete
            // confirmation.
            holder.itemView.setOnLongClickListener(new TagLongClickListener(tag));

        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTagViewHolder((TagViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagViewHolder(parent, viewType);
        }
    }


    //标签长按删除事件
    class TagLongClickListener implements View.OnLongClickListener {

        /**
         * The tag is captured when the row is bound and deleted if the dialog is confirmed.
         */
        TagInfo tag;

        public TagLongClickListener(TagInfo tag) {
            this.tag = tag;
        }

        @Override
        public boolean onLongClick(View v) {
            DialogUtils.showConfirmWithButton(TagBuddiesActivity.this, "确定要删除此标签?", "删除", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    deleteTag(tag);
                }
            });
            // Returning true consumes the long press so the normal click does not also fire.
            return true;
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagNameView, tagLabelView;

        TagViewHolder(View itemView) {
            super(itemView);

            tagNameView = itemView.findViewById(R.id.tv_tagName);
            tagLabelView = itemView.findViewById(R.id.tv_tagLabel);
        }
    }


}
