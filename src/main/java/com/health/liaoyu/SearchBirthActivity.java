/*
 * A person-search screen whose behaviour depends on three intent extras read in onCreate: showTag,
 * chooseContact and type. Every change to the input text, and every resume, goes through search().
 * In the 推荐 type it queries the recommendation list into recommendPresenter; otherwise it gets a
 * session from SessionManager, then calls BirthdayApi.searchPersons and fills the
 * PersonListAdapter. The views tags, list and tvEmpty are switched together to show exactly one
 * state: the tag cloud, the results, or an empty message. In the ShiShi type, pressing the done
 * button, the keyboard's done action or back returns the typed name as a Person result instead of
 * just closing.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MVP.birthdayFind.presenter.BirthdayFindPresenter;
import com.health.liaoyu.MVP.birthdayFind.presenter.RecommendPresenter;
import com.health.liaoyu.accounts.ContactLoader;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.PersonListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CommonArrayResp;
import com.health.liaoyu.api.SearchResp;
import com.health.liaoyu.api.TagResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.TagInfo;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.vip.RecommendListBean;
import com.health.liaoyu.view.TagModel;
import com.health.liaoyu.view.mTagView;

import java.util.ArrayList;

public class SearchBirthActivity extends BaseFragmentActivity {
    @BindView(R.id.cancel)
    TextView cancelTv;

    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tags)
    mTagView tags;

    /**
     * Created once in setupViews and kept across searches; each successful person search replaces
     * its contents through setPersons.
     */
    private PersonListAdapter adapter;
    /**
     * Set only when type is 推荐; otherwise it stays null, and searchRecommend then skips the item
     * update.
     */
    private RecommendPresenter recommendPresenter;

    /**
     * Copied from intent extras in onCreate before setupViews runs, because setupViews and
     * search() read them.
     */
    private boolean showTag;
    private boolean chooseContact;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before content is set, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_birth_layout);
        // Fills the @BindView fields; setupViews and everything after it dereference those views.
        ButterKnife.bind(this);
        showTag = getIntent().getBooleanExtra("showTag", false);
        chooseContact = getIntent().getBooleanExtra("chooseContact", false);
        type = getIntent().getStringExtra("type");
        setupViews();

        if (showTag) {
            loadTags();
        }

        if (chooseContact) {
            parseIntentStatistics();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the ShiShi type the back key submits the typed name through initRtm and consumes the
        // event; other types fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && "ShiShi".equals(type)) {
            initRtm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadTags() {
        // Tags need a session first: user id and token from the session are passed to fetchTags.
        // The loading dialog opens when the session request starts and is dismissed on a session
        // error or a tag response.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing()) return;
                if (session == null) return;

                BirthdayApi.fetchTags(session.getUserId(), session.getToken(), new ApiCallback<TagResp>() {
                    @Override
                    public void onSuccess(int httpStatuCode, TagResp resp) {
                        dismissLoadingDialog();
                        if (isFinishing() || resp == null) return;
                        ArrayList<TagInfo> tagInfos = resp.getTagList();
                        // With no tags, the current layout is left as it is instead of switching
                        // to an empty tag view.
                        if (tagInfos.size() == 0) return;
                        showTags(tagInfos);
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Switches the screen into tag mode by hiding the list and empty text, then rebuilds the tag
     * cloud from scratch. The click listener is attached only when at least one tag was added.
     */
    private void showTags(ArrayList<TagInfo> tagInfos) {
        tags.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tags, View.VISIBLE);
        list.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(list, View.GONE);
        tvEmpty.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
        tags.clearTags();
        if (tagInfos != null && tagInfos.size() > 0) {
            for (TagInfo tagInfo : tagInfos) {
                TagModel model = new TagModel(tagInfo.getName());
                model.radius = 0;
                model.borderWidth = 0;
                model.backgroundResId = R.drawable.shape_sku_normal;
                model.textSize = 16;
                model.data = tagInfo.getId(); // 标签名对应的id
                model.textColor = getResources().getColor(R.color.grey_main); //标签文字颜色
                tags.addTag(model);
            }

            tags.setOnTagClickListener(new mTagView.TagClickListener() {
                @Override
                public void onTagClick(TagModel tag, int position) {
                    // Reads back the id that showTags stored in model.data and opens
                    // TagDetailActivity with that id and the tag's text.
                    int tagId = (int) tag.data;
                    Intent intent = new Intent();
                    intent.setClass(SearchBirthActivity.this, TagDetailActivity.class);
                    intent.putExtra("id", tagId);
                    intent.putExtra("tagName", tag.text);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Re-running the search with the current text refreshes the results after returning from
        // another screen; on first start the text is empty, so this shows the empty or tag state.
        super.onResume();
        String key = input.getText().toString();
        search(key);
    }

    private void setupViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(manager);
        // The adapter is built only once, so the chooseContact and fromWishSms flags are applied
        // when it is created.
        if (adapter == null) {
            adapter = new PersonListAdapter(this);
            adapter.setChooseContact(chooseContact);
            adapter.setFromWishSms(getIntent().getBooleanExtra("fromWishSms", false));
        }
        list.setAdapter(adapter);

        // in recommend mode the list shows the recommendation adapter instead
        if (!TextUtils.isEmpty(type) && type.equals("推荐")) {
            // The presenter is initialised with this activity and starts with its own recommend
            // items; they stay on screen until a recommend search replaces them.
            BirthdayFindPresenter birthdayFindPresenter = new BirthdayFindPresenter();
            birthdayFindPresenter.init(SearchBirthActivity.this);
            recommendPresenter = birthdayFindPresenter.getRecommendPresenter();
            recommendPresenter.setContext(SearchBirthActivity.this);
            recommendPresenter.setItems(birthdayFindPresenter.getRecommendItems());
            list.setAdapter(recommendPresenter);
        }

        // By default cancel only clears the text; in the ShiShi type the listener below replaces
        // this one, so the same view acts as a submit button.
        cancelTv.setOnClickListener(this::onCancelClicked);
        if ("ShiShi".equals(type)) {
            cancelTv.setText("完成");
            input.setHint("输入或选择好友");
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    initRtm();
                }
            });
        }
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action in the ShiShi type is consumed; returning false otherwise
                // leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && "ShiShi".equals(type)) {
                    initRtm();
                    return true;
                }
                return false;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel button is visible only while there is text. Each keystroke starts a
                // fresh search, so in the normal type every change makes a session request and a
                // server call.
                int cancelVisibility = s.length() == 0 ? View.GONE : View.VISIBLE;
                cancelTv.setVisibility(cancelVisibility);
                VdsAgent.onSetViewVisibility(cancelTv, cancelVisibility);
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onCancelClicked(View v) {
        VdsAgent.lambdaOnClick(v);
        // Setting empty text triggers the TextWatcher, which hides cancel and runs search(""),
        // restoring the empty or tag state.
        if (!TextUtils.isEmpty(input.getText().toString())) {
            input.setText("");
        }

    }


    private void initRtm() {
        // Surrounding spaces are dropped, so "  Ann " is returned as "Ann". A blank entry closes
        // without calling setResult, so the caller gets the platform's default canceled result.
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            closeActivity();
            return;
        }
        Intent data = new Intent();
        Person person = new Person();
        person.setName(name);
        data.putExtra("data", person);
        setResult(RESULT_OK, data);
        closeActivity();
    }

    /**
     * Loads the device contacts and hands them to the adapter. It runs in onCreate when
     * chooseContact is set, and again after a returning result.
     */
    private void parseIntentStatistics() {
        ContactLoader loader = new ContactLoader();
        loader.load(new PersonLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onLoaded(ArrayList<Person> result) {
                dismissLoadingDialog();
                // Results that arrive after the activity has started finishing are dropped; the
                // loading dialog is dismissed either way.
                if (isFinishing() || result == null || result.size() < 0) return;
                if (adapter != null) {
                    adapter.setPersons(result);
                }
            }
        });

    }

    private void search(String key) {
        // The 推荐 type always uses the recommendation search, including for an empty key.
        if (!TextUtils.isEmpty(type) && type.equals("推荐")) {
            searchRecommend(key);
            return;
        }
        // Empty key: the list is hidden and tags are shown only when showTag is set. The empty
        // text is hidden only if tags were actually loaded. For example, with showTag false this
        // shows "空空如也" and no tags.
        if (TextUtils.isEmpty(key)) {
            list.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(list, View.GONE);
            int tagsVisibility = showTag ? View.VISIBLE : View.GONE;
            tags.setVisibility(tagsVisibility);
            VdsAgent.onSetViewVisibility(tags, tagsVisibility);
            if (showTag && tags.getTags().size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
            } else {
                tvEmpty.setText("空空如也");
                tvEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
            }
        } else {
            // A non-empty key needs a session so that the user id and token can go with the
            // search; no loading dialog is shown for this request.
            SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
                @Override
                public void onSuccess(UserSession session) {
                    if (isFinishing() || session == null) return;
                    String id = session.getUserId();
                    String token = session.getToken();
                    BirthdayApi.searchPersons(key, id, token, new ApiCallback<SearchResp>() {
                        @Override
                        public void onSuccess(int httpStatuCode, SearchResp resp) {
                            if (isFinishing() || resp == null) return;
                            // Any server reply leaves tag mode. A null or empty person list shows
                            // "查无此人"; otherwise the list is shown and refilled.
                            tags.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tags, View.GONE);
                            if (resp.getPersons() == null || resp.getPersons().size() <= 0) {
                                list.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(list, View.GONE);
                                tvEmpty.setText("查无此人");
                                tvEmpty.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
                            } else {
                                list.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(list, View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
                                if (adapter != null) {
                                    adapter.setPersons(resp.getPersons());
                                }
                            }
                        }

                        @Override
                        public void onError(BirthdayPlusException ex) {
                            // On failure only the tags are hidden; the list and empty text keep
                            // whatever the previous search left.
                            tags.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tags, View.GONE);
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                }

                @Override
                public void onError(BirthdayPlusException ex) {
                    tags.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tags, View.GONE);
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    private void searchRecommend(String key) {
        // There is no return here, so the request is still sent with the empty key, and a
        // non-empty response then replaces this empty state.
        if (TextUtils.isEmpty(key)) {
            tvEmpty.setText("空空如也");
            tvEmpty.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
            list.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(list, View.GONE);
        }
        BirthdayApi.searchRecommendList(key, new ApiCallback<CommonArrayResp<RecommendListBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int httpStatuCode, CommonArrayResp<RecommendListBean> resp) {
                if (isFinishing() || resp == null) return;
                tags.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tags, View.GONE);
                if (resp.getList() == null || resp.getList().size() <= 0) {
                    list.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(list, View.GONE);
                    tvEmpty.setText("查无此人");
                    tvEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
                } else {
                    list.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(list, View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
                    if (recommendPresenter != null) {
                        // A failure while swapping items is only logged; the list stays visible
                        // with whatever items the presenter holds.
                        try {
                            recommendPresenter.clearItems();
                            recommendPresenter.setItems(resp.getList());
                        } catch (Exception e) {
                            Log.e("search", e.getMessage());
                        }

                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                tags.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tags, View.GONE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Routes back through closeActivity so the slide-out animation is used here as well.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // This must follow finish() to take effect for the exit. The 0 means the screen underneath
        // gets no enter animation, while this one plays push_bottom_out.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a result for request code 1 comes back OK, the contacts are reloaded after a 1500
        // ms delay on the thread that created the Handler, here the main thread.
        if (resultCode == RESULT_OK && requestCode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    parseIntentStatistics();
                }
            }, 1500);
        }
    }
}
