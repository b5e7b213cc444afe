/*
 * Shows the phone's contacts as a birthday list, either in add mode (type 0) or in find mode (type
 * 1). onCreate settles the mode, builds a main and a search ContactAdapter, adds the
 * search/manual-entry header only in add mode, and then checks stored consent flags and contact
 * access. Contacts then flow from PersonLoader through a runtime READ_CONTACTS request into
 * ContactSyncTask and BirthdayQueryTask, which fill the main adapter and the letterIndex map the
 * side letter bar scrolls by. Search swaps in the second adapter, filled by PersonSearchTask from
 * the main adapter's list. The fields type, searching and letterIndex are shared across these
 * callbacks.
 */
package com.health.liaoyu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.adapter.ContactAdapter;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.BrdbQueryResp;
import com.health.liaoyu.dao.PersonSearchTask;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.utils.ActivityPresenter;
import com.health.liaoyu.utils.BirthdayQueryTask;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.ContactSyncTask;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.InviteDialog;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.LetterListView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddActivity extends BaseActivity {
    /**
     * Values of the "type" extra; type is compared against them to choose the title, header,
     * action icon and empty-state button behaviour.
     */
    public static int typeAdd = 0;
    public static int typeFind = 1;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.import_contact_letter)
    LetterListView importContactLetter;
    @BindView(R.id.hintIndex)
    TextView hintIndex;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.noFind)
    LinearLayout noFind;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.emptyLayout)
    RelativeLayout emptyLayout;
    @BindView(R.id.noPermission)
    RelativeLayout noPermission;
    private ContactAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Maps an index letter to the adapter position of the first person with that letter; it is
     * replaced by the sync result and rebuilt after the birthday query.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<>();
    private View headerView;
    private EditText searchEdit;
    private TextView cancelView;
    private ContactAdapter searchAdapter;
    /**
     * True while the search adapter is on the list, so a repeated touch does not rebuild it and
     * back can leave search first.
     */
    private boolean searching = false;
    private int type;
    /**
     * Kept so a new keystroke can cancel the search still running for the previous text.
     */
    private PersonSearchTask searchTask;
    private String headIconPath = MyApplication.getInstance().getFilesDir().getPath()
            + "/365Shengri/headIcon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_help);
        ButterKnife.bind(this);
        // The JSON payload, when present, overrides the plain extra; optInt yields 0 (add mode)
        // when the key is missing.
        type = getIntent().getIntExtra("type", typeAdd);
        JSONObject obj = getIntentJson();
        if (obj != null) {
            type = obj.optInt("type");
        }
        // Both adapters need the final type, so they are built only after the JSON override.
        adapter = new ContactAdapter(this, type);
        searchAdapter = new ContactAdapter(this, type);

        headerView = getLayoutInflater().inflate(R.layout.add_header_layout, null);
        headerView.findViewById(R.id.anni).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAni();
            }
        });
        cancelView = headerView.findViewById(R.id.cancel);
        searchEdit = headerView.findViewById(R.id.search);
        // The header holds the search field and manual-add row, so find mode has no search field
        // on screen; the header is added before setAdapter, which older ListView versions require.
        if (type == typeAdd) {
            listview.addHeaderView(headerView);
        } else {
            findViewById(R.id.manuaddLayout).setVisibility(View.GONE);
        }
        listview.setAdapter(adapter);
        initTitleBar();
        initListeners();
        // Passing false keeps the first check silent: without access only the no-permission panel
        // is shown, with no dialog.
        checkContactPermission(false);
    }

    /**
     * Contacts load only when both stored flags are set and ContactReader reports access; any
     * other case falls back to the no-permission panel.
     */
    private void checkContactPermission(boolean showDialog) {
        boolean allowContact = PrefUtils.isContactAllowed(getApplicationContext());
        boolean allowPhone = PrefUtils.isPhoneAllowed(getApplicationContext());

        if (allowContact && allowPhone) {
            ContactReader contactReader = new ContactReader();
            if (contactReader.canReadContacts(this)) {
                requestContacts();
            } else {
                showNoPermission(showDialog);
            }
        } else {
            showNoPermission(showDialog);
        }
    }

    /**
     * Shows the empty area with the permission panel and hides the no-results panel; the settings
     * dialog appears only when showDialog is true.
     */
    private void showNoPermission(boolean showDialog) {
        emptyLayout.setVisibility(View.VISIBLE);
        noPermission.setVisibility(View.VISIBLE);
        noFind.setVisibility(View.GONE);

        if (showDialog) {
            DialogUtils.showConfirmDialog(this, "重要提示", "检测到您目前还没有授权聊喻访问通讯录，\n请在“设置”中开启“通讯录”授权。",
                    "去设置", which -> showPermissionTip(which), "取消", null);
        }
    }

    /**
     * Chooses how to guide the user by manufacturer: four listed makers open a guide page in
     * WebBrowserActivity, one other maker gets a message dialog, and the rest get a tip dialog;
     * nothing happens when the manufacturer string is empty.
     */
    private void showPermissionTip(int which) {
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||
                    "huawei".equalsIgnoreCase(Build.MANUFACTURER) ||
                    "meizu".equalsIgnoreCase(Build.MANUFACTURER) ||
                    "oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent web = new Intent(AddActivity.this, WebBrowserActivity.class);
                web.putExtra("url", CommonUtils.getPermissionGuideUrl());
                startActivity(web);
            } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                DialogUtils.showMessageDialog(this, "如何设置授权", "点击系统设置，找到“更多设置”——" +
                        "“权限管理”——找到“访问联系人”" +
                        "点击进入——找到“聊喻”，点击后在弹窗中选择" + "“" +
                        "“允许”" + "即可。");
            } else {
                DialogUtils.showTipDialog(this, "点击系统设置，点击“应用程序”——找到“聊喻”——“权限管理”——" +
                        "找到“访问联系人”，点击后在弹窗中选择" + "““允许”即可。");
            }

        }
    }

    /**
     * Shows the no-results panel and binds its button: add mode opens the birthday editor, while
     * find mode restarts this screen with no extras, so it opens in add mode; either way this
     * instance finishes.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        noPermission.setVisibility(View.GONE);
        noFind.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == typeAdd) {
                    openAddBirth();
                } else {
                    reopenAddPage();
                }
                finish();
            }
        });
    }

    /**
     * Opens the anniversary type picker only for a logged-in user whose birthday is set and has
     * text; a logged-in user without one is sent to the birth editor first, and a guest to login.
     */
    @OnClick(R.id.anni)
    public void addAni() {
        if (MyApplication.getInstance().isLoggedIn()) {
            Person person = MyApplication.getInstance().getCurrentUser();
            if (person.hasBirthday()
                    && !TextUtils.isEmpty(person.getBirthText())) {
                Intent intent = new Intent();
                intent.setClass(this, AnniversaryTypeActivity.class);
                startActivity(intent);
            } else {
                openBirthEditor();
            }
        } else {
            openLogin();
        }
    }

    private void reopenAddPage() {
        Intent intent = new Intent();
        intent.setClass(this, AddActivity.class);
        startActivity(intent);
    }

    private void openBirthEditor() {
        Intent intent = new Intent(this, AddBirthActivity.class);
        Bundle bundle = new Bundle();
        // Type 2 is passed to AddBirthActivity here, while openAddBirth passes 0.
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(CommonUtils.getEnterAnim(this),
                CommonUtils.getExitAnim(this));
    }

    private void openLogin() {
        Intent intent1 = new Intent();
        intent1.setClass(this, LoginActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent1.putExtra("forLog", true);
        startActivity(intent1);
    }

    /**
     * Consumes every back key press: an open popup is dismissed first, otherwise the screen
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        // The title text and the action icon's visibility both follow the mode; the icon is
        // visible only in find mode.
        tvTitle.setText(type == typeAdd ? "添加生日" : "发现生日");
        ivAction.setVisibility(type == typeAdd ? View.GONE : View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    private void onActionClick() {

    }

    private void initListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchMode();
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN switches into search: the first touch seeds a fresh search
                // adapter with the full contact list, swaps it in and shows the keyboard; later
                // touches only refresh the cancel and manual-add visibility.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!searching) {
                        searching = true;
                        searchAdapter = new ContactAdapter(AddActivity.this, type);
                        searchAdapter.setPersons(adapter.getPersons());
                        listview.setAdapter(searchAdapter);
                        searchEdit.requestFocus();
                        ((InputMethodManager) searchEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    cancelView.setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.manuaddLayout).setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor.
                return false;
            }
        });

        importContactLetter.setOnTouchingLetterChangedListener(this::showLetterHint);

        findViewById(R.id.manu).setOnClickListener(this::onManuClick);

        headerView.findViewById(R.id.manu).setOnClickListener(this::onHeaderManuClick);

        headerView.findViewById(R.id.weixin).setOnClickListener(this::onHeaderWeixinClick);

        findViewById(R.id.weixin).setOnClickListener(this::onWeixinClick);

        findViewById(R.id.find).setOnClickListener(this::onFindClick);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list; otherwise any running search is cancelled and
                // a new PersonSearchTask filters the main adapter's list.
                if (StringUtils.isEmpty(s.toString())) {
                    searchAdapter.setPersons(adapter.getPersons());
                } else {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new PersonSearchTask(adapter.getPersons(), s.toString(),
                            new PersonSearchTask.PersonSearchCallback() {
                                @Override
                                public void onSearchStart() {

                                }

                                @Override
                                public void onSearchResult(ArrayList<Person> persons) {
                                    // The result can arrive after the screen is closing, so it is
                                    // dropped then.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    searchAdapter.setPersons(persons);
                                    searchAdapter.notifyDataSetChanged();
                                }
                            });
                    searchTask.execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the touched letter and jumps to its first row. Example: persons with letters A, A, B
     * give A→0 and B→2; touching B in add mode selects row 3 because the header takes row 0, while
     * position 0 smooth-scrolls to the top.
     */
    private void showLetterHint(String letter) {
        hintIndex.setVisibility(View.VISIBLE);
        hintIndex.setText(letter);
        if (letterIndex != null && letterIndex.containsKey(letter)) {
            int position = letterIndex.get(letter);
            if (position == 0) {
                listview.smoothScrollToPosition(0);
            } else {
                // in add mode the list has a header row
                listview.setSelection(type == typeAdd ? position + 1 : position);
            }
        }
        // Each touch posts its own hide one second later, so the hint vanishes one second after
        // the first letter's timer fires, not after the last touch.
        new Handler().postDelayed(this::hideLetterHint, 1000);
    }

    private void hideLetterHint() {
        // Guards against the bound view having been cleared before the delayed hide runs.
        if (hintIndex != null) {
            hintIndex.setVisibility(View.GONE);
        }
    }

    private void onManuClick(View view) {
        openAddBirth();
    }

    private void onHeaderManuClick(View view) {
        openAddBirth();
    }

    private void onHeaderWeixinClick(View view) {
        showInviteDialog();
    }

    private void onWeixinClick(View view) {
        showInviteDialog();
    }

    /**
     * Sets both stored consent flags, refreshes ActivityPresenter, re-runs the access check
     * without a dialog, and broadcasts an update action.
     */
    private void onFindClick(View view) {
        PrefUtils.setContactAllowed(getApplicationContext(),true);
        PrefUtils.setPhoneAllowed(getApplicationContext(),true);
        new ActivityPresenter(getApplicationContext()).refresh();
        checkContactPermission(false);
        sendBroadcast(new Intent("com.health.find.action.update"));
    }

    private void showInviteDialog() {
        InviteDialog dialog = new InviteDialog(this);
        dialog.share(1);
    }

    private void openAddBirth() {
        Intent intent = new Intent();
        intent.setClass(this, AddBirthActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * Shows a loading dialog while PersonLoader runs, then asks for READ_CONTACTS at runtime; only
     * a grant continues to showContactList.
     */
    private void requestContacts() {
        PersonLoader.getInstance().load(new PersonLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                showLoadingDialog();
            }

            @Override
            public void onLoaded(ArrayList<Person> personArrayList) {
                dismissLoadingDialog();
                AndPermission.with(AddActivity.this)
                        .runtime()
                        .permission("android.permission.READ_CONTACTS")
                        .onGranted(list -> onPermissionGranted(personArrayList, list))
                        .onDenied(list -> onPermissionDenied(list))
                        .start();
            }

            private void onPermissionGranted(ArrayList<Person> personArrayList, List<String> list) {
                showContactList(personArrayList);
            }

            private void onPermissionDenied(List<String> list) {
                // The toast appears only when the permission is denied for good; a plain denial
                // shows nothing.
                if (AndPermission.hasAlwaysDeniedPermission(AddActivity.this,
                        new String[]{"android.permission.READ_CONTACTS"})) {
                    showToast( "请授予聊喻访问通讯录权限");
                }
            }
        });
    }

    /**
     * ContactSyncTask returns the sorted persons, a letter map and the invited subset; an empty or
     * null result shows the empty state, otherwise the search hint shows the contact count and the
     * invited subset goes on to buildLetterIndex.
     */
    private void showContactList(ArrayList<Person> personArrayList) {
        ContactSyncTask contactSyncTask = new ContactSyncTask(this, true, personArrayList,
                new ContactSyncTask.ContactSyncCallback() {

                    @Override
                    public void onSyncStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSyncFinished(ArrayList<Person> persons, HashMap<String, Integer>
                            indexMap, ArrayList<Person> invited) {
                        // The loading dialog is left as is when the screen is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                        if (persons == null || persons.size() == 0) {
                            showEmptyState();
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            searchEdit.setHint(String.format("搜索%d位联系人", persons.size()));
                            adapter.setPersons(persons);
                            letterIndex = indexMap;
                            buildLetterIndex(invited);
                        }
                    }
                });
        contactSyncTask.execute();
    }

    /**
     * Clearing the text also triggers onTextChanged with empty text, which resets the search
     * adapter to the full list before the main adapter is restored.
     */
    private void exitSearchMode() {
        searching = false;
        headerView.findViewById(R.id.manuaddLayout).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.cancel).setVisibility(View.GONE);
        ((InputMethodManager) searchEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchEdit.setText("");
        listview.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // When this runs during search, it leaves search mode instead of closing the screen.
        if (searching) {
            exitSearchMode();
        } else {
            finish();
        }
    }

    /**
     * With no invited persons nothing is queried, and the empty state is shown only if the main
     * list is empty too; otherwise their birthdays are queried and the letter map is rebuilt from
     * the updated list.
     */
    private void buildLetterIndex(ArrayList<Person> invited) {
        if (invited == null || invited.size() == 0) {
            if (adapter.getPersons() == null || adapter.getPersons().size() == 0) {
                showEmptyState();
            }
            return;
        }
        BirthdayQueryTask task = new BirthdayQueryTask(invited);
        task.query(new BirthdayQueryTask.BrdbQueryCallback() {
            @Override
            public void onQueryStart() {

            }

            @Override
            public void onQueryError(BirthdayPlusException e) {

            }

            @Override
            public void onQuerySuccess(BrdbQueryResp resp) {
                // Errors and empty responses leave the adapter and letter map unchanged.
                if (isFinishing() || resp == null || resp.getData() == null) {
                    return;
                }
                adapter.updateBirthdays(resp);
                // 生成索引
                ArrayList<Person> persons = adapter.getPersons();
                // The map is rebuilt from scratch because updateBirthdays may change the list
                // order; only the first position of each letter is kept.
                letterIndex.clear();
                if (persons != null && persons.size() > 0) {
                    for (int i=0; i<persons.size(); i++) {
                        String content = persons.get(i).getIndexLetter();
                        if (!letterIndex.containsKey(content)) {
                            letterIndex.put(content, i);
                        }
                    }
                    // "#" maps to -1, so in add mode showLetterHint selects row 0, the header.
                    letterIndex.put("#", -1);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onQueryFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is refreshed only for request code 0 with RESULT_OK, and only once onCreate
        // has built it.
        if (requestCode == 0 && resultCode == RESULT_OK && adapter != null) {
            adapter.refresh();
        }
    }
}
