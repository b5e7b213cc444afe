/*
 * Shows one stored fact fetched by id: it requests a user session, loads the fact's details and
 * then its media list, and binds both into the layout. When the fact has no note, remind time,
 * memo or media, it shows an add-info prompt instead. The fact id comes from the launching intent,
 * and a JSON payload's factId takes precedence. An edit menu either opens the editor or deletes
 * the fact, and deletion broadcasts com.health.updateanni, the same action that makes this screen
 * reload. Sharing renders the scroll view to a JPEG, or takes a path offered by
 * ShareImageReceiver, then hands it to ShareWithQrActivity and logs a statistics event.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.AnniMediaResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.AnniEntity;
import com.health.liaoyu.entity.AnniMediaEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.receiver.ShareImageReceiver;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.statistics.DeviceInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Views are injected by ButterKnife.bind in onCreate, so no bound field may be touched before that
 * call.
 */
public class FactDetailActivity extends BaseActivity {

    /**
     * Fact id sent with every detail, media and delete request and passed to the editor; onCreate
     * sets it from the intent extra or from the JSON factId.
     */
    String factUuid;

    @BindView(R.id.imgBg)
    ImageView imgBg;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tvPastDay)
    TextView tvPastDay;

    @BindView(R.id.tvNextAni)
    TextView tvNextAni;

    @BindView(R.id.imgContainer)
    LinearLayout imgContainer;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.edit)
    LinearLayout edit;

    @BindView(R.id.avatarSelf)
    ImageView avatarSelf;

    @BindView(R.id.avatarContact)
    ImageView avatarContact;

    @BindView(R.id.tvPersons)
    TextView tvPersons;

    @BindView(R.id.tvStory)
    TextView tvStory;

    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.avatarContactLayout)
    FrameLayout avatarContactLayout;

    @BindView(R.id.factInfoLayout)
    LinearLayout factInfoLayout;

    @BindView(R.id.addInfoLayout)
    LinearLayout addInfoLayout;

    @BindView(R.id.tvStoryLayout)
    LinearLayout tvStoryLayout;

    @BindView(R.id.shareImg)
    ImageView shareImg;

    @BindView(R.id.shareImgLayout)
    LinearLayout shareImgLayout;

    @BindView(R.id.tvStoryTitle)
    ImageView tvStoryTitle;

    @BindView(R.id.selfAvatarLayout)
    FrameLayout selfAvatarLayout;

    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.share)
    ScrollView share;

    /**
     * Set only after a detail request succeeds, so it is null while loading, and openShareQr skips
     * its statistics event in that case.
     */
    AnniEntity anniEntity;

    /**
     * Starts as the intent extra, or 1 when the extra is absent, and is replaced by the loaded
     * entity's sort order; it is forwarded to the editor.
     */
    private int anniContactNum;

    /**
     * When true, both ways of leaving the screen report RESULT_OK to the caller.
     */
    boolean dataChanged;

    ShareImageReceiver shareReceiver;

    /**
     * Reloads the whole fact whenever a com.health.updateanni broadcast arrives, including the one
     * deleteFact sends.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFact();
        }
    };

    private final String loveType;

    private final String marriageType;

    public FactDetailActivity() {
        loveType = "LianAi";
        marriageType = "JieHun";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, otherwise the
        // window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fact_detail_layout);
        ButterKnife.bind(this);

        // Only the past-days counter uses this asset font.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Regular.ttf");

        tvPastDay.setTypeface(typeface);

        factUuid = getIntent().getStringExtra("factUuid");

        anniContactNum = getIntent().getIntExtra("anniContactNum", 1);

        // A JSON payload, when present, decides the fact id over the plain extra.
        JSONObject json = getIntentJson();

        if (json != null) {
            factUuid = json.optString("factId");
        }

        // The fact id must be settled before this first load, because the request reads factUuid.
        loadFact();

        IntentFilter filter = new IntentFilter("com.health.updateanni");

        // Not exported, so only broadcasts sent from inside this app reach the receiver; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The receiver is started here and stopped in onDestroy.
        shareReceiver = ShareImageReceiver.getInstance(this);

        shareReceiver.start();

        final ImageView shareImg = (ImageView) findViewById(R.id.shareImg);

        shareReceiver.setListener(new ShareImageReceiver.ShareImageListener() {
            @Override
            public void onImageReady(final String path) {
                // The listener reacts only to a path that exists on disk: the preview shows the
                // image, hides itself after 3000 ms, and a tap shares it.
                File file = new File(path);
                if (file.exists()) {
                    findViewById(R.id.shareImgLayout).setVisibility(View.VISIBLE);

                    Glide.with(FactDetailActivity.this).load(path).centerCrop().into(shareImg);

                    // hide the screenshot preview again after three seconds
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The delayed hide can fire after the screen has closed, so it stops
                            // when the activity is finishing.
                            if (isFinishing()) {
                                return;
                            }

                            findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
                        }
                    }, 3000);

                    findViewById(R.id.shareImgLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openShareQr(path);
                        }
                    });
                }
            }
        });


    }

    /**
     * Measuring with UNSPECIFIED specs lets the scroll view report its full content height, so the
     * bitmap covers everything scrolled off screen, not only the visible part, while the width
     * stays at the current laid-out width. The file is then written and shared the same way as a
     * path from the receiver.
     */
    @OnClick(R.id.iv_share)
    public void shareAnni() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        share.measure(w, h);
        Bitmap bitmap = Bitmap.createBitmap(share.getWidth(),
                share.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // 把一个View绘制到一个bitmap上
        canvas.translate(-share.getScrollX(), -share.getScrollY());


        share.draw(canvas);

        // Shared images go into a share folder under the app's private files directory, which is
        // created on first use.
        String path = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share";

        File f = new File(path);

        if (!f.exists()) {
            f.mkdirs();
        }

        BufferedOutputStream bos;
        File file;
        // Naming by the current time in milliseconds gives each share its own file, so repeated
        // shares do not overwrite one another.
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(path, fileName);
        // Exceptions from creating or writing the file are caught here, and the path below is
        // opened either way.
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 90 drops the alpha channel of the ARGB_4444 bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }

        openShareQr(path + File.separator + fileName);

    }

    /**
     * Both the manual capture and the receiver preview use this. It starts the share screen with
     * the image path, the fact QR drawable id and type 1, hides the preview, and logs a share
     * event tagged with the fact's label once the fact is loaded.
     */
    private void openShareQr(String path) {
        Intent i = new Intent();
        i.setClass(FactDetailActivity.this, ShareWithQrActivity.class);
        i.putExtra("img", path);
        i.putExtra("qrCode", R.drawable.qr_fact);
        i.putExtra("type", 1);
        startActivity(i);

        findViewById(R.id.shareImgLayout).setVisibility(View.GONE);

        if (anniEntity != null) {
            ElogData log = new ElogData();
            log.page = "fact";
            log.event = "share";
            log.deviceInfo = DeviceInfo.getInfo();

            HashMap<String, String> param = new HashMap<String, String>();

            param.put("type", anniEntity.getLabel());

            log.params = param;

            StatisticsManager.getInstance().track(MyApplication.getInstance()
                    .getApplicationContext(), log);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(updateReceiver);

        // Any exception from stopping ShareImageReceiver is printed rather than propagated out of
        // teardown.
        try {
            shareReceiver.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finishWithResult();
    }

    /**
     * Uses the same result rule as onBackPressed: RESULT_OK only when dataChanged, otherwise the
     * default result stays.
     */
    private void finishWithResult() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @OnClick(R.id.edit)
    public void goToAction() {
        showActionMenu();
    }

    @OnClick(R.id.gotocomplete)
    public void goToEdit() {
        openEditor();
    }

    /**
     * Button index 0 opens the editor and index 1 deletes; any other index does nothing.
     */
    private void showActionMenu() {
        DialogUtils.show(this, "", new String[]{"修改", "删除"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int button) {
                if (button == 0) {
                    openEditor();
                } else if (button == 1) {
                    deleteFact();
                }
            }
        });
    }

    /**
     * Opens the editor for this fact with request code 1, passing the id and the contact number.
     */
    private void openEditor() {
        Intent i = new Intent();
        i.setClass(this, AddAnniversaryActivity.class);
        i.putExtra("factUuid", factUuid);
        i.putExtra("anniContactNum", anniContactNum);

        startActivityForResult(i, 1);
    }

    /**
     * The delete API takes a list, so the single id is wrapped in one. A session is obtained
     * first; on success the change is broadcast, RESULT_OK is set and the screen closes.
     */
    private void deleteFact() {
        final ArrayList<String> ids = new ArrayList<>();
        ids.add(factUuid);
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserSession session) {
                // Callbacks arrive asynchronously and may outlive the screen, so each one stops if
                // the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // A null session ends the delete without any message.
                if (session == null) {
                    return;
                }

                BirthdayApi.deleteFacts(session.getUserId(), session.getSessionId(), ids, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int status, BaseResp resp) {
                        if (isFinishing()) {
                            return;
                        }
                        // A null response leaves the screen open with no toast or result.
                        if (resp == null) {
                            return;
                        }
                        showToast("删除成功");
                        // Lets other screens listening for this action refresh; this screen's own
                        // receiver also fires, but the activity is already finishing.
                        sendBroadcast(new Intent("com.health.updateanni"));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * First step of the load chain: show the loading dialog, get a session, then fetch the
     * details. A session error dismisses the dialog and toasts the message.
     */
    private void loadFact() {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing()) {
                    return;
                }

                loadFactDetail(session.getUserId(), session.getSessionId());
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * On success the entity is stored, an open_detail statistics event is logged with its label,
     * the contact number is updated from the sort order, and the media request follows with the
     * same credentials.
     */
    private void loadFactDetail(final String userId, final String sessionId) {


        BirthdayApi.getFactDetail(userId, sessionId, factUuid, new ApiCallback<AnniEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, AnniEntity entity) {
                // Dismissed before the finishing check, so the dialog is closed even when the
                // screen is closing.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }

                if (entity == null) {
                    return;
                }

                anniEntity = entity;

                ElogData log = new ElogData();
                log.page = "fact";
                log.event = "open_detail";
                log.deviceInfo = DeviceInfo.getInfo();

                HashMap<String, String> param = new HashMap<String, String>();

                param.put("type", entity.getLabel());

                log.params = param;

                // Later edits open the editor with this server value rather than the intent extra.
                anniContactNum = entity.getSortOrder();

                StatisticsManager.getInstance().track(MyApplication.getInstance()
                        .getApplicationContext(), log);

                loadMediaList(entity, userId, sessionId);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });

    }

    /**
     * The media list is fetched only after the details, and binding waits for it, so details and
     * images appear together. On error the details still bind, with a fresh AnniMediaResp in place
     * of the list.
     */
    private void loadMediaList(final AnniEntity entity, String userId, String sessionId) {
        BirthdayApi.getFactMedia(userId, sessionId, 1, factUuid, new ApiCallback<AnniMediaResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, AnniMediaResp resp) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }

                // A null response or null list leaves the view unbound, with the dialog closed.
                if (resp == null || resp.getMedias() == null) {
                    return;
                }

                bindFactView(entity, resp);
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
                if (isFinishing()) {
                    return;
                }

                bindFactView(entity, new AnniMediaResp());
            }
        });
    }

    /**
     * Binds the details first, then the images, then chooses between the info block and the
     * add-info prompt. The prompt shows only when note, remind time and memo are all blank and
     * there is no media; if any one of them is present, the info block shows instead.
     */
    private void bindFactView(final AnniEntity entity, AnniMediaResp medialist) {

        bindFactDetails(entity);

        bindImages(medialist);

        if (StringUtils.isBlank(entity.getNote())
                && StringUtils.isBlank(entity.getRemindTime())
                && StringUtils.isBlank(entity.getMemo())
                && medialist.getMedias().size() == 0) {
            factInfoLayout.setVisibility(View.GONE);

            addInfoLayout.setVisibility(View.VISIBLE);
        } else {
            factInfoLayout.setVisibility(View.VISIBLE);

            addInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The people row has three outcomes. If note or birth key text is empty, a non-blank note
     * shows only the contact avatar and the note, and otherwise the whole avatar row and its text
     * are hidden. If both are present, both avatars show and the text joins them, so note A and
     * key text B give A & B.
     */
    private void bindFactDetails(AnniEntity anni) {
        tvTime.setText(anni.getBirthData().getDisplayDate());
        tvName.setText(anni.getBirthplace());
        // Concatenating with an empty string turns the value into text before it is set.
        tvPastDay.setText("" + anni.getAge());
        tvNextAni.setText(anni.getGender());

        Glide.with(this).load(anni.getNickname()).into(imgBg);

        if (TextUtils.isEmpty(anni.getNote()) || TextUtils.isEmpty(anni.getBirthKeyText())) {
            selfAvatarLayout.setVisibility(View.GONE);

            if (StringUtils.isNotBlank(anni.getNote())) {
                findViewById(R.id.avatarLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.tvPersons).setVisibility(View.VISIBLE);

                avatarContactLayout.setVisibility(View.VISIBLE);

                Glide.with(this).load(anni.getLunarDate()).placeholder(R.drawable.
                        default_avator).into(avatarContact);

                tvPersons.setText(anni.getNote());
            } else {
                findViewById(R.id.avatarContactLayout).setVisibility(View.GONE);
                findViewById(R.id.avatarLayout).setVisibility(View.GONE);

                findViewById(R.id.tvPersons).setVisibility(View.GONE);
            }
        } else {
            selfAvatarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.avatarLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPersons).setVisibility(View.VISIBLE);
            findViewById(R.id.avatarContactLayout).setVisibility(View.VISIBLE);
            // This branch only knows the key text is non-empty; if it is whitespace only, the
            // contact avatar is hidden again and the text falls back to the note alone.
            avatarContactLayout.setVisibility(StringUtils.isBlank(anni.getBirthKeyText()) ? View.GONE : View.VISIBLE);

            Glide.with(this).load(anni.getLunarText()).placeholder(R.drawable.
                    default_avator).into(avatarContact);

            tvPersons.setText(StringUtils.isNotBlank(anni.getBirthKeyText()) ? (anni.getNote() + " & " + anni.getBirthKeyText()) : anni.getNote());

            Glide.with(this).load(anni.getLunarDate()).placeholder(R.drawable.default_avator).into(avatarSelf);
        }

        Glide.with(this).load(anni.getAvatar()).into(tvStoryTitle);
        tvStory.setText(anni.getRemindTime());
        tvStory.setVisibility(StringUtils.isBlank(anni.getRemindTime()) ? View.GONE : View.VISIBLE);
        address.setText(anni.getMemo());
        address.setVisibility(StringUtils.isBlank(anni.getMemo()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Assigned in onCreate from the bundled font file.
     */
    Typeface typeface = null;

    /**
     * Thumbnails are square, with side (screen width − 76 dp) / 3. For example, a 1080 px screen
     * where 76 dp is 228 px gives (1080 − 228) / 3 = 284 px. The container is cleared first so a
     * reload does not duplicate images, and it is hidden when there is no media.
     */
    private void bindImages(AnniMediaResp medialist) {
        imgContainer.setVisibility(medialist == null || medialist.getMedias() == null || medialist.getMedias().size() == 0 ? View.GONE : View.VISIBLE);
        imgContainer.removeAllViews();

        int wh = (getScreenWidth() - CommonUtils.dpToPx(getApplicationContext(), 76)) / 3;

        LinearLayout tempLayout = new LinearLayout(getApplicationContext());
        tempLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParam.topMargin = CommonUtils.dpToPx(getApplicationContext(), 5);

        // thumbnails are laid out in rows of three
        for (int i = 0; i < medialist.getMedias().size(); i++) {
            AnniMediaEntity entity = medialist.getMedias().get(i);

            // Inflated without a parent, so the layout params passed when adding it to the row
            // take effect.
            View layout = getLayoutInflater().inflate(R.layout.fact_img_layout, null);

            // Each cell keeps its index and the full URL list, so the viewer can open at the
            // tapped image.
            layout.setOnClickListener(new ImageClickListener(i, medialist.getMediaUrls()));

            ImageView img = (ImageView) layout.findViewById(R.id.img);

            LinearLayout.LayoutParams imgLayoutParam = new LinearLayout.LayoutParams(wh,
                    wh);

            // Only index 0 skips the 5 dp left gap; the first cell of each later row keeps it.
            imgLayoutParam.leftMargin = i == 0 ? 0 : CommonUtils.dpToPx(getApplicationContext(), 5);

            img.requestLayout();

            Glide.with(this).load(entity.getThumbnail()).centerCrop().into(img);

            tempLayout.addView(layout, imgLayoutParam);

            // The last item always flushes the current row, which covers a partial final row;
            // before that, a row is flushed at three cells and a new one is started. For example,
            // seven items give rows of 3, 3 and 1.
            if (i == medialist.getMedias().size() - 1) {
                imgContainer.addView(tempLayout, layoutParam);
            } else {
                if (tempLayout.getChildCount() == 3) {
                    imgContainer.addView(tempLayout, layoutParam);

                    tempLayout = new LinearLayout(getApplicationContext());
                    tempLayout.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Opens the full-screen image viewer at the tapped index with every media URL.
     */
    class ImageClickListener implements View.OnClickListener {

        int position;

        ArrayList<String> imgUrls;

        ImageClickListener(int position, ArrayList<String> imgUrls) {
            this.position = position;
            this.imgUrls = imgUrls;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(FactDetailActivity.this, FactImgViewActivity.class);
            i.putExtra("position", position);
            i.putExtra("imgs", imgUrls);
            startActivity(i);

        }
    }

}
