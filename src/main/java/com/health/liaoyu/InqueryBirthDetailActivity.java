/*
 * Shows one birthday message, passed as the serializable "entity" extra, and sends the user's
 * answer through BirthdayApi. onCreate hides the detail layout and starts LoadContactsTask, which
 * reads the device's phone contacts off the main thread into two maps keyed by an encrypted,
 * formatted number. Only after that does bindData fill the screen and make it visible. buildPerson
 * reads those maps, so it must not run before loadContacts finishes. Pressing OK on a message
 * whose type is above 3 but not 5 saves the built Person locally before the result is returned;
 * the other answers only return the status that was sent.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.BirthMessage;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AlarmSetting;
import com.health.liaoyu.utils.CryptoUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class InqueryBirthDetailActivity extends BaseActivity {
    /**
     * Set once in onCreate and assumed non-null everywhere else, since a missing extra ends the
     * screen before initViews runs.
     */
    private BirthMessage birthMessage = null;


    private CircleImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Page name reported to the analytics library when the screen pauses.
     */
    String pageName = "InqueryBirthDetailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedetail_layout);

        setTitle("消息详情");

        birthMessage = (BirthMessage) getIntent().getSerializableExtra("entity");
        // The return after finish is needed: without it initViews would dereference the null
        // message.
        if (birthMessage == null) {
            this.finish();
            return;
        }



        initViews();

        // No data is bound here; LoadContactsTask binds it once the contacts have loaded.
        LoadContactsTask task = new LoadContactsTask();

        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);

    }


    private void initViews() {
        avatarView = (CircleImageView)findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        dateView = (TextView) findViewById(R.id.date);
        contentView = (TextView) findViewById(R.id.content);

        // The avatar loads at once, independent of the contacts, with the default drawable shown
        // while it loads.
        Glide.with(this)
                .load(birthMessage.getAvatar())
                .placeholder(R.drawable.default_avator)
                .dontAnimate()
                .into(avatarView);

        okButton = (Button)findViewById(R.id.ok);
        cancelButton = (Button)findViewById(R.id.cancel);


        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        // The detail layout stays invisible until bindData shows it, so its buttons cannot be
        // pressed before the contact maps exist. Each visibility change is also reported to
        // VdsAgent.
        View layout = findViewById(R.id.layout);
        layout.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(layout, View.INVISIBLE);
    }

    /**
     * Called only from onPostExecute, on the main thread, after phoneNumbers and contactNames are
     * filled.
     */
    private void bindData() {

        View layout = findViewById(R.id.layout);
        layout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(layout, View.VISIBLE);

        nameView.setText(birthMessage.getName());

        Person person = null;

        //标题显示
        if (birthMessage.getType() == 5) {
            // For a source "X" the text becomes the time, three spaces, then the source label and
            // "X"; with no source only the time is shown.
            StringBuilder sb = new StringBuilder();
            sb.append(birthMessage.getTime());
            if(!TextUtils.isEmpty(birthMessage.getSource())){
                sb.append("   来源："+birthMessage.getSource());
            }
            dateView.setText(sb.toString());
        }
        else if (birthMessage.getType() == 4 || birthMessage.getType() == 6 || birthMessage.getType() == 7) {
            // A missing or invalid Person, or a Person with no contact name when the message has
            // no name either, closes the screen with a toast before any button text is set.
            person = buildPerson(birthMessage);
            if (person == null || !person.isValid()) {
                showToast("数据有误");
                finish();
                return;
            }
            if(TextUtils.isEmpty(person.getName())){
                if(TextUtils.isEmpty(birthMessage.getName())) {
                    showToast("数据有误");
                    finish();
                    return;
                }
            }
            dateView.setText(person.getBirthdayText());
        }

        //内容显示
        if (birthMessage.getType() == 5) {
            // Empty content falls back to a default request text, and the buttons are relabelled
            // as agree and refuse.
            if (!TextUtils.isEmpty(birthMessage.getContent())) {
                contentView.setText(birthMessage.getContent());
            }
            else {
                contentView.setText("您的好友想知道您的生日");
            }
            okButton.setText("同意");
            cancelButton.setText("拒绝");
        }
        else if (birthMessage.getType() == 4 || birthMessage.getType() == 6 || birthMessage.getType() == 7) {

            contentView.setText("Hi,这是我的生日,点击确认添加");

            // Status 2 marks a message that was already added: the text names the person and OK
            // stops taking clicks.
            if(birthMessage.getStatus() == 2){
                okButton.setText("已添加");
                contentView.setText("Hi,这是"+person.getName() + "的生日,你已添加");
                okButton.setClickable(false);
            }

            // The sender's name differs from the local contact name, so both are shown. An empty
            // contact name leaves only the sender's name.
            if(!TextUtils.isEmpty(person.getName()) && !person.getName().equals(birthMessage.getName())){
                nameView.setText(birthMessage.getName() + "(手机联系人：" + person.getName() +")");
            }
        }

    }

    /**
     * Type 5 sends status 3 through submitDecline. Any other type above 3 sends status 2 through
     * submitReply, which also saves the contact. Types 3 and below do nothing.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            if (birthMessage.getType() == 5) {
                submitDecline(3);
            }
            else if (birthMessage.getType() > 3) {

                submitReply(2);
            }
        }
    };







    /**
     * Type 5 sends status 4. For other types above 3 the screen just closes without a request, so
     * no result is set.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            if (birthMessage.getType() == 5) {
                submitDecline(4);
            }
            else if (birthMessage.getType() > 3) {
                InqueryBirthDetailActivity.this.finish();
            }
        }
    };



    /**
     * Only a success with status code 200 moves on; an error shows its message as a toast and
     * leaves the screen open, and any other code does nothing.
     */
    private void submitReply(final int status) {
        BirthdayApi.replyRequest(birthMessage.getId(), status, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp data) {
                if (statusCode == 200) {
                    if (status == 2) {

                        // The save runs in the background. The screen finishes only after a
                        // successful save, which also reloads PersonManager; a failed save shows a
                        // toast and leaves the screen open.
                        final Person person = buildPerson(birthMessage);

                        PersonLoader.getInstance().savePerson(person, new PersonLoader.SaveCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(ArrayList<String> groupKeys) {

                                PersonManager.getInstance().notifyChanged();
                                Intent intent = new Intent();
                                intent.putExtra("status", status);
                                setResult(RESULT_OK, intent);
                                InqueryBirthDetailActivity.this.finish();
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                                showToast(e.getMessage());
                            }
                        });
                        return;
                    }



                    // Statuses other than 2 skip the local save and return the status at once.
                    Intent intent = new Intent();
                    intent.putExtra("status", status);
                    setResult(RESULT_OK, intent);
                    InqueryBirthDetailActivity.this.finish();
                }
            }
        });
    }



    /**
     * Fills in the message's Person from the contact maps. A device contact with the same phone
     * key supplies the phone number and replaces the name; otherwise the Person's own phone is
     * only reformatted. Both maps start null, so loadContacts must have run first. A null Person
     * is returned unchanged.
     */
    public Person buildPerson(BirthMessage birthMessage){
        Person person = birthMessage.getPerson();

        if(person == null)
            return person;

        if(phoneNumbers.containsKey(person.getPhoneKey())){
            String phone = phoneNumbers.get(person.getPhoneKey());
            phone = StringUtils.formatPhone(phone);
            person.setPhone(phone);
        }
        else{

            person.setPhone(StringUtils.formatPhone(person.getPhone()));
        }

        if(contactNames.containsKey(person.getPhoneKey())){
            person.setName(contactNames.get(person.getPhoneKey()));
        }
        // The alarm set depends on how many people are already stored. With 19 stored, 19 + 1 = 20
        // <= 20 gives advance settings 0, 1 and 7. With 20 stored, 21 > 20 gives only 0 and 3.
        int flag = 0;
        if(PersonManager.getInstance().countByOper(PersonManager.OperType.OPER_ALL)  + 1  <= 20)
            flag = AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_1.getValue()| AlarmSetting.IN_ADVANCE_7.getValue();
        else
            flag = AlarmSetting.IN_ADVANCE_0.getValue() | AlarmSetting.IN_ADVANCE_3.getValue();
        person.setAlarmFlags(flag);

        return person;
    }

    /**
     * Same request as submitReply but with no local save: a 200 success returns the status and
     * closes the screen, and an error shows a toast.
     */
    private void submitDecline(final int status) {
        BirthdayApi.replyRequest(birthMessage.getId(), status, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp data) {
                if (statusCode == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("status", status);
                    setResult(RESULT_OK, intent);
                    InqueryBirthDetailActivity.this.finish();
                }
            }
        });
    }



    /**
     * Both maps are keyed by CryptoUtils.encrypt of the formatted number and looked up with
     * Person.getPhoneKey. They stay null until loadContacts runs.
     */
    private HashMap<String, String> phoneNumbers = null;
    private HashMap<String, String> contactNames = null;

    private void loadContacts() {
        phoneNumbers = new HashMap<String, String>();
        contactNames = new HashMap<String, String>();

        // Columns are read by position, so index 1 is display_name and index 2 is data1, the phone
        // number.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");

        String[] projection = {"_id", "display_name", "data1", "sort_key", "raw_contact_id"};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                number = StringUtils.formatPhone(number);

                // Numbers that format to empty are skipped.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }

                String phoneKey = CryptoUtils.encrypt(number);


                // When two rows share a number, the later row overwrites both the number and the
                // name.
                phoneNumbers.put(phoneKey, number);

                String name = cursor.getString(1);
                contactNames.put(phoneKey, name);

            }

            cursor.close();
        }
    }

    /**
     * Shows a loading dialog, reads the contacts on a background thread, then on the main thread
     * dismisses the dialog and binds the data. This order ensures buildPerson sees filled maps.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog("加载数据..");
        }

        @Override
        protected Void doInBackground(Void... params){
            loadContacts();

            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            super.onPostExecute(data);

            dismissLoadingDialog();

            bindData();
        }
    }
}
