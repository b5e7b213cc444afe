/*
 * Shows the people passed in the intent who can receive a reserved wish, with all of them selected
 * at first, and lets the user toggle rows before confirming. On confirm, a user with no name is
 * first asked for one, which is saved through updateUserInfo. Control then flows to trySendWish,
 * which either reserves wishes for the selected people's wish names or, if any of them lacks one,
 * uses names from a recommendation request. The fields persons, selectedPersons and wishSent are
 * shared by these steps and by the adapter. Every exit goes through finishWithResult, which saves
 * the list and reports RESULT_OK only after a successful reservation.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RecommModuleResp;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 预定祝福界面
 *
 */
public class ReserveWishActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.list_wish)
    ListView listWish;
    @BindView(R.id.btn_wish)
    Button btnWish;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * Replaced in onCreate by the intent extra, filtered to eligible people; rendered by the
     * adapter and saved on every exit.
     */
    private ArrayList<Person> persons = new ArrayList<>();
    /**
     * Starts as every eligible person and is changed only by row taps; ids and wish names are read
     * from it at send time.
     */
    private ArrayList<Person> selectedPersons = new ArrayList<>();
    /**
     * Set only after reserveWishes succeeds; decides whether finishWithResult reports RESULT_OK.
     */
    private boolean wishSent;
    /**
     * Built once on first use and reused on later confirms.
     */
    private Dialog nameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_wish);
        ButterKnife.bind(this);
        // May be null when the extra is absent; the null checks below handle that case.
        persons = (ArrayList<Person>) getIntent().getSerializableExtra("persons");
        if (persons != null && persons.size() > 0) {
            ArrayList<Person> newList = new ArrayList<>();
            for (Person person : persons) {
                if (person.canReserveWish()) {
                    newList.add(person);
                }
            }
            persons = newList;
        }
        // Every eligible person starts selected, so three eligible people give three checked rows.
        if (persons != null) {
            selectedPersons.addAll(persons);
        }
        // With no eligible people the screen closes before any view is set up, and no result is
        // set because wishSent is still false.
        if (persons == null || persons.size() == 0) {
            finishWithResult();
        } else {
            initViews();
            // Stores today's month and day joined by a dash, so March 15 gives "3-15"; written
            // only when the list is shown.
            PrefUtils.saveString("reserve-wish", SolarDate.today().getMonth()
                    + "-" + SolarDate.today().getDay());
        }

        // Logged in both branches, including the immediate close.
        CommonUtils.onEvent(this, "preblessingView");
    }

    private void initViews() {
        listWish.setAdapter(new ReserveWishAdapter(persons));
        // Starts as a short link-style prompt; tapping it swaps in the full explanation text.
        tvInfo.setText(Html.fromHtml("<font color='#3CACDF'><u>这是什么？</u></color>"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishWithResult();
            }
        });
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvInfo.setText("我们将为您选中的好友在生日当天以您的名义送上祝福短信，仅在每年生日当天发送一条，期限10年，费用由晨光承担。");
            }
        });
        btnWish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(ReserveWishActivity.this, "preblessingViewConfirm");
                // A saved name on the current user is required before sending; a missing user or
                // an empty name opens the name dialog instead.
                Person user = MyApplication.getInstance().getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.getName())) {
                    trySendWish();
                } else {
                    showNameDialog();
                }
            }
        });
    }

    /**
     * Creates a full-screen translucent dialog that dims what is behind it to 0.7 and ignores
     * outside touches. Its listeners are attached once, when it is first built. The isShowing
     * check keeps a repeated tap from showing it twice.
     */
    private void showNameDialog() {
        if (nameDialog == null) {
            nameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            LayoutParams l = nameDialog.getWindow()
                    .getAttributes();
            l.width = LayoutParams.MATCH_PARENT;
            l.height = LayoutParams.MATCH_PARENT;
            l.x = 0;
            l.y = 0;
            l.gravity = Gravity.CENTER;
            l.dimAmount = 0.7f;
            nameDialog.getWindow().setAttributes(l);
            nameDialog.getWindow().addFlags(
                    LayoutParams.FLAG_DIM_BEHIND);
            nameDialog.setContentView(R.layout.dialog_set_name);
            nameDialog.setCanceledOnTouchOutside(false);
            final EditText nameEditText = (EditText) nameDialog
                    .findViewById(R.id.et_content);

            // Closing still goes on to trySendWish with the data already held.
            nameDialog.findViewById(R.id.iv_close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            nameDialog.dismiss();
                            trySendWish();
                        }
                    });

            nameDialog.findViewById(R.id.btn_confirm).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            String name = nameEditText.getText().toString().trim();
                            // An input of only spaces trims to empty, so it is rejected and the
                            // dialog stays open.
                            if (TextUtils.isEmpty(name)) {
                                showToast("请输入姓名");
                            } else {
                                nameDialog.dismiss();
                                saveNameAndSend(name);
                            }
                        }
                    });
        }
        if (!nameDialog.isShowing()) {
            nameDialog.show();
            VdsAgent.showDialog(nameDialog);
        }
    }

    /**
     * Writes the name onto the current user object before the request, then sends the whole person
     * to updateUserInfo. The send step runs only after the server accepts the update.
     */
    private void saveNameAndSend(String name) {
        final Person person = MyApplication.getInstance().getCurrentUser();
        person.setName(name);
        BirthdayApi.updateUserInfo(this, person, new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int responseCode, BaseResp response) {
                dismissLoadingDialog();
                // After the activity starts finishing, only the loading dialog is cleared.
                if (isFinishing()) {
                    return;
                }
                if (nameDialog != null) {
                    nameDialog.dismiss();
                }
                // Other holders of person data are notified and the updated user is saved locally
                // before sending.
                PersonManager.getInstance().notifyChanged();
                PrefUtils.saveUser(ReserveWishActivity.this, person, true);

                trySendWish();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                // Code 406 ends the flow with no message; any other error shows its message and
                // nothing is sent.
                if (e.getCode() == 406) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Sends directly only when every selected person has a wish name. For example, with 3 selected
     * and 2 named, 2 is not 3, so recommendations are loaded. An empty selection gives 0 equal to
     * 0 and reaches sendWishes, which shows the select-friends toast.
     */
    private void trySendWish() {
        if (getWishNames().size() == selectedPersons.size()) {
            sendWishes(getWishNames());
        } else {
            //并非所有的人都有名字信息
            loadRecommendations();
        }
    }

    private ArrayList<String> getPersonIds() {
        ArrayList<String> idList = new ArrayList<>();
        for (Person person : selectedPersons) {
            idList.add(person.getId());
        }
        return idList;
    }

    /**
     * Empty or null wish names are skipped, so the result can be shorter than the selection;
     * trySendWish relies on that difference.
     */
    private ArrayList<String> getWishNames() {
        ArrayList<String> nameList = new ArrayList<>();
        for (Person person : selectedPersons) {
            if (!TextUtils.isEmpty(person.getWishName())) {
                nameList.add(person.getWishName());
            }
        }
        return nameList;
    }

    /**
     * loading recommendation list
     */
    private void loadRecommendations() {
        // Requests a session, then asks for recommended people for the selected ids, and sends the
        // wish names of whatever comes back. Session or request errors are ignored, so the screen
        // simply stays open.
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.getRecommendPersons(session.getUserId(), session.getToken(), getPersonIds(),
                        new ApiCallback<RecommModuleResp>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                            }

                            @Override
                            public void onSuccess(int responseCode, RecommModuleResp response) {
                                if (isFinishing()) {
                                    return;
                                }
                                // A null response or an empty list sends nothing.
                                if (response == null || response.getPersons().size() == 0) {
                                    return;
                                }
                                ArrayList<String> wishNames = new ArrayList<>();
                                // Names are added without an empty check; sendWishes looks only at
                                // the list size.
                                for (Person person : response.getPersons()) {
                                    wishNames.add(person.getWishName());
                                }
                                sendWishes(wishNames);
                            }
                        });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * A null or empty list stops here with a toast. Otherwise it gets a session and reserves the
     * wishes. A non-null success response marks the wish as sent and closes with RESULT_OK. Errors
     * are ignored and leave the screen open.
     */
    private void sendWishes(final ArrayList<String> names) {
        if (names == null || names.size() == 0) {
            showToast("请先选择祝福的好友");
            return;
        }
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.reserveWishes(session.getUserId(), session.getToken(), names,
                        new ApiCallback<BaseResp>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                            }

                            @Override
                            public void onSuccess(int responseCode, BaseResp response) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (response == null) {
                                    return;
                                }
                                showToast("对方会及时收到您的祝福哦");
                                wishSent = true;
                                finishWithResult();
                            }
                        });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Back is consumed and sent through finishWithResult, so the list is saved and the result set
     * just as with the close icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the filtered persons list, not the selection. Without wishSent no result is set, so
     * the caller gets the platform default.
     */
    private void finishWithResult() {
        PrefUtils.savePersons(persons);
        if (wishSent) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Draws the eligible people and reads and toggles the activity's selectedPersons for each
     * row's check mark.
     */
    class ReserveWishAdapter extends BaseAdapter {
        private ArrayList<Person> persons = new ArrayList<>();

        public ReserveWishAdapter(ArrayList<Person> persons) {
            this.persons = persons;
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids follow the list order only.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are looked up once per inflated view and kept in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReserveWishActivity.this).inflate(
                        R.layout.item_reserve_wish, parent, false);
                holder = new ViewHolder();
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
                holder.layoutSelect = (RelativeLayout) convertView.findViewById(R.id.layout_select);
                holder.ivAvatar = (ImageView) convertView.findViewById(com.health.liaoyu.R.id.avatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Person person = persons.get(position);
            holder.tvLabel.setText(person.getGroupLabel());
            // Only adjacent rows are compared, so the group label shows only at the start of each
            // run. Labels A, A, B show, hide and show.
            if (position > 0
                    && person.getGroupLabel().equals(persons.get(position - 1).getGroupLabel())) {
                holder.tvLabel.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.tvLabel, View.GONE);
            } else {
                holder.tvLabel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.tvLabel, View.VISIBLE);
            }
            Glide.with(ReserveWishActivity.this)
                    .load(person.getAvatarUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_avator)
                    .into(holder.ivAvatar);
            holder.tvName.setText(person.getName());
            holder.tvDay.setText(person.getDayText());
            // contains and remove go through Person.equals.
            holder.ivSelect.setImageResource(selectedPersons.contains(person) ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            // A new listener is set on every bind, so a recycled row toggles the person it now
            // shows.
            holder.layoutSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (selectedPersons.contains(person)) {
                        selectedPersons.remove(person);
                    } else {
                        selectedPersons.add(person);
                    }
                    // Redraws all rows so the check icons match the selection.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        TextView tvLabel;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDay;
        ImageView ivSelect;
        RelativeLayout layoutSelect;
    }
}
