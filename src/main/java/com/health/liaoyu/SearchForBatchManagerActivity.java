/*
 * A picker screen: device contacts are loaded into persons at start, and then each change to the
 * input filters them locally with a PersonSearchTask. Matches are shown in a single-choice
 * BirthListAdapter that also receives the caller's pickedIds. Choosing a person finishes with
 * RESULT_OK and the Person under "data"; tapping a tag finishes with RESULT_OK and "tagId". Tags
 * are fetched from the server only when the showTag extra is true.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.ContactLoader;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.BirthListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TagResp;
import com.health.liaoyu.dao.PersonSearchTask;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.TagInfo;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.view.TagModel;
import com.health.liaoyu.view.mTagView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchForBatchManagerActivity extends BaseActivity {

    private EditText searchInput;
    private mTagView tags;
    private TextView emptyTv;
    private StickyListHeadersListView listView;

    private BirthListAdapter adapter;
    /**
     * Unchecked cast of the serializable extra; it is null when the caller sends no pickedIds, and
     * it is passed unchanged to each new adapter.
     */
    private ArrayList<String> pickedIds;

    /**
     * Starts empty so that a search typed before the contacts arrive filters an empty list;
     * loadContacts replaces the whole reference.
     */
    private ArrayList<Person> persons = new ArrayList<>();
    /**
     * Holds the most recent filter task so that it can be cancelled when the next keystroke starts
     * another.
     */
    private PersonSearchTask searchTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_searchforbatch);

        pickedIds = (ArrayList<String>) getIntent().getSerializableExtra("pickedIds");

        loadContacts();
        bindViews();

        boolean showTag = getIntent().getBooleanExtra("showTag", false);
        if (showTag) {
            loadTags();
        }
    }

    private void bindViews() {
        searchInput = (EditText) findViewById(R.id.input);
        tags = (mTagView) findViewById(R.id.tags);
        emptyTv = (TextView) findViewById(R.id.tv_empty);
        listView = (StickyListHeadersListView) findViewById(R.id.list_person);

        // Kept local; the TextWatcher captures it to show cancel only while there is text.
        TextView cancelTv = (TextView) findViewById(R.id.cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    private void loadTags() {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                // A null session returns early, before any tag request is made.
                if (isFinishing() || session == null) return;

                BirthdayApi.fetchTags(session.getUserId(), session.getToken(), new ApiCallback<TagResp>() {
                    @Override
                    public void onSuccess(int httpStatuCode, TagResp resp) {
                        dismissLoadingDialog();
                        if (isFinishing() || resp == null) return;
                        ArrayList<TagInfo> tagInfos = resp.getTagList();
                        // Unlike the other search screen, an empty list is passed on as well;
                        // showTags then clears the cloud and leaves the tag view shown with no
                        // tags.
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

    private void showTags(ArrayList<TagInfo> tagInfos) {
        tags.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tags, View.VISIBLE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        emptyTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(emptyTv, View.GONE);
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
                    // Here a tag click ends the picker and returns the tag id instead of opening a
                    // detail screen.
                    int tagId = (int) tag.data;
                    Intent intent = new Intent();
                    intent.putExtra("tagId", tagId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key always shows the tag view, even when showTag was false and no tags were
            // loaded; the list and empty text are hidden.
            tags.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tags, View.VISIBLE);
            listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(listView, View.GONE);
            emptyTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyTv, View.GONE);
            return;
        }

        // Cancelling the previous task before starting a new one keeps an older, slower search
        // from running alongside the current one.
        if (searchTask != null)
            searchTask.cancel(true);

        searchTask = new PersonSearchTask(persons, key, new PersonSearchTask.PersonSearchCallback() {
            @Override
            public void onSearchResult(ArrayList<Person> result) {
                if (isFinishing()) return;

                dismissLoadingDialog();

                tags.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tags, View.GONE);

                // A new adapter is built for every result set. Single choice means the first
                // selected person ends the screen with that Person as the result.
                adapter = new BirthListAdapter(SearchForBatchManagerActivity.this);
                adapter.setSingleChoice(true);
                adapter.setData(result);
                adapter.setPickedIds(pickedIds);
                adapter.setSelectionListener(new BirthListAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged(ArrayList<Person> result) {
                        if (result == null || result.size() == 0) return;
                        Person person = result.get(0);
                        Intent data = new Intent();
                        data.putExtra("data", person);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                // Zero matches hide the list and show the empty text; one or more matches do the
                // reverse.
                int listVisibility = result.size() == 0 ? View.GONE : View.VISIBLE;
                listView.setVisibility(listVisibility);
                VdsAgent.onSetViewVisibility(listView, listVisibility);
                int emptyVisibility = result.size() == 0 ? View.VISIBLE : View.GONE;
                emptyTv.setVisibility(emptyVisibility);
                VdsAgent.onSetViewVisibility(emptyTv, emptyVisibility);

                listView.setAdapter(adapter);
            }

            @Override
            public void onSearchStart() {
            }
        });
        searchTask.execute();
    }

    private void loadContacts() {
        ContactLoader loader = new ContactLoader();

        loader.load(new PersonLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                showLoadingDialog();
            }

            @Override
            public void onLoaded(ArrayList<Person> result) {
                // Runs when loading ends, whether or not a search is pending; later searches use
                // the new list.
                dismissLoadingDialog();

                persons = result;

                if (persons != null) {
                    // The hint shows the contact count; for example, 12 contacts give "搜索12位好友".
                    searchInput.setHint(String.format("搜索%d位好友", persons.size()));
                }
            }
        });
    }
}
