/*
 * Runs a feedback chat screen: help topics sit in a list header, past messages are paged in from
 * BirthdayApi, and an input bar sends typed text, camera or gallery photos, and uploaded log
 * files. A photo goes from the camera or picker result into an AsyncTask that compresses it, then
 * to QiniuUploader, and the returned URL is passed to sendMessage, the same method typed text goes
 * through. sendMessage first offers the text to handleCommand, so exact strings such as "#help"
 * run local debug actions instead of being submitted. Paging state (firstMsgId, lastMsgId,
 * hasMore, loading) is shared by the scroll listener, pull-to-refresh, a push receiver that is
 * registered only between onStart and onStop, and fetchMessages.
 */
package com.health.liaoyu;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.FeedbackMsgResp;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.entity.FeedbackHelp;
import com.health.liaoyu.entity.FeedbackMsg;
import com.health.liaoyu.entity.HelpInfo;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ConfigManager;
import com.health.liaoyu.utils.DialogCallbacks.DialogClickListener;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as its own click, scroll and pull-to-refresh listener; onScroll and onRefresh are the two
 * places that ask for more messages.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        PullRefreshListView.RefreshListener {
    /**
     * Read by sendMessage when it is called with empty content, and cleared after a successful
     * submit.
     */
    EditText inputText;
    private MessageAdapter adapter;
    /**
     * Passed to the analytics page-end call in onPause.
     */
    String pageName = "FeedbackActivity";
    private PullRefreshListView listView;
    private Person person;
    /**
     * fetchMessages sets firstMsgId to the id of element 0 of a page (treated as the newest) and
     * lastMsgId to the id of the last element (treated as the oldest). A value of 0 means no
     * bound, and 0 is also their value until a first page arrives.
     */
    private int lastMsgId = 0,firstMsgId = 0;
    private LinearLayout footerView;
    /**
     * Holds the full path of the camera output file, from onCameraGranted until onActivityResult
     * reads it for request code 0.
     */
    private String imagePath;
    private TextView sendButton;
    private int screenHeight;
    private MyListView helpListView;
    private TextView remindView;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in effect when the window and views
        // are built.
        setTheme(ThemeUtils.getCurrentTheme(getApplicationContext()));
        super.onCreate(savedInstanceState);
        // The keyboard stays closed on entry and opens only when the user taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.feedback_layout);
        setTitle("意见反馈");
        person = PrefUtils.getPerson(getApplicationContext());
        sendButton = (TextView) findViewById(R.id.sendText);
        listView = (PullRefreshListView) findViewById(R.id.feed_lv);
        listView.setonRefreshListener(this);
        listView.setScrollListener(this);
        // Runs before setAdapter so the help header is attached before the adapter, which older
        // ListView versions require for header views.
        loadHelpList();
        // fetchMessages shows this view while a page request is running and hides it once the
        // request succeeds or fails.
        footerView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.footer, null);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }
        });
        inputText = (EditText) findViewById(R.id.feed_input);
        inputText.setOnClickListener(this);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int
                    before, int count) {
                // Only the send button colour changes here: red when there is any character, grey
                // when the field is empty. Sending is still possible either way, and sendMessage
                // rejects empty input on its own.
                if (s.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.red));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.grey));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The send button goes through onClick, which calls sendMessage("") so that the text is
        // read from inputText.
        findViewById(R.id.feed_send).setOnClickListener(this);
        listView.initFooter();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // One third of the screen height counts as a keyboard opening. For example, a 1920 px
        // screen gives a threshold of 640 px.
        keyboardThreshold = screenHeight / 3;
        View root = findViewById(R.id.root);
        // scroll to the newest message when the soft keyboard pushes the layout up
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom of 0 appears on the first layout pass, so that pass is skipped and not
                // mistaken for the layout shrinking.
                if (bottom != 0 && oldBottom != 0) {
                    // For example, with a threshold of 640, a root bottom that falls from 1800 to
                    // 1000 (a drop of 800) counts as the keyboard opening; a drop of 200 does not.
                    if (oldBottom - bottom > keyboardThreshold) {
                        // Position getCount() is the end of the list, and the adapter draws the
                        // newest message there.
                        listView.setSelection(adapter.getCount());
                    }
                }
            }
        });
    }

    private void openPhotoPicker() {
        DialogUtils.showListDialog(this, "", new String[]{"拍照",
                "相册照片"}, new int[]{-1, -2}, new DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Index 0 is the first label (camera) and index 1 the second (album). Any other
                // index does nothing.
                switch (which) {
                    case 0: {
                        takePhoto();
                        break;
                    }
                    case 1: {
                        // Request code 1 here pairs with the gallery branch in onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivityForResult(intent, 1);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void takePhoto() {
        // Asks for the camera runtime permission through AndPermission; the result goes to
        // onCameraGranted or to onCameraDenied.
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> onCameraGranted(permissions))
                .onDenied(permissions -> onCameraDenied(permissions)).start();
    }

    private void onCameraGranted(List<String> permissions) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // imagePath first holds only the directory; it receives the file name a few lines below,
        // once the file has been created.
        imagePath = getFilesDir().getPath() + "/365Shengri/images";
        // The file is named after the capture time, down to the second, in the yyyyMMddHHmmss
        // pattern.
        String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File imageDir = new File(imagePath);
        // The directory must exist before the camera app is asked to write into it.
        if (!imageDir.exists()) imageDir.mkdirs();
        File imageFile = new File(imagePath, photoName);
        imagePath = imagePath + "/" + photoName;
        // A FileProvider content URI is handed over instead of a raw file path, because recent
        // platform versions reject file URIs passed to other apps. The authority string must match
        // the provider declared for the app.
        Uri imageUri = FileProvider.getUriForFile(this, "com.health.liaoyu.fileprovider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 0 pairs with the camera branch in onActivityResult, which reads imagePath.
        startActivityForResult(intent, 0);
    }

    private void onCameraDenied(List<String> permissions) {
        // If the permission is denied permanently, a permission dialog is shown. Otherwise a
        // rationale dialog is shown, and its callback asks again through retryTakePhoto.
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.CAMERA})) {
            DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", permissions);
        } else {
            DialogUtils.showPermissionRationale(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", (which) -> {
                retryTakePhoto(which);
            });
        }
    }

    /**
     * Ignores which and simply starts the permission request again.
     */
    private void retryTakePhoto(int which) {
        takePhoto();
    }

    /**
     * The number of pixels the root's bottom edge must drop by to count as the keyboard opening;
     * it is set in onCreate.
     */
    private int keyboardThreshold;

    public void loadHelpList() {
        // The header views are inflated once, and later calls reuse the same instances.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.head_feedback_list, null);
            helpListView = (MyListView) headerView.findViewById(R.id.lv_help);
            remindView = (TextView) headerView.findViewById(R.id.tv_remind);
        }
        // The header is added only while the list holds fewer than two header views, and any
        // exception thrown by addHeaderView is swallowed.
        if (listView != null && listView.getHeaderViewsCount() < 2) {
            try {
                listView.addHeaderView(headerView);
            } catch (Exception e) {
            }
        }

        // The loading dialog is shown in onStart and dismissed in both outcomes. The isFinishing
        // check keeps a late response from updating a closing screen, and a null response leaves
        // the header as it was.
        BirthdayApi.requestFeedbackHelp(new ApiCallback<FeedbackHelp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, FeedbackHelp resp) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                if (resp != null) {
                    remindView.setText(resp.getTitle());
                    helpListView.setAdapter(new HelpAdapter(resp.getHelpList()));
                }

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }

        });

    }

    /**
     * Each row shows a help title; tapping the row hands the item's content to openUrl as a URI.
     */
    class HelpAdapter extends BaseAdapter {
        private ArrayList<HelpInfo> helpList = new ArrayList<>();

        HelpAdapter(ArrayList<HelpInfo> helpList) {
            this.helpList = helpList;
        }

        @Override
        public int getCount() {
            return helpList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return helpList.size() > 0 ? helpList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The convertView is recycled, but the click listener is set again on every call so
            // that a reused row opens the current item rather than the one it last showed.
            if(convertView==null){
                convertView=View.inflate(FeedbackActivity.this,R.layout.item_help_list,null);
            }
            HelpInfo helpInfo = helpList.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(helpInfo.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(helpInfo.getContent());
                }
            });
            return convertView;
        }
    }

    /**
     * Parses the string into the intent's data URI and starts it with no action set; the help rows
     * are the callers.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or picker does nothing.
        switch (resultCode) {
            case RESULT_OK : {
                switch (requestCode) {
                    // The camera has already written the photo to imagePath; the compressed copy
                    // gets its own timestamped name in the same directory.
                    case 0 : {
                        String dir = getFilesDir().getPath() + "/365Shengri/images";
                        String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                        String compressPath = dir + "/" + photoName;
                        uploadImage(imagePath, compressPath);
                        break;
                    }
                    case 1 :
                        // The directory is created here too, because the camera path, which
                        // normally creates it, may never have run. The picked content URI is
                        // turned into a file path by getImagePath.
                        String dir = getFilesDir().getPath() + "/365Shengri/images";
                        String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                        String compressPath = dir + "/" + photoName;
                        File imageDir = new File(dir);
                        if (!imageDir.exists()) imageDir.mkdirs();
                        Uri uri = data.getData();
                        String path = getImagePath(uri);
                        uploadImage(path, compressPath);
                        break;
                }
                break;
            }

        }
    }

    public String getImagePath(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("file://")) {
            return Uri.decode(uri.toString().substring(7));
        } else {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            String path = "";
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            return path;
        }
    }

    /**
     * Compression runs on a background thread and the upload starts on the main thread in
     * onPostExecute.
     */
    public void uploadImage(String srcPath, String destPath) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // This dialog stays open through the upload. It is closed by QiniuUploadCallback,
                // or right away when compression returns an empty result.
                showLoadingDialog("请稍候");
            }

            @Override
            protected String doInBackground(Void... args) {
                return compressInBackground(args);
            }

            @Override
            protected void onPostExecute(String result) {
                uploadResult(result);
            }

            protected String compressInBackground(Void... args) {
                // BitmapUtils.compressImage receives the source and destination paths; a non-empty
                // result is what gets uploaded, and an empty one stops the flow.
                return BitmapUtils.compressImage(srcPath, destPath);
            }

            protected void uploadResult(String result) {
                if(!StringUtils.isEmpty(result)){
                    QiniuUploadCallback callback = new QiniuUploadCallback();
                    QiniuUploader.uploadFile(FeedbackActivity.this, 2, result, callback);
                }else {
                    dismissLoadingDialog();
                }

            }
        }.execute();
    }

    /**
     * Turns a finished upload into a chat message by sending the returned URL through sendMessage.
     */
    public class QiniuUploadCallback extends ApiCallback<QiniuUploadResp> {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int code, QiniuUploadResp resp) {
            if (resp != null) {
                dismissLoadingDialog();
                // Because the URL is non-empty, sendMessage uses it as the content instead of the
                // text in the input field.
                sendMessage(resp.getUrl());
            } else {
                showToast("出了点问题");
            }
        }

        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            showToast(exception.getMessage());
        }

    }

    /**
     * Keeps messages newest first (index 0), while getView and getItemViewType read them in
     * reverse so the newest row appears at the bottom of the list.
     */
    class MessageAdapter extends BaseAdapter {
        private List<FeedbackMsg> messages = new ArrayList<FeedbackMsg>();

        @Override
        public int getCount() {
            return messages.size();
        }

        public void addMessage(FeedbackMsg msg) {
            // Index 0 is the newest slot, which is shown as the last row.
            messages.add(0, msg);
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // This must use the same reversed index as getView. Unread messages are type 1 and use
            // the right-hand layout; read messages are type 0 and use the left-hand layout.
            if (!messages.get(messages.size() - position - 1).getRead()) {
                return 1;
            } else {
                return 0;
            }
        }

        public void appendMessages(ArrayList<FeedbackMsg> input) {
            // Older messages go at the end of the list, which is drawn at the top. For example,
            // [30,29,28] plus [27,26] gives [30,29,28,27,26].
            messages.addAll(input);
        }

        public void prependMessages(ArrayList<FeedbackMsg> input) {
            // Newer messages go at the front of the list, which is drawn at the bottom.
            messages.addAll(0, input);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // the list is shown in reverse order, newest at the bottom
            FeedbackMsg msg = messages.get(messages.size() - position - 1);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The layout is chosen only when a view is inflated. A recycled view is safe to
                // reuse because the list returns views of the same type that getItemViewType
                // reports.
                if (msg.getRead()) {
                    convertView = getLayoutInflater().inflate(R.layout.feedback_item_left, null);
                    holder.messageView = (TextView) convertView.findViewById(R.id.feedbk_msg);
                    holder.timeView = (TextView) convertView.findViewById(R.id.feedback_time);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                } else {
                    convertView = getLayoutInflater().inflate(R.layout.feedback_item_right, null);
                    holder.messageView = (TextView) convertView.findViewById(R.id.feedbk_msg);
                    holder.timeView = (TextView) convertView.findViewById(R.id.feedback_time);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String message = msg.getContent();
            holder.timeView.setText(message);
            // A reply of "text" shows replyName formatted with clickable links; a reply of "img"
            // loads replyName into the image view through Glide. Any other value leaves the
            // visibility of a recycled row unchanged.
            if (StringUtils.isNotEmpty(msg.getReply()) && msg.getReply().equals("text")) {
                holder.imageView.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(StringUtils.formatContent(msg.getReplyName()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (StringUtils.isNotEmpty(msg.getReply()) && msg.getReply().equals("img")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                Glide.with(FeedbackActivity.this).load(msg.getReplyName()).placeholder(R.drawable.default_img).into(holder.imageView);
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        class ViewHolder {
            TextView timeView;
            TextView messageView;
            ImageView imageView;
        }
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

    @Override
    public void onRefresh() {
        // A pull-to-refresh asks for older messages, those before lastMsgId.
        loadMessages(false);
    }

    /**
     * isNew true asks for messages after firstMsgId; false asks for messages before lastMsgId.
     * When the id involved is 0, both values sent are 0, and fetchMessages takes its initial-load
     * branch.
     */
    public void loadMessages(boolean isNew) {
        if (isNew) {
            fetchMessages(firstMsgId, 0);
        } else {
            fetchMessages(0, lastMsgId);
        }
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "feedback");
                // The event is tracked for every non-null broadcast, before the action extra is
                // checked.
                CommonUtils.trackEvent(getApplicationContext(), "RemoteNotification", params);
                String action = intent.getStringExtra("action");
                // Only the feedback action fetches newer messages. hasMore is reset so that
                // scrolling can page again, and abortBroadcast stops an ordered broadcast from
                // reaching lower-priority receivers.
                if (!TextUtils.isEmpty(action) && action.equals("com.health.liaoyu.action.FEEDBACK")) {
                    loadMessages(true);
                    hasMore = true;
                    abortBroadcast();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // Registered here and removed in onStop, so pushes are handled only while the screen is
        // started.
        filter.addAction("com.health.liaoyu.action.PUSH");
        registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(pushReceiver);
    }

    /**
     * The text being submitted. The fallback submit in sendMessage reads it again after the first
     * request has failed.
     */
    String pendingContent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input does nothing here; only the send button starts a submit.
            case R.id.feed_input:
                break;
            case R.id.feed_send:
                sendMessage("");
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * hasMore is cleared when a request for newer messages returns nothing. loading is set by
     * onScroll and cleared by fetchMessages on both success and error, which allows one request at
     * a time from scrolling.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The +1 fires the request one item before the end. For example, with firstVisibleItem 5,
        // visibleItemCount 4 and totalItemCount 10, the sum 5+4+1 equals 10. The total includes
        // header and footer views.
        if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
            loading = true;
            loadMessages(true);
        }
    }

    // debug commands typed into the feedback input; returns true when the text was handled as a command
    public boolean handleCommand(String command) {
        // Each branch requires an exact, case-sensitive match. When this method returns true,
        // sendMessage stops, so the text is never submitted.
        if (StringUtils.isNotEmpty(command) && command.equals("#changeEv")) {
            DialogUtils.showListDialog(this, "", new String[]{"线上环境", "测试环境"}, new DialogClickListener() {
                @Override
                public void onClick(int which) {
                    // Index 0 stores the online environment and index 1 the test one; both then
                    // show a toast, refresh and restart the app state, and reload the config.
                    if (which == 0) {
                        PrefUtils.setOnlineEnv(true);
                    } else if (which == 1) {
                        PrefUtils.setOnlineEnv(false);
                    }
                    showToast("切换成功！");
                    AppRefresher.refreshApp(FeedbackActivity.this);
                    ActivityHelper.restartActivity(FeedbackActivity.this);
                    ConfigManager.getInstance().reload();
                }
            });
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#changepush")) {
            DialogUtils.showListDialog(this, "Terminal", new String[]{"启用百度推送",
                    "启用小米推送"}, new DialogClickListener() {
                @Override
                public void onClick(int which) {
                    // Only stores the chosen push channel preference; the toast asks for a restart
                    // for it to apply.
                    if (which == 0) {
                        PrefUtils.setPushChannel(getApplicationContext(), "baidu");
                    } else if (which == 1) {
                        PrefUtils.setPushChannel(getApplicationContext(), "xiaomi");
                    }
                    showToast("请重启");
                }
            });
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#clear")) {
            PrefUtils.clearPushInfo(getApplicationContext());
            DialogUtils.showMessageDialog(this, "清除成功");
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#showpush")) {
            String pushChannel = PrefUtils.getPushChannel(getApplicationContext());
            // With no stored channel, the answer depends on whether the lowercased device
            // manufacturer equals "xiaomi"; with a stored channel, "baidu" gives one message and
            // any other value the other.
            if (StringUtils.isEmpty(pushChannel)) {
                String manufacturer = Build.MANUFACTURER;
                if (StringUtils.isNotEmpty(manufacturer) && manufacturer.toLowerCase().equals("xiaomi")) {
                    DialogUtils.showMessageDialog(this, "系统判断推送状态，目前是：小米推送");
                } else {
                    DialogUtils.showMessageDialog(this, "系统判断推送状态，目前是：百度推送");
                }
            } else {
                if(pushChannel.equals("baidu")){
                    DialogUtils.showMessageDialog(this, "手动干预推送状态，目前是：百度推送");
                }else {
                    DialogUtils.showMessageDialog(this, "手动干预推送状态，目前是：小米推送");
                }
            }
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#help")) {
            DialogUtils.showMessageDialog(this, "目前支持的命令有：\n 1:#changepush \n 2:#clear \n 3:#showpush \n 4:#help\n 5:pushToken\n6:toString\n7:#agora");
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#pushToken")) {
            final String pushInfo = PrefUtils.getPushInfo(getApplicationContext());
            // With no stored push info, this returns false after the toast, unlike the other
            // branches.
            if (StringUtils.isEmpty(pushInfo)) {
                showToast("没有取到push信息");
                return false;
            }
            try {
                // optString returns "" for missing keys. A JSON parse error is swallowed, and the
                // branch still returns true.
                JSONObject jsonObject = new JSONObject(pushInfo);
                String updateTime = jsonObject.optString("time");
                String pushType = jsonObject.optString("type");
                final String token = jsonObject.optString("token");
                String timeS = "更新时间：" + updateTime;
                String typeS = "推送类型：" + pushType;
                String tokenS = "token:" + token;
                DialogUtils.showConfirmDialog(this, timeS + "\n" + typeS + "\n" + tokenS, "复制token", new DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setText(token);
                        showToast("已复制到粘贴板");

                    }
                });
            } catch (Exception e) {

            }
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#registerDevice")) {
            // The device id is URL-encoded and placed in the input field, and sendMessage("") then
            // picks it up from the field and submits it.
            String deviceId = CommonUtils.getDeviceId(getApplicationContext());
            inputText.setText(URLEncoder.encode(deviceId));
            sendMessage("");
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#importcsv")) {
            importCsv();
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#abtest")) {
            showAbTestDialog();
            return true;
        } else if (StringUtils.isNotEmpty(command) && command.equals("#logouttbk")) {
            logoutTbk();
            return true;

        } else if (!TextUtils.isEmpty(command) && command.equals("#agora")) {
            uploadAgoraLogs();
            return true;
        }
        return false;
    }

    private void uploadAgoraLogs() {
        // The path with a trailing slash is used to build each file's full path; the same
        // directory without the slash is created if missing so that listFiles runs on an existing
        // directory.
        String localDirPath = getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora/";
        File localDir = new File(getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        try {
            File[] files = localDir.listFiles();
            // The dialog appears only when at least one file exists. Each file is then uploaded
            // separately, and any exception is logged instead of thrown.
            if (files.length > 0) {
                showLoadingDialog("上传日志中请勿关闭此页面...");
            }
            for (int i = 0; i < files.length; i++) {
                File fileItem = files[i];
                uploadLogFile(localDirPath + fileItem.getName());
            }
        } catch (Exception e) {
            Log.e("Feed", e.toString());
        }

    }

    private void uploadLogFile(String fileName) {
        // Every successful upload sends its own URL as a message, so N log files produce N
        // messages. Both callbacks return early if the screen is finishing.
        QiniuUploader.uploadWithKey("", this, 10, fileName, new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("上传日志中请勿关闭此页面...");
            }

            @Override
            public void onSuccess(int code, QiniuUploadResp resp) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                if (resp == null) return;
                String logUrl = resp.getUrl();
                sendMessage(logUrl);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                showToast(exception.getErrorMsg());
            }
        });
    }

    private void showAbTestDialog() {
        HashMap<String, String> abTest = PrefUtils.getAbTestMap();
        // A null or empty map returns without showing any dialog.
        if (abTest == null || abTest.size() == 0) return;
        final String[] keys = new String[abTest.size()];
        int index = 0;
        Set<String> set = abTest.keySet();
        // Keys are copied in the map's iteration order, so the dialog index which maps back to the
        // same key.
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            keys[index] = it.next();
            index++;
        }
        DialogUtils.showListDialog(this, "", keys, new DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Guards against an index outside the key array before the lookup.
                if (which < 0 || which >= keys.length) return;
                String key = keys[which];
                String val = abTest.get(key);
                switchAbTest(key, val);
            }
        });
    }

    private void switchAbTest(final String key, String val) {
        String[] values = new String[]{"关", "开"};
        DialogUtils.showListDialog(this, "目前为：" + val, values, new DialogClickListener() {
            @Override
            public void onClick(int which) {
                // The chosen index is stored as a string: "0" for the first option and "1" for the
                // second. It takes effect after a restart.
                PrefUtils.setAbTestValue(key, which + "");
                showToast("重启生效");
            }
        });
    }

    private void importCsv() {
        String path = getFilesDir().getPath() + "/365Shengri/data.csv";
        File file = new File(path);
        // With data.csv present in the app's files directory, the import screen opens; otherwise a
        // help dialog offers a tutorial page in WebBrowserActivity.
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setClass(this, ImportFromCSVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));

        } else {
            DialogUtils.showHelpDialog(this, "使用帮助", "请按照教程将存有生日的excel文件放到存储卡/365shengri/文件夹下。", "查看教程", new DialogClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent();
                    intent.setClass(FeedbackActivity.this, WebBrowserActivity.class);
                    intent.putExtra("url", "http://i.appsite.example/faq/csv_import");
                    intent.putExtra("title", "CSV导入教程");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                    overridePendingTransition(CommonUtils.getEnterAnim
                                    (getApplicationContext()),
                            CommonUtils.getExitAnim(getApplicationContext()));
                }
            }, "取消", null);
        }

    }

    public void sendMessage(String content) {
        // Callers that pass a non-empty string, such as the upload callbacks, bypass the input
        // field; an empty argument means the text is read from the field.
        if (StringUtils.isNotEmpty(content)) {
            pendingContent = content;
        } else {
            pendingContent = inputText.getText().toString().trim();
        }
        // Because the text is trimmed first, input made only of whitespace is rejected as empty.
        if (pendingContent.length() == 0) {
            showToast("您还没有输入内容哦");
            return;
        }
        // Commands are checked before the network check, so they work offline.
        if (handleCommand(pendingContent)) {
            return;
        }

        if (!hasNetwork()) {
            showToast("网络连接有问题，请检查网络设置后重试");
            return;
        }
       // The flag is true when the text came from the input field and false when the caller
       // supplied it, as with uploaded URLs.
       BirthdayApi.submitFeedback(pendingContent, StringUtils.isEmpty(content), new ApiCallback<FeedbackMsg>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在发送...");
            }

            @Override
            public void onSuccess(int code, final FeedbackMsg msg) {
                dismissLoadingDialog();
                if (msg == null) {
                    showToast("发送失败.");
                    return;
                }
                // The send event is tracked only when the screen was opened with the fromComment
                // extra set to true.
                if (getIntent() != null && getIntent().getBooleanExtra("fromComment", false)) {
                    CommonUtils.trackEvent(FeedbackActivity.this, "feedback", "send");
                }
                showToast("您的意见我们已经收到，我们会尽快回复。");
                // The new message takes index 0, setSelection jumps to the bottom to show it, and
                // the disclaimer check follows.
                adapter.addMessage(msg);
                adapter.notifyDataSetChanged();
                if (inputText != null) {
                    inputText.setText("");
                }
                listView.setSelection(adapter.getCount());
                showDisclaimer();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // fall back to the second submit endpoint
                BirthdayApi.submitFeedbackInfo(pendingContent, new ApiCallback<FeedbackMsg>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, final FeedbackMsg msg) {
                        // The loading dialog from the first attempt is still open and is closed
                        // here or in onError. This path also sets lastMsgId to the new message's
                        // id and does not show the disclaimer.
                        dismissLoadingDialog();
                        if (msg == null) {
                            showToast("发送失败.");
                            return;
                        }
                        if (getIntent() != null && getIntent()
                                .getBooleanExtra("fromComment", false)) {
                            CommonUtils.trackEvent(FeedbackActivity.this, "feedback", "send");
                        }
                        showToast("您的意见我们已经收到，我们会尽快回复。");
                        lastMsgId = msg.getFeedbackId();
                        adapter.addMessage(msg);
                        adapter.notifyDataSetChanged();
                        if (inputText != null) {
                            inputText.setText("");
                        }
                        listView.setSelection(adapter.getCount());
                    }

                    @Override
                    public void onError(BirthdayPlusException subException) {
                        dismissLoadingDialog();
                        showToast(subException
                                .getMessage());
                    }
                });
            }
        });
    }

    /**
     * The dialog appears after each successful primary submit until the user taps its button,
     * which stores the accepted flag.
     */
    public void showDisclaimer() {
        boolean accepted = PrefUtils.isDisclaimerAccepted(getApplicationContext());
        if (!accepted) {
            DialogUtils.showMessageDialog(this,"尊敬的用户您好，感谢您为我们提宝贵的建议和反馈，如果您反馈的内容没有及时回复那可能程序最近很忙没有时间看反馈，请谅解，如果您问的是商品的问题请联系客服400-000-0000",
                    "确定",
            new DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            PrefUtils.setDisclaimerAccepted(getApplicationContext(), true);
                        }
                    });

        }
    }

    /**
     * Exactly one bound is non-zero for paging: beforeId fetches older messages, afterId fetches
     * newer ones, and 0/0 loads the first page.
     */
    public void fetchMessages(int afterId, int beforeId) {

        BirthdayApi.requestFeedbackList(afterId, beforeId, new ApiCallback<FeedbackMsgResp>() {
            @Override
            public void onStart() {
                footerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, FeedbackMsgResp resp) {
                // loading, the footer and the refresh indicator are reset in both outcomes, so the
                // next scroll or pull can start a new request.
                loading = false;
                footerView.setVisibility(View.GONE);
                listView.finishRefresh();
                if (resp.getMessages() == null || resp.getMessages().size() == 0) {
                    showToast("没有更多记录啦^_*");
                    // Only an empty result for newer messages stops scroll paging; an empty result
                    // for older messages leaves hasMore unchanged.
                    if (afterId != 0) {
                        hasMore = false;
                    }
                    return;
                }

                ArrayList<FeedbackMsg> messages = resp.getMessages();
                // For example, with [30,29,28] loaded, an older page [27,26] is appended and sets
                // lastMsgId to 26; a newer page [32,31] is prepended and sets firstMsgId to 32.
                // The first page sets both ids.
                if (beforeId != 0) {
                    lastMsgId = messages.get(messages.size() - 1).getFeedbackId();
                    adapter.appendMessages(messages);
                    adapter.notifyDataSetChanged();
                } else if (afterId != 0) {
                    firstMsgId = messages.get(0).getFeedbackId();
                    adapter.prependMessages(messages);
                    adapter.notifyDataSetChanged();
                } else {
                    lastMsgId = messages.get(messages.size() - 1).getFeedbackId();
                    firstMsgId = messages.get(0).getFeedbackId();
                    adapter.appendMessages(messages);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                showToast("出错了：" + exception.getMessage());
                listView.finishRefresh();
                loading = false;
                footerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item id 0 opens the FAQ page in WebBrowserActivity; the home button goes through
        // goBack.
        if (item.getItemId() == 0) {
            Intent intent = new Intent();
            intent.setClass(FeedbackActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", "http://i.appsite-cn.example/static/android_faq/index.html");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // goBack runs after the default back handling.
        super.onBackPressed();
        goBack();
    }

    public void goBack() {
        // A logged-in user who came from a comment is sent to the main screen with a tracked
        // event; any other logged-in user just finishes this screen; a user who is not logged in
        // always goes to the main screen.
        if (MyApplication.getInstance().isLoggedIn()) {
            if (getIntent() != null && getIntent().getBooleanExtra("fromComment",
                    false)) {
                CommonUtils.trackEvent(this, "feedback", "back");
                goToMain();
            } else {
                finish();
            }
        } else {
            goToMain();
        }
    }

    public void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // Starts the main screen as a new task, and this screen finishes afterwards so it is not
        // left behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    private void logoutTbk() {
    }
}
