/*
 * Shows the device's contacts that have phone numbers in an alphabetically sectioned list and lets
 * the user invite them by SMS or one of two other share channels. Contacts are loaded
 * asynchronously on every resume and turned into ContentValues rows by readContacts. They are
 * bound through ContactAdapter, whose constructor also fills the shared letterPositions and
 * sectionLetters that the side letter bar uses to jump and to flash an overlay. Typing in the
 * search box runs a synchronous filtered query, and clearing it rebinds the list saved on first
 * load. Tapping a row checks login, then asks the server whether the number is registered:
 * unregistered numbers get the invite dialog, while registered ones are greyed out and their uid
 * is linked to a matching local person.
 */
package com.health.liaoyu;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.InviteDialog;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ContactComparator;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.view.LetterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Three in-memory phone sets drive each row's button: chatUserPhones (registered numbers, seeded
 * at creation and grown by server replies), invitedPhones (invited during this activity instance),
 * and everything else, which is invitable.
 */
public class InviteActivity extends BaseActivity {
    /**
     * Caches a row's child views on the row's tag so recycled rows skip findViewById; click
     * listeners also keep it so they can restyle the button after an async reply.
     */
    class ViewHolder{
        ImageView avatarView;
        TextView  nameView;
        TextView  inviteButton;
        TextView  indexView;
        View dividerView;
        LinearLayout itemLayout;
    }
    class ContactAdapter extends BaseAdapter {
        /**
         * The list is held by reference, so showing different data means building a new adapter,
         * which every caller here does.
         */
        private List<ContentValues> contacts;
        public ContactAdapter(List<ContentValues> list){
            contacts = list;
            // Callers in this class always pass a non-null list; a null one would leave the
            // previous letter index in place.
            if (list == null)
                return;
            // Rebuilding both shared fields here means the letter bar always refers to whichever
            // list was bound last.
            letterPositions = new HashMap<String, Integer>();
            sectionLetters = new String[list.size()];
            // 记录每个分组首字母第一次出现的位置
            for (int i = 0; i < list.size(); i++) {
                // Example: sort keys "li", "liu", "wang" give sections L, L, W, so letterPositions
                // becomes {L:0, W:2}, sectionLetters[0] is "L", sectionLetters[2] is "W", and the
                // other slots stay null.
                String currentSortKey = sectionOf(list.get(i).getAsString("sort_key"));
                // The " " sentinel for row 0 never equals a section, since sectionOf returns only
                // a letter, "#" or the starred label, so the first row always starts a section.
                String previous = i - 1 >= 0 ? sectionOf(list.get(i - 1).getAsString("sort_key")) : " ";
                if (!previous.equals(currentSortKey)) {
                    String sortKey = sectionOf(list.get(i).getAsString("sort_key"));
                    letterPositions.put(sortKey, i);
                    sectionLetters[i] = sortKey;
                }
            }
        }
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.invite_item, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.inviteButton = (TextView) convertView.findViewById(R.id.button);
                holder.indexView = (TextView) convertView.findViewById(R.id.index);
                holder.dividerView = convertView.findViewById(R.id.line);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Same neighbour comparison as the constructor: the first row of a section shows the
            // letter header and hides the divider, while other rows show only the divider.
            String currentSortKey = sectionOf(contacts.get(position).getAsString("sort_key"));
            String previous = position - 1 >= 0 ? sectionOf(contacts.get(position - 1).getAsString("sort_key")) : " ";
            if (!previous.equals(currentSortKey)) {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.indexView.setText(currentSortKey);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.indexView.setVisibility(View.GONE);
            }
            ContentValues contact = contacts.get(position);
            String name = contact.getAsString("name");
            String phone = contact.getAsString(Phone.NUMBER);
            holder.nameView.setText(name);
            // Registered numbers take precedence over invited ones and lose the row click
            // listener. Because views are recycled, each branch sets text, colour and listener
            // explicitly, so no state leaks from a previous row.
            if (chatUserPhones.contains(phone)) {
                holder.inviteButton.setText("已经是聊喻用户");
                holder.inviteButton.setBackgroundColor(getResources().getColor(R.color.grey));
                holder.itemLayout.setOnClickListener(null);
            } else {
                boolean invited = invitedPhones.contains(phone);
                holder.inviteButton.setText(invited ? "已邀请" : "邀请");
                holder.inviteButton.setBackgroundColor(invited ? getResources().getColor(R.color.grey) : Color.parseColor("#24BDD9"));
                holder.itemLayout.setOnClickListener(new ContactClickListener(contact, holder));
            }
            return convertView;
        }
    }
    /**
     * Captures the row data and holder at bind time so the async server reply can restyle the same
     * row.
     */
    class ContactClickListener implements View.OnClickListener{
        ContentValues contact;
        ViewHolder holder;
        public ContactClickListener(ContentValues contact,ViewHolder holder){
            this.contact = contact;
            this.holder = holder;
        }
        @Override
        public void onClick(View view) {
            final String phone = contact.getAsString(Phone.NUMBER);
            // Guests get a one-time prompt. Either answer sets pendingLogin, so later taps in this
            // activity go straight to the invite dialog, even if the user returns from login
            // without signing in.
            if(!PrefUtils.isLoggedIn(getApplicationContext())){
                if(pendingLogin){
                    showInviteDialog(holder,phone);
                }else{
                    DialogUtils.showConfirmDialog(InviteActivity.this, "你现在还没有注册，邀请亲友加入获得的奖励将无法发放给你，是否先注册？", "注册", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int index) {
                            pendingLogin = true;
                            Intent intent = new Intent();
                            intent.setClass(InviteActivity.this,LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        }
                    }, "继续邀请", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int index) {
                            pendingLogin = true;
                            showInviteDialog(holder, phone);
                        }
                    });
                }
            }else{
                // The already-invited check applies only to logged-in users; the guest path above
                // opens the dialog regardless.
                if(invitedPhones.contains(phone)){
                    showToast("已经邀请过了");
                }else{
                    // Server check before inviting; the loading dialog opened in onStart is
                    // dismissed in both outcomes.
                    BirthdayApi.bindPhone(phone, new ApiCallback<BaseResp>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog("请稍候...");
                        }

                        @Override
                        public void onError(BirthdayPlusException exception) {
                            dismissLoadingDialog();
                            showToast(exception.getMessage());
                        }

                        @Override
                        public void onSuccess(int type, BaseResp basePlusResp) {
                            dismissLoadingDialog();
                            if(contact==null){
                                showToast("出了点错,重试一下吧^_^");
                                return;
                            }
                            // A status of 0 means the server knows no account for this number, so
                            // the invite proceeds. Any other value is treated as an existing user,
                            // and the reply's uid is attached to the matching local person.
                            int status = Integer.valueOf(basePlusResp.getValue("status"));
                            if(status==0){
                                showInviteDialog(holder,phone);
                            }else{
                                //在通讯录中找到此好友时，对按钮表现局部优化
                                showToast("抱歉对方已经是聊喻用户，换个人邀请吧");
                                // Adding the number here makes later binds of this row keep the
                                // registered state.
                                chatUserPhones.add(phone);
                                holder.inviteButton.setBackgroundColor(getResources().getColor(R.color.grey));
                                holder.inviteButton.setText("已经是聊喻用户");
                                holder.inviteButton.setOnClickListener(null);
                                String uid = basePlusResp.getValue("uid");
                                bindPersonUid(contact,uid);
                            }
                        }
                    });
                }
            }
        }
    }
    String pageName = "InviteActivity";

    /**
     * Read from the "guide" extra; decides whether leaving the page opens the main frame first.
     */
    private boolean fromGuide;
    /**
     * Keeps the no-contacts tip to at most one showing per activity instance, even though every
     * resume re-queries.
     */
    private boolean contactsPromptShown;
    private ListView contactListView;
    /**
     * Filled by each ContactAdapter constructor; values are indexes into the bound contact list.
     */
    private HashMap<String, Integer> letterPositions;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Parallel to the bound list: non-null only at the first row of each section, holding that
     * section's label.
     */
    private String[] sectionLetters;
    private LetterListView letterListView;
    private TextView overlayText;
    private WindowManager windowManager;
    private Handler handler;
    private AsyncQueryHandler queryHandler;
    private HideOverlayTask hideOverlayTask;
    /**
     * Stores the full list only on the first successful load (showContacts); clearing the search
     * rebinds this list.
     */
    private List<ContentValues> contacts = new ArrayList<ContentValues>();
    private boolean firstLoad = true;
    private ContactAdapter adapter;
    /**
     * Filled only by the invite dialog choices and kept in memory for this activity instance.
     */
    private List<String> invitedPhones = new ArrayList<String>();
    private final String inviteMessage = "推荐你使用一个很贴心的App—聊喻，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://app.example/d  安装并注册用户，我也能得到一份生日奖励。";
    private ArrayList<String> chatUserPhones;
    /**
     * Set once the guest prompt has been answered either way.
     */
    private boolean pendingLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the content view is inflated so the layout picks it up.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_layout);
        setTitle("邀请好友");
        // Must be set before any row binds, since getView reads it without a null check; onCreate
        // runs before onResume starts the query.
        chatUserPhones = PersonManager.getInstance().getUniqueUidPhones();
        fromGuide = getIntent().getBooleanExtra("guide", false);
        initViews();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        exitPage();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Shared by back and the home button; when opened from the guide, the main frame is started
     * before this page finishes.
     */
    public void exitPage() {
        if (fromGuide){
            Intent intent=new Intent();
            intent.setClass(InviteActivity.this,MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitPage();
                break;
        }
        return true;
    }
    public void initViews(){
        // true enables the no-contacts tip when the load comes back empty.
        queryHandler = new ContactQueryHandler(getContentResolver(), true);
        letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        overlayText = (TextView) getLayoutInflater().inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is neither focusable nor touchable, so it never takes touches from the list
        // beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // A view added straight to the window must be removed in onDestroy, or the window leaks
        // when the activity goes away.
        windowManager.addView(overlayText, lp);
        contactListView = (ListView) findViewById(R.id.import_contact_listview);
        letterListView = (LetterListView) findViewById(R.id.import_contact_letter);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        initHeader();

        final EditText searchView = (EditText) findViewById(R.id.search);
        final ImageView view = (ImageView) findViewById(R.id.clear);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke runs a synchronous contacts query on the UI thread.
                if (charSequence.length() != 0) {
                    searchContacts(charSequence.toString());
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    // Restores the list saved on first load, not the latest reload.
                    adapter = new ContactAdapter(contacts);
                    contactListView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    public void initHeader() {
        View view = getLayoutInflater().inflate(R.layout.invite_head, null);
        TextView detailView =(TextView) view.findViewById(R.id.detail);
        detailView.setText(Html.fromHtml("<u>"+"点击查看详情"+"</u>"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(InviteActivity.this, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("url","http://i.app.example/faq/activity/1");
                startActivity(intent);
            }
        });
        // Added before any adapter is set, as older ListView versions require for header views.
        contactListView.addHeaderView(view);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (overlayText != null) {
            windowManager.removeView(overlayText);
        }
    }

    private void searchContacts(String queryString) {
        if (queryString == null) {
            return;
        }
        if (queryString.equals("")) {
            return;
        }
        String[] projection = {
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.NUMBER,
                "sort_key",
                Phone.RAW_CONTACT_ID
        };

        // Only phone-type Data rows are matched, by substring of the display name or the sort key;
        // the user's text reaches SQL only through the bound arguments.
        String selection = Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'" +
                " and (" + Phone.DISPLAY_NAME + " like ?" +
                " or " + "sort_key" + " like ? )";
        // The name pattern uses the raw text, the sort-key pattern the escaped text; for "li_"
        // they are "%li_%" and "%li/_%".
        String[] selectionArgs = {
                "%" + queryString + "%",
                "%" + escapeLike(queryString) + "%"
        };

        String sortOrder = "sort_key" + " COLLATE LOCALIZED ASC";
        Cursor cursor = getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return;
        }
        // With no match, an empty adapter is bound so the previous results are cleared rather than
        // left on screen.
        if (cursor.getCount() <= 0) {
            cursor.close();
            adapter = new ContactAdapter(new ArrayList<ContentValues>());
            contactListView.setAdapter(adapter);
            return;
        }
        readContacts(cursor);
    }

    /**
     * The "/" doubling runs first so slashes added by the later replacements are not doubled
     * again; for example "a_b(" becomes "a/_b/(".
     */
    public String escapeLike(String aQuery) {
        String escapedQuery = aQuery.replace("/", "//");
        escapedQuery = escapedQuery.replace("'", "/'");
        escapedQuery = escapedQuery.replace("[", "/[");
        escapedQuery = escapedQuery.replace("]", "/]");
        escapedQuery = escapedQuery.replace("%", "/%");
        escapedQuery = escapedQuery.replace("&", "/&");
        escapedQuery = escapedQuery.replace("_", "/_");
        escapedQuery = escapedQuery.replace("(", "/(");
        escapedQuery = escapedQuery.replace(")", "/)");
        return escapedQuery;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up contacts edited while the user was elsewhere.
        loadContacts();
    }

    private void loadContacts() {
        String[] projection = {
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.NUMBER,
                "sort_key",
                Phone.RAW_CONTACT_ID
        };
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        // Runs the query off the main thread; the cursor is delivered to
        // ContactQueryHandler.onQueryComplete.
        queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key" + " COLLATE LOCALIZED asc");
    }

    private class ContactQueryHandler extends AsyncQueryHandler {
        private boolean promptWhenEmpty;

        @SuppressLint("HandlerLeak")
        public ContactQueryHandler(ContentResolver cr, boolean promptWhenEmpty) {
            super(cr);
            this.promptWhenEmpty = promptWhenEmpty;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor always shows the tip; an empty one shows it only when prompting is
            // enabled and the tip has not been shown yet.
            if (cursor == null || cursor.getCount() == 0 && promptWhenEmpty && !contactsPromptShown) {
                CommonUtils.showNoContactsTip(InviteActivity.this);
                contactsPromptShown = true;
            }
            // readContacts returns early on a null or empty cursor, so the list keeps its previous
            // contents.
            readContacts(cursor);
        }
    }

    /**
     * 获取通讯录列表数据
     *
     * @param cursor
     */
    private void readContacts(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        List<ContentValues> contactList = new ArrayList<ContentValues>();
        try {
            if (cursor == null || cursor.getCount()<=0) {
                return;
            }
            cursor.moveToFirst();
            // Columns are read by index in the projection order shared by both callers: 1 name, 2
            // number, 3 sort_key, 4 raw contact id.
            int contactCursor = cursor.getCount();
            for (int i = 0; i < contactCursor; i++) {
                ContentValues contact = new ContentValues();
                cursor.moveToPosition(i);
                String name = cursor.getString(1);// 获取联系人姓名
                String number = cursor.getString(2);// 获取联系人号码
                String sortKey = cursor.getString(3);
                String contactId = cursor.getString(4);
                // A missing sort key is filed under "#", the same section sectionOf gives to
                // non-letters.
                if (sortKey == null)
                    sortKey = "#";
                contact.put("name", name);
                // Numbers are normalised before storing, so matching against invitedPhones and
                // chatUserPhones uses the formatted form; rows whose formatted number is empty are
                // dropped.
                number = StringUtils.formatPhoneNumber(number);
                contact.put(Phone.NUMBER, number);
                contact.put("sort_key", sortKey);
                contact.put(Phone.RAW_CONTACT_ID, contactId);
                if(!StringUtils.isEmpty(number))
                    contactList.add(contact);
            }
            // Section detection compares neighbouring rows, so this order must keep each section's
            // rows together.
            Collections.sort(contactList, new ContactComparator());

            // If every row was dropped, the current list is left unchanged.
            if (contactList.size() > 0) {
                // Only the first load goes through showContacts and records the full list; later
                // reloads and search results just swap the adapter.
                if (firstLoad) {
                    showContacts(contactList);
                } else {
                    adapter = new ContactAdapter(contactList);
                    contactListView.setAdapter(adapter);
                }
            }
        } finally {
            if (!cursor.isClosed() || cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves the list as the full contact set, clears firstLoad and binds it.
     */
    public void showContacts(List<ContentValues> contactList) {
        contacts = contactList;
        firstLoad = false;
        adapter = new ContactAdapter(contacts);
        contactListView.setAdapter(adapter);
    }
    public void showInviteDialog(final ViewHolder holder,final String phone){
        // Skips the dialog while the activity is finishing, for example when a server reply
        // arrives after the user has left.
        if(isFinishing()){
            return;
        }
        DialogUtils.showListDialog(this, "",new String[]{"短信", "微信", "QQ"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int position) {
                // Each choice marks the number as invited and greys the button before handing off,
                // so the row reads as invited even if the user then cancels the share.
                switch (position) {
                    //发短信
                    case 0:
                        invitedPhones.add(phone);
                        holder.inviteButton.setText("已邀请");
                        holder.inviteButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        sendSmsInvite(phone);
                        break;
                    //微信
                    case 1:
                        invitedPhones.add(phone);
                        holder.inviteButton.setText("已邀请");
                        holder.inviteButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        PayManager.getInstance(InviteActivity.this, true)
                                .shareText("推荐你使用一个很贴心的App—聊喻，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://app.example 安装并注册用户，我也能得到一份生日奖励。");
                        break;
                    //QQ
                    case 2:
                        invitedPhones.add(phone);
                        holder.inviteButton.setText("已邀请");
                        holder.inviteButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        InviteDialog.share(InviteActivity.this, "邀请好友", "推荐你使用一个很贴心的App—聊喻，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://app.example 安装并注册用户，我也能得到一份生日奖励。");
                        break;
                }
            }
        });
    }
    public void sendSmsInvite(String phone){
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to this number, with the
        // body prefilled through sms_body.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // 自动填内容
        intent.putExtra("sms_body", inviteMessage);
        startActivity(intent);
    }

    public void bindPersonUid(final ContentValues contact,final String uid){
        // Looks up local persons by the contact's formatted number.
        ArrayList<Person> sameNumberPersons = PersonManager.getInstance().queryByPhone(contact.getAsString(Phone.NUMBER));
        if (sameNumberPersons == null || sameNumberPersons.size() == 0)
            return;

        // Only a single match is updated; with two or more matches nothing is changed.
        if (sameNumberPersons.size() == 1) {
            final Person person = sameNumberPersons.get(0);
            // An existing uid is kept, but the person is still sent for update.
            if (!StringUtils.isNotEmpty(person.getUid()))
                person.setUid(uid);

            PersonLoader.getInstance().updatePerson(person, new PersonLoader.PersonUpdateCallback() {
                @Override
                public void onSuccess() {
                    // Listeners are notified only after the update succeeds; nothing is done on
                    // error.
                    PersonManager.getInstance().notifyChanged();
                }
                @Override
                public void onStart() {
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                }

            });
        }
    }
    @SuppressLint("DefaultLocale")
    private String sectionOf(String sortKey) {
        String key;
        char sortKeyFirstLetter;
        if (sortKey == null) {
            key = "#";
        } else if (sortKey.trim().length() == 0) {
            key = "#";
        } else {
            sortKeyFirstLetter = sortKey.trim().substring(0, 1).charAt(0);
            String reg = "^[A-Za-z]+$";
            // Only ASCII letters form letter sections, and they are uppercased so "a" and "A"
            // share one.
            if (Pattern.compile(reg).matcher(sortKeyFirstLetter + "").matches())
                key = (sortKeyFirstLetter + "").toUpperCase();
            else if (sortKeyFirstLetter == '*')
                key = "★有生日的联系人";
            else
                key = "#";
        }

        return key;
    }
    private class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            int position = 0;
            String title;
            // An untouched letter with no section jumps to position 0 and shows the touched
            // letter, with the star shown as-is.
            if (letterPositions.get(s) != null) {
                position = letterPositions.get(s);
                title = sectionLetters[position];
            } else {
                if (s.equals("★"))
                    title = "★";
                else
                    title = s.toUpperCase();
            }
            contactListView.setSelection(position);
            overlayText.setText(title);
            overlayText.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting restarts the 1500 ms timer, so the overlay
            // stays up while the finger keeps moving.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500);
        }
    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // Hides the letter overlay once the timer posted by LetterTouchListener fires.
            overlayText.setVisibility(View.GONE);
        }
    }
}
