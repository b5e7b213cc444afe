/*
 * Shows a paged list of recommended persons that the user can tick and add in one batch, and falls
 * back to a swipeable picture pager when nothing is recommended. onCreate wires the list and
 * triggers the first load, and each load-more calls loadRecommendations again. That call passes
 * pageIndex and lastPersonId to RecommendLoader and appends the returned page to the
 * RecommendAdapter. Selection and added state live on the Person objects themselves, so the
 * adapter, the select-all toggle and batchAdd all read and write the same flags. A broadcast
 * receiver handles an incoming Weixin code by chaining token fetch, account binding and profile
 * fetch, each step started from the previous step's success callback.
 */
package com.health.liaoyu;

import com.bumptech.glide.RequestBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.loader.RecommendLoader;
import com.health.liaoyu.adapter.FeaturePagerAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RecommendResp;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.PageIndicatorHelper;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    @BindView(R.id.gameLayout)
    LinearLayout gameLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.recommLayout)
    LinearLayout recommLayout;
    @BindView(R.id.selectAllLayout)
    LinearLayout selectAllLayout;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.batchAdd)
    Button batchAdd;

    /**
     * Zero-based page counter sent with each load. It advances only after a non-empty page
     * arrives, so a failed or empty load asks for the same page again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Id of the last person in the most recent non-empty page, sent with the next request
     * alongside pageIndex; empty before the first page arrives.
     */
    String lastPersonId = "";
    private RecommendAdapter adapter;
    /**
     * Footer taken from the IRecyclerView and cast in onCreate, so the layout's load-more footer
     * must be a FavouriteLoadFooterView or the cast fails.
     */
    private FavouriteLoadFooterView loadMoreFooter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_layout);
        // Must run after setContentView so ButterKnife can find the annotated views; every
        // @BindView field is null before this line.
        ButterKnife.bind(this);
        setTitle("推荐");
        // Listens for the broadcast carrying a Weixin code and is marked not exported, so
        // broadcasts from other apps are not delivered to it; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, weixinCodeReceiver, new IntentFilter("com.health.weixin"), ContextCompat.RECEIVER_NOT_EXPORTED);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
        // Starts with no refresh indicator showing; data arrives only through the initial call
        // below and through load-more.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadMoreEnabled(true);
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecommendations();
            }
        });
        // Loads the first page; every later page comes from the load-more listener above.
        loadRecommendations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered would keep this
        // activity referenced after it is destroyed.
        unregisterReceiver(weixinCodeReceiver);
    }


    @OnClick(R.id.inviteAction)
    public void invite() {
        Intent intent = new Intent(this, ImportActivity.class);
        startActivity(intent);
    }


    /**
     * Requests the next page and routes the result. An empty result shows the game view only when
     * the list is still empty. A non-empty result is appended and advances pageIndex and
     * lastPersonId; for example, after two pages of 20, pageIndex is 2 and lastPersonId is the id
     * of the 40th person.
     */
    private void loadRecommendations() {
        RecommendLoader.load(pageIndex, pageSize, lastPersonId, new RecommendLoader.RecommendCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFailure(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(RecommendResp resp) {
                dismissLoadingDialog();

                // The footer is put in its end state after every successful response, whether or
                // not the page had persons.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                if (resp == null || resp.getPersons() == null || resp.getPersons().size() == 0) {
                    // An empty page after earlier pages keeps the existing list visible; only a
                    // list with no rows at all switches to the game pager.
                    if (adapter != null && adapter.getItemCount() == 0) {
                        showGameView();
                    }
                } else {
                    pageIndex++;
                    gameLayout.setVisibility(View.GONE);
                    // Each visibility change is mirrored to VdsAgent right after it is applied to
                    // the view.
                    VdsAgent.onSetViewVisibility(gameLayout, View.GONE);
                    recommLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(recommLayout, View.VISIBLE);
                    // Read from the page before it is appended, so the next request continues
                    // after the last person of this page.
                    lastPersonId = resp.getPersons().get(resp.getPersons().size() - 1).getId();
                    adapter.addPersons(resp.getPersons());
                }
            }
        });
    }


    /**
     * Holds every loaded Person in load order and renders it. Selected and added flags are read
     * from and written to the Person objects, so changes made by the activity show up after
     * notifyDataSetChanged.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        ArrayList<Person> persons = new ArrayList<Person>();
        Drawable maleIcon, femaleIcon;

        public RecommendAdapter() {
            super();
            // Bounds must be set because setCompoundDrawables, used in onBindViewHolder, draws
            // nothing for a drawable without bounds; each icon is sized to its minimum width and
            // height.
            maleIcon = getResources().getDrawable(R.drawable.male);
            maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(), maleIcon.getMinimumHeight());
            femaleIcon = getResources().getDrawable(R.drawable.female);
            femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(), femaleIcon.getMinimumHeight());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecommendViewHolder(LayoutInflater.from(RecommendActivity.this).inflate(R.layout.recommend_item_layout, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Person person = persons.get(position);
            RecommendViewHolder vh = (RecommendViewHolder) holder;
            // An already added person always shows the added check mark, whatever its selected
            // flag says.
            if (person.isAdded()) {
                vh.checkIcon.setImageResource(R.drawable.e_duigou);
            } else {
                vh.checkIcon.setImageResource(person.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
            // The request is tied to the application context rather than this activity; the
            // placeholder shows while the avatar loads.
            RequestBuilder<Drawable> requestOptions = Glide.with(getApplicationContext())
                    .load(person.getAvatar())
                    .placeholder(R.drawable.default_avator);
            requestOptions.into(vh.avatarView);

            vh.nameView.setText(person.getName());
            String birthText = person.getBirthDateText() + " " + person.getBirthInfoText();
            vh.birthView.setText(birthText);
            // The gender icon sits to the right of the birth text; any person for whom isFemale is
            // false gets the male icon.
            vh.birthView.setCompoundDrawables(null, null, person.isFemale() ? femaleIcon : maleIcon, null);
            vh.birthView.setCompoundDrawablePadding(CommonUtils.dpToPx(RecommendActivity.this, 6));
            vh.reasonView.setText(person.getReason());
            // An empty reason hides the view so it takes no space; visibility is set on every bind
            // because holders are recycled.
            int reasonVisibility = StringUtils.isEmpty(person.getReason()) ? View.GONE : View.VISIBLE;
            vh.reasonView.setVisibility(reasonVisibility);
            VdsAgent.onSetViewVisibility(vh.reasonView, reasonVisibility);
            // A new listener is attached on every bind, so a recycled holder always toggles the
            // person it currently shows.
            vh.checkIcon.setOnClickListener(new CheckClickListener(person, vh));
        }


        /**
         * Appends rather than replaces, so pages accumulate; notifyDataSetChanged rebinds every
         * row.
         */
        public void addPersons(ArrayList<Person> newPersons) {
            persons.addAll(newPersons);
            this.notifyDataSetChanged();
        }


        /**
         * Returns true when every person not yet added is selected, and skips added persons. An
         * empty list, or one whose persons are all added, also returns true. Example: three
         * persons, one added and two selected, gives true.
         */
        public boolean isAllSelected() {
            if (persons == null) return false;
            boolean selected = true;
            for (Person person : persons) {
                if (person.isAdded()) continue;
                if (!person.isSelected()) {
                    selected = false;
                    break;
                }
            }
            return selected;
        }

        /**
         * Marks every person selected, added ones included; getSelectedPersons filters out added
         * persons, so batchAdd does not include them.
         */
        public void selectAllPersons() {
            if (persons == null) return;
            for (Person person : persons) {
                person.setSelected(true);
            }
            this.notifyDataSetChanged();
        }


        public void deselectAllPersons() {
            if (persons == null) return;
            for (Person person : persons) {
                person.setSelected(false);
            }
            this.notifyDataSetChanged();
        }


        /**
         * Collects persons that are selected and not yet added, in list order; batchAdd sends
         * exactly this list.
         */
        public ArrayList<Person> getSelectedPersons() {
            ArrayList<Person> selectedPersons = new ArrayList<Person>();
            for (Person person : persons) {
                if (person.isSelected() && !person.isAdded()) {
                    selectedPersons.add(person);
                }
            }
            return selectedPersons;
        }

        @Override
        public int getItemCount() {
            return persons.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            ImageView checkIcon;
            ImageView avatarView;
            TextView nameView;
            TextView birthView;
            TextView reasonView;

            public RecommendViewHolder(View view) {
                super(view);
                checkIcon = (ImageView) view.findViewById(R.id.check);
                avatarView = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
                nameView = (TextView) view.findViewById(R.id.name);
                birthView = (TextView) view.findViewById(R.id.birth);
                reasonView = (TextView) view.findViewById(R.id.reason);
            }
        }

        /**
         * Click handler for one row's check icon, bound at bind time to that row's person and
         * holder.
         */
        class CheckClickListener implements View.OnClickListener {
            Person person;
            RecommendViewHolder holder;

            public CheckClickListener(Person p, RecommendViewHolder vh) {
                person = p;
                holder = vh;
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Toggles selection even for an added person, but that person's icon stays the
                // check mark. The select-all icon is recomputed from the whole list after every
                // toggle.
                person.setSelected(!person.isSelected());
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                if (!person.isAdded()) {
                    holder.checkIcon.setImageResource(person.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                }
            }
        }
    }

    /**
     * Sends the selected, not yet added persons in one request, each with the same alarm flags. On
     * success they are marked added and the list is redrawn so their rows show the check mark.
     * Nothing happens when no person qualifies.
     */
    @OnClick(R.id.batchAdd)
    public void batchAdd() {
        if (adapter == null) return;
        final ArrayList<Person> selectedPersons = adapter.getSelectedPersons();
        if (selectedPersons == null || selectedPersons.size() == 0) {
            return;
        }
        for (Person person : selectedPersons) {
            // The flags are a bitmask made by OR-ing three AlarmSetting values, and they replace
            // whatever flags the person had.
            person.setAlarmFlags(AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue() | AlarmSetting.IN_ADVANCE_7.getValue());
        }

        PersonLoader.getInstance().addPersons(selectedPersons, new PersonLoader.SaveCallback() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onFailure(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<String> updatedFiles) {
                dismissLoadingDialog();
                showToast("添加成功");
                // PersonManager listeners are told about the new persons before the rows here are
                // updated.
                PersonManager.getInstance().notifyChanged();
                // These are the same Person objects the adapter holds, so flagging them here
                // changes what the rows show.
                for (Person person : selectedPersons) {
                    person.setAdded(true);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }


    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {
        if (adapter == null) return;
        boolean isAllSelected = adapter.isAllSelected();
        if (isAllSelected) {
            adapter.deselectAllPersons();
        } else {
            adapter.selectAllPersons();
        }
        selectAll.setBackgroundResource(isAllSelected ? R.drawable.mind_service_unselected : R.drawable.mind_service_selected);
    }


    /**
     * Swaps the list area for a pager of three fixed pictures, each centred in its own page at 208
     * dp square, and builds page dots for them. A new adapter is created on every call.
     */
    public void showGameView() {
        gameLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gameLayout, View.VISIBLE);
        recommLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recommLayout, View.GONE);
        ArrayList<View> viewList = new ArrayList<View>();
        int[] icons = {R.drawable.recommend_xingge, R.drawable.recommend_baike, R.drawable.recommend_mingli};
        for (int icon : icons) {
            LinearLayout layout = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(icon);
            layout.setGravity(Gravity.CENTER);
            layout.addView(imageView, new LinearLayout.LayoutParams(CommonUtils.dpToPx(getApplicationContext(), 208), CommonUtils.dpToPx(getApplicationContext(), 208)));
            viewList.add(layout);
        }
        FeaturePagerAdapter featurePagerAdapter = new FeaturePagerAdapter(viewList);
        viewpager.setAdapter(featurePagerAdapter);
        // The dot count comes from the page list built above, which here holds three pages.
        PageIndicatorHelper.getInstance().setup(this, viewpager, indicator, viewList.size());
    }


    /**
     * Receives the Weixin code broadcast and starts the token exchange. A null intent is ignored,
     * and a missing extra is passed on as null.
     */
    private final BroadcastReceiver weixinCodeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            fetchWeixinToken(code);
        }
    };

    /**
     * Linear search that returns the first entity with the given type, or null for a null, empty
     * or non-matching list.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> snsEntities) {
        if (snsEntities == null || snsEntities.size() == 0) {
            return null;
        }
        for (SnsEntity entity : snsEntities) {
            if (entity.getType() == type) return entity;
        }
        return null;
    }


    /**
     * First step of Weixin linking: exchanges the code for an access token and open id, then binds
     * them. Both values must be non-empty; otherwise a toast is shown and the chain stops. Errors
     * and a null response end the chain without any message.
     */
    public void fetchWeixinToken(String code) {
        BirthdayApi.requestWeixinToken(code, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                if (resp == null) {
                    return;
                }
                String accessToken = resp.getString("access_token");
                String openId = resp.getString("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    showToast("未知错误");
                    return;
                }

                bindSnsAccount(SnsEntity.TYPE_WEIXIN, openId, accessToken, false);
            }


            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }


    /**
     * Binds the Weixin identity to the account. A 409 error opens a dialog whose first button
     * retries with override set to true, while cancel does nothing. Other errors only close the
     * loading dialog. On success the entity is added to the in-memory account and saved, and the
     * profile is then fetched.
     */
    public void bindSnsAccount(final int type, final String openId, final String accessToken, boolean override) {
        BirthdayApi.bindSns(type, openId, accessToken, override, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                if (e.getCode() == 409) {
                    DialogUtils.showDialog(RecommendActivity.this, "", e.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int whichbtn) {
                            bindSnsAccount(type, openId, accessToken, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                dismissLoadingDialog();
                SnsEntity entity = new SnsEntity();
                entity.setType(type);
                // Concatenating with an empty string turns a null openId into the text "null"
                // instead of storing null.
                entity.setOpenId("" + openId);
                entity.setAccessToken(accessToken);
                UserAccount account = MyApplication.getInstance().getUserAccount();
                account.addSnsEntity(entity);
                PrefUtils.saveUserAccount(getApplicationContext(), account);
                fetchWeixinInfo(accessToken, openId);
            }
        });
    }


    private void fetchWeixinInfo(String accessToken, String openId) {
        BirthdayApi.requestWeixinInfo(accessToken, openId, new ApiCallback<WeixinInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, WeixinInfo weixinInfo) {
                // Nickname and avatar fill only fields that are still empty, so values already set
                // on the current person are kept.
                Person self = MyApplication.getInstance().getCurrentPerson();
                if (StringUtils.isEmpty(self.getName())) {
                    self.setName(weixinInfo.getNickname());
                }
                if (StringUtils.isEmpty(self.getAvatar())) {
                    self.setAvatar(weixinInfo.getAvatarUrl());
                }

                // The account is loaded from preferences here rather than taken from
                // MyApplication. If no Weixin entity is found in it, only the person is saved.
                UserAccount account = PrefUtils.loadUserAccount(getApplicationContext());
                SnsEntity entity = findSnsEntity(SnsEntity.TYPE_WEIXIN, account.getSnsEntities());
                if (entity != null) {
                    entity.setSnsName(weixinInfo.getSnsName());
                    PrefUtils.saveUserAccount(RecommendActivity.this, account);
                }
                PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), self, true);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast("获取微信呢称失败");
            }
        });
    }
}
