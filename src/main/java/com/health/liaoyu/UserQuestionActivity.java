/*
 * Hosts two question lists as fragments in one container: questions asked to the user, which have
 * a rating filter popup, and the user's own questions. onCreate builds a cache key, requests the
 * profile and adds both fragments, and the profile response then picks the layout. If the
 * profile's certification has items, a two-tab header appears and tab taps swap the shown
 * fragment. Otherwise the plain header appears with only the own-questions list shown. Picking a
 * filter restyles the popup rows, copies the label into the filter bar and hands a keyword to the
 * asked-to-me fragment.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.fragement.AskToMeFragment;
import com.health.liaoyu.fragement.MuQuestionFragment;

public class UserQuestionActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_my_question)
    TextView tvMyQuestion;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back_master)
    ImageView ivBackMaster;
    @BindView(R.id.tv_tome_question_master)
    TextView tvTomeQuestionMaster;
    @BindView(R.id.tabTomePostLine)
    ImageView tabTomePostLine;
    @BindView(R.id.tv_my_question_master)
    TextView tvMyQuestionMaster;
    @BindView(R.id.tabMyPostLine)
    ImageView tabMyPostLine;
    @BindView(R.id.rl_titleLayout_master)
    RelativeLayout rlTitleLayoutMaster;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_pop)
    LinearLayout llPop;
    /**
     * Created on the first showFilterPopup call and reused for every later open.
     */
    private PopupWindow filterPopup;
    /**
     * Passed unchanged to getProfile and compared with the signed-in account id in updateProfile.
     */
    private String userId;
    private MuQuestionFragment myQuestionFragment;
    private AskToMeFragment askToMeFragment;
    private String pronoun = "她";
    /**
     * Becomes true in loadProfile when the profile lists any certification item, and makes
     * updateProfile choose the tabbed layout.
     */
    private boolean hasAnswers = false;
    private View filterView;
    /**
     * These row views come from the view inflated on the first popup open and serve all later
     * opens.
     */
    private TextView allFilter, goodFilter, middleFilter, badFilter, waitFilter;
    private ImageView allCheck, goodCheck, middleCheck, badCheck, waitCheck;
    /**
     * Handed to the own-questions fragment; onCreate may add one or two prefixes before that.
     */
    private String cacheKey = "myQuestions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_layout);
        ButterKnife.bind(this);
        // Prefixes stack: an intent extra "r" of "a" and a parsed "r" of "b" give "a_myQuestions"
        // and then "b_a_myQuestions".
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            cacheKey = getIntent().getStringExtra("r") + "_" + cacheKey;
        }
        if (parseIntentParams() != null) {
            cacheKey = parseIntentParams().optString("r") + "_" + cacheKey;
        }
        // updateProfile shows and hides both fragments, so they must exist by the time the profile
        // response arrives; setupFragments creates them right after this request starts.
        loadProfile();
        setupFragments();
        BirthdayApi.reportEvent("ask_answer");
    }

    @Override
    public void onBackPressed() {
        //不保存fragment的状态
        onStateNotSaved();
        super.onBackPressed();
    }

    /**
     * Wires the filter bar and both back buttons, then adds both fragments to ll_content in one
     * commit. Neither fragment is hidden here, so the profile response decides which one stays
     * visible.
     */
    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        llPop.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The arrow points up while the popup is open, and the popup's dismiss listener
                // turns it back down.
                ivFilter.setImageResource(R.drawable.ic_up);
                showFilterPopup(v);
            }
        });
        myQuestionFragment = new MuQuestionFragment();
        // The cache key from onCreate is set before the fragment is added.
        myQuestionFragment.setQuestionType(cacheKey);
        askToMeFragment = new AskToMeFragment();

        this.ivBackMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The add runs once as the argument expression, and VdsAgent receives its return value;
        // askToMeFragment is added first.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.ll_content, askToMeFragment, transaction.add(R.id.ll_content, askToMeFragment));
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.ll_content, myQuestionFragment, transaction.add(R.id.ll_content, myQuestionFragment));
        transaction.commit();
    }

    /**
     * Fetches the profile for userId. On success it records the certification state and pronoun,
     * then updateProfile lays out the header.
     */
    public void loadProfile() {
        BirthdayApi.getProfile(userId, new ApiCallback<ProfileEntity>() {
            @Override
            public void onStart() {
                showDefaultLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, ProfileEntity mProfileEntity) {
                dismissLoadingDialog();
                // The dialog is dismissed before this check so that it does not stay up on the
                // early return.
                if (UserQuestionActivity.this.isFinishing() || mProfileEntity == null) {
                    return;
                }
                // A null certification or an empty item list leaves hasAnswers as it was.
                if (mProfileEntity.getCertification() != null && mProfileEntity.getCertification().getItems().size() > 0) {
                    hasAnswers = true;
                }
                pronoun = mProfileEntity.getPronoun();
                updateProfile(mProfileEntity);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    private void updateProfile(ProfileEntity mProfileEntity) {
        UserAccount account = MyApplication.getInstance().getUserAccount();
        // An empty userId, or one whose text equals the account id (e.g. "1024" against 1024),
        // switches to the first-person pronoun; otherwise the profile's pronoun is used.
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(userId) && userId.equals("" + account.getUserId()))) {
            pronoun = "我";
        } else {
            pronoun = mProfileEntity.getPronoun();
        }
        setTitleText(pronoun + "的提问");
        if (hasAnswers) {
            initRtm();
        } else {
            parseIntentStatistics();
        }
    }

    /**
     * Builds the tabbed header. The master header is shown, the plain one is made INVISIBLE so it
     * keeps its space, and the own-questions underline is hidden.
     */
    private void initRtm() {
        rlTitleLayoutMaster.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rlTitleLayoutMaster, View.VISIBLE);
        titleLayout.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(titleLayout, View.INVISIBLE);
        tabMyPostLine.setVisibility(View.INVISIBLE);
        // The "asked to me" tab starts selected, matching the fragment that was added first and
        // stays shown while "my questions" is hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this hide go through from the profile callback even after
        // the activity state has been saved, where a plain commit would throw.
        transaction.hide(myQuestionFragment).commitAllowingStateLoss();
        tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
        tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
        tvTomeQuestionMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The filter bar shows only on the asked-to-me tab, since filters are sent only to
                // askToMeFragment.
                llPop.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llPop, View.VISIBLE);
                tabTomePostLine.setVisibility(View.VISIBLE);
                tabMyPostLine.setVisibility(View.INVISIBLE);
                switchFragment(0);
                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
            }
        });
        tvMyQuestionMaster.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Moving to the own-questions tab hides the filter bar, because filters do not reach
            // that list.
            llPop.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llPop, View.GONE);
            tabTomePostLine.setVisibility(View.INVISIBLE);
            tabMyPostLine.setVisibility(View.VISIBLE);
            switchFragment(1);
            tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
            tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.red));
        });
    }

    /**
     * 0 shows the asked-to-me fragment and 1 the own-questions fragment, each hiding the other;
     * any other value commits an empty transaction.
     */
    private void switchFragment(int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 0:
                VdsAgent.onFragmentShow(transaction, askToMeFragment, transaction.show(askToMeFragment));
                transaction.hide(myQuestionFragment);
                break;
            case 1:
                VdsAgent.onFragmentShow(transaction, myQuestionFragment, transaction.show(myQuestionFragment));
                transaction.hide(askToMeFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Lays out the plain header for profiles without certification items and shows only the
     * own-questions fragment.
     */
    private void parseIntentStatistics() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(titleLayout, View.VISIBLE);
        rlTitleLayoutMaster.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlTitleLayoutMaster, View.GONE);
        VdsAgent.onFragmentShow(transaction, myQuestionFragment, transaction.show(myQuestionFragment));
        transaction.hide(askToMeFragment);
        // When the activity is finishing, the built transaction is dropped without a commit.
        if (UserQuestionActivity.this.isFinishing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both headers' title views get the text, because either one may be the visible header.
     */
    private void setTitleText(String name) {
        tvMyQuestion.setText(name);
        tvMyQuestionMaster.setText(name);
    }


    /**
     * 显示过滤筛选
     */
    private void showFilterPopup(View parent) {
        // The popup and the row fields hold the view inflated on the first call.
        filterView = View.inflate(this, R.layout.pop_action_ask_filter, null);
        if (filterPopup == null) {
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOutsideTouchable(true);
            allFilter = filterView.findViewById(R.id.tv_all);
            goodFilter = filterView.findViewById(R.id.tv_good);
            middleFilter = filterView.findViewById(R.id.tv_middle);
            badFilter = filterView.findViewById(R.id.tv_bad);
            waitFilter = filterView.findViewById(R.id.tv_wait);
            allCheck = filterView.findViewById(R.id.iv_all);
            goodCheck = filterView.findViewById(R.id.iv_good);
            middleCheck = filterView.findViewById(R.id.iv_middle);
            badCheck = filterView.findViewById(R.id.iv_bad);
            waitCheck = filterView.findViewById(R.id.iv_wait);
        }

        // Every open gives each row a new listener instance, and that listener branches on the
        // clicked view's id.
        allFilter.setOnClickListener(createFilterClickListener());
        goodFilter.setOnClickListener(createFilterClickListener());
        middleFilter.setOnClickListener(createFilterClickListener());
        badFilter.setOnClickListener(createFilterClickListener());
        waitFilter.setOnClickListener(createFilterClickListener());

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivFilter.setImageResource(R.drawable.ic_down);
            }
        });

        // A tap on the bar while the popup is open closes it, and the dismiss listener then
        // restores the down arrow.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];  //位置的获取
            parent.getLocationOnScreen(location);
            filterPopup.showAtLocation(parent, 0, location[0], location[1] + parent.getHeight());
            VdsAgent.showAtLocation(filterPopup, parent, 0, location[0], location[1] + parent.getHeight());
        } else {
            filterPopup.showAsDropDown(parent, 0, 0);
            VdsAgent.showAsDropDown(filterPopup, parent, 0, 0);

        }
    }

    /**
     * 筛选 列表监听
     */
    private View.OnClickListener createFilterClickListener() {
        // Every case follows the same steps: reset all rows, mark the chosen row with its check
        // icon and red text, copy its label into the bar, send a keyword to askToMeFragment and
        // close the popup. The wait row sends "wait_comment", and the others send "all", "good",
        // "middle" or "bad".
        return new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    case R.id.tv_all:
                        // Resetting first leaves exactly one row checked.
                        resetFilterViews();
                        allCheck.setVisibility(View.VISIBLE);
                        allFilter.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(allFilter.getText().toString());
                        askToMeFragment.setFilter("all");
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_good:
                        resetFilterViews();
                        goodCheck.setVisibility(View.VISIBLE);
                        goodFilter.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(goodFilter.getText().toString());
                        askToMeFragment.setFilter("good");
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_middle:
                        resetFilterViews();
                        middleCheck.setVisibility(View.VISIBLE);
                        middleFilter.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(middleFilter.getText().toString());
                        askToMeFragment.setFilter("middle");
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_bad:
                        resetFilterViews();
                        badCheck.setVisibility(View.VISIBLE);
                        badFilter.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(badFilter.getText().toString());
                        askToMeFragment.setFilter("bad");
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_wait:
                        resetFilterViews();
                        waitCheck.setVisibility(View.VISIBLE);
                        waitFilter.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(waitFilter.getText().toString());
                        askToMeFragment.setFilter("wait_comment");
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The bar text turns red once any filter is chosen, including "all", and nothing here turns it
     * back.
     */
    private void setFilterText(String name) {
        tvFilter.setText(name);
        tvFilter.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Returns every row to dark text with no check icon before a new choice is marked.
     */
    private void resetFilterViews() {
        allFilter.setTextColor(getResources().getColor(R.color.dark_light));
        goodFilter.setTextColor(getResources().getColor(R.color.dark_light));
        middleFilter.setTextColor(getResources().getColor(R.color.dark_light));
        badFilter.setTextColor(getResources().getColor(R.color.dark_light));
        waitFilter.setTextColor(getResources().getColor(R.color.dark_light));

        allCheck.setVisibility(View.GONE);
        goodCheck.setVisibility(View.GONE);
        middleCheck.setVisibility(View.GONE);
        badCheck.setVisibility(View.GONE);
        waitCheck.setVisibility(View.GONE);
    }
}
