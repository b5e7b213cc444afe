/*
 * Prepares a live broadcast: it fetches the user's homepage data, then the live-open config, shows
 * the config's tags as chips and the chosen tag's images as a horizontal cover list. Tapping the
 * start or video-start button stores the chosen settings in liveOpenCache, uploads the local cover
 * if no cover URL is set yet, checks permissions, asks the server to create the live, and opens
 * LiveRoomActivity with the returned channel data. The handlers share tagList, selectedTag,
 * coverUrl, coverPath, backgroundError and liveOpenCache. updateButtonState recomputes both
 * buttons after text edits, tag taps, loaded config and returned activities. The config request
 * starts only after homepage data arrives, because image items read the user's avatar from it.
 */
package com.health.liaoyu.app.ui.activity.live;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.TakePhotoActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.app.entity.response.LiveOpenConfigResponse;
import com.health.liaoyu.app.entity.response.LiveItem;
import com.health.liaoyu.app.entity.response.LiveTagItem;
import com.health.liaoyu.app.entity.response.LiveImageItem;
import com.health.liaoyu.app.ui.adapter.OpenLiveImageAdapter;
import com.health.liaoyu.entity.FileWrap;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CustomClip.CustomClipActivity;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PermissionUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveOpenActivity extends TakePhotoActivity {

    /**
     * Request code for the crop screen that takeSuccess opens with the picked image path.
     */
    public static int REQUEST_CODE_CLIP = 1;
    public static int REQUEST_CODE_ALT = 2;

    @BindView(R.id.btn_go)
    Button btnGo;
    @BindView(R.id.btn_go_video)
    Button btnGoVideo;
    @BindView(R.id.edit_keyword)
    EditText editKeyword;
    @BindView(R.id.fl_tag)
    FlexboxLayout flTag;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.picker_image_list)
    RecyclerView rlPickerImageList;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.edit_number)
    TextView tvEditNumber;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set by the homepage request before the config request starts; setupImageList and tag taps
     * read the user's avatar from it, so they depend on it being set first.
     */
    HomepageData liveHomeResponse;
    /**
     * Persisted start settings (tag id, title, cover, live type): read in onCreate, pre-fills the
     * title and preselects a tag, and is saved again before permissions are checked.
     */
    private LiveItem liveOpenCache;//缓存的配置项
    /**
     * Remote cover URL, set from a tag's first image, from a tapped image or from the upload
     * result; while empty, a start button uploads coverPath instead of starting directly.
     */
    private String coverUrl;//封面
    private String channelName;
    /**
     * Local cover file path; the empty default makes deleteTempFile skip deletion.
     */
    private String coverPath = "";//封面地址



    private TakePhoto takePhoto;

    /**
     * 1 is set by btnGoVideo and requires camera plus record-audio permission; 2 is set by btnGo
     * and requires record-audio only; the value is also sent to the server and passed to the live
     * room.
     */
    private int liveType = 1;
    /**
     * A non-empty message blocks both start buttons with a toast; it is set when a tapped tag has
     * no images and cleared when a tag with images is tapped.
     */
    String backgroundError = "";

    private OpenLiveImageAdapter imageAdapter;

    /**
     * Tags from the config response; tag i matches child view i of flTag because renderTags adds
     * one view per tag in order, and resetTagSelection relies on that pairing.
     */
    private List<LiveTagItem> tagList = new ArrayList<>();

    /**
     * The tag whose id createLive sends; both start buttons stay disabled while it is null.
     */
    private LiveTagItem selectedTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_layout_live_open_prepare);
        ButterKnife.bind(this);


        // A failure reading the cache or the extra is only logged, so channelName can stay null;
        // the cache then falls back to empty settings.
        try {
            // If reading the cache fails, the fallback is an empty LiveItem, so later getters run
            // against default values instead of null.
            liveOpenCache = PrefUtils.getLiveOpenCache(this);
            channelName = getIntent().getStringExtra("channelName");
        } catch (Exception e) {
            e.printStackTrace();
            liveOpenCache = new LiveItem();
        }

        // Runs before requestLiveData attaches the text watcher, so restoring the title does not
        // update the counter or the buttons at this point.
        restoreKeyword();
        requestLiveData();
    }

    private boolean pendingUpload = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtils.needsManualPermissionCheck()) {
            return;
        }
    }

    private void restoreKeyword() {
        if (!TextUtils.isEmpty(liveOpenCache.getTitle())) {
            editKeyword.setText(liveOpenCache.getTitle());
        }
    }

    /**
     * Clears the stored live string, obtains the photo helper, starts the chained homepage and
     * config requests, and attaches the text and click listeners right away, before either
     * response has arrived.
     */
    private void requestLiveData() {

        PrefUtils.setLiveString("");
        takePhoto = getTakePhoto();

        // The numeric uid is turned into a string by concatenating it with an empty string.
        LiaoyuApi.getHomepageData(MyApplication.getInstance().getUserAccount().getUid() + "", new ApiCallback<HomepageData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, HomepageData resp) {
                // Stops once the activity is finishing so no views are touched and no follow-up
                // request is made after the screen is gone.
                if (isFinishing()) {
                    return;
                }
                if (resp != null) {
                    liveHomeResponse = resp;
                    // The config is requested only when homepage data is non-null; a null or
                    // failed homepage response leaves the tags and image list unloaded.
                    LiaoyuApi.getLiveOpenConfig(new ApiCallback<LiveOpenConfigResponse>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int code, LiveOpenConfigResponse resp) {
                            // The dialog is dismissed before the finishing check so it never stays
                            // on screen when the callback returns early.
                            dismissLoadingDialog();

                            if (isFinishing()) {
                                return;
                            }
                            onTagsLoaded(resp);

                            // Only the value 1 shows the video-start button; any other value hides
                            // it.
                            if (resp.getVideoEnable() == 1) {

                                btnGoVideo.setVisibility(View.VISIBLE);

                            } else {

                                btnGoVideo.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onError(BirthdayPlusException error) {
                            dismissLoadingDialog();

                            if (isFinishing()) {
                                return;
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {

            }

        });

        editKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 20, so typing "hello" shows "5/20"; the watcher only
                // displays the count and does not cut the text.
                tvEditNumber.setText(s.length() + "/20");
                updateButtonState();
            }
        });

        // The temporary cover file is deleted before finishing.
        ivBack.setOnClickListener(v -> {
            deleteTempFile();
            finish();
        });

        btnGo.setOnClickListener(v -> {

            // A tag without images blocks starting here, even when the button is enabled.
            if (!TextUtils.isEmpty(backgroundError)) {
                showToast(backgroundError);
                return;
            }

            // Without a chosen tag, the cached tag id keeps its previous value.
            if (selectedTag != null) {
                liveOpenCache.setTagId(selectedTag.getId());
            }

            // An empty title leaves the cached title unchanged instead of clearing it.
            if (!TextUtils.isEmpty(editKeyword.getText().toString())) {
                liveOpenCache.setTitle(editKeyword.getText().toString());
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                liveOpenCache.setCover(coverUrl);
            }

            // Must be set before checkPermissionsAndStart, which picks the permissions by it, and
            // before createLive, which sends it.
            liveType = 2;
            liveOpenCache.setLiveType(liveType);

            // Without a cover URL the cover file is uploaded first, and the upload callback saves
            // the cache and continues; with a URL the cache is saved and the permission check
            // starts now.
            if (TextUtils.isEmpty(coverUrl)) {
                uploadCover();
            } else {

                PrefUtils.saveLiveOpenCache(LiveOpenActivity.this, liveOpenCache);
                checkPermissionsAndStart(coverUrl);
            }

        });

        // Same flow as btnGo except liveType 1, which also requires camera permission.
        btnGoVideo.setOnClickListener(v -> {

            if (!TextUtils.isEmpty(backgroundError)) {
                showToast(backgroundError);
                return;
            }

            if (selectedTag != null) {
                liveOpenCache.setTagId(selectedTag.getId());
            }

            if (!TextUtils.isEmpty(editKeyword.getText().toString())) {
                liveOpenCache.setTitle(editKeyword.getText().toString());
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                liveOpenCache.setCover(coverUrl);
            }

            liveType = 1;
            liveOpenCache.setLiveType(liveType);

            if (TextUtils.isEmpty(coverUrl)) {
                uploadCover();
            } else {

                PrefUtils.saveLiveOpenCache(LiveOpenActivity.this, liveOpenCache);
                checkPermissionsAndStart(coverUrl);
            }

        });

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity, including the crop screen launched with REQUEST_CODE_CLIP,
        // refreshes the button state; the result data is not read here.
        updateButtonState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temporary cover file is also removed when the screen is destroyed without the back
        // button.
        deleteTempFile();

    }

    @Override
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);
        // Only a picked image with an original path is handed to the crop screen, under the extra
        // "path"; otherwise nothing happens.
        if (result.getImage() != null) {
            if (result.getImage().getOriginalPath() != null) {

                final String key = result.getImage().getOriginalPath();
                Intent intent = new Intent(LiveOpenActivity.this, CustomClipActivity.class);
                intent.putExtra("path", key);
                startActivityForResult(intent, REQUEST_CODE_CLIP);
            }

        }
    }

    @Override
    public void takeFail(final TResult result, final String msg) {
        super.takeFail(result, msg);
    }

    /**
     * File.delete reports a missing file by returning false rather than throwing, so the catch
     * only logs exceptions such as a SecurityException.
     */
    private void deleteTempFile() {
        if (!TextUtils.isEmpty(coverPath)) {
            File file = new File(coverPath);
            try {
                file.delete();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: renderTags may set selectedTag from the cache before setupImageList
     * copies selectedTag into the items, and updateButtonState runs last to style the buttons for
     * the loaded state.
     */
    private void onTagsLoaded(final LiveOpenConfigResponse resp) {
        tagList.addAll(resp.getTags());
        renderTags();
        setupImageList();
        updateButtonState();
    }

    /**
     * Builds one chip per tag in tagList order; a tag whose id equals the cached tag id is marked
     * selected and drawn orange, so with a cached id 7 and tags [3, 7] the second chip starts
     * selected and becomes selectedTag.
     */
    private void renderTags() {
        flTag.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            final View tagView = View.inflate(this, R.layout.live_open_item, null);
            final TextView tv = (TextView) tagView.findViewById(R.id.tv_evaluate);
            tv.setTextColor(getResources().getColor(R.color.color_black_333333));
            tv.setBackground(getResources().getDrawable(R.drawable.bg_ffdcdde1_15_1));
            // The chip text is the empty font element, a space, then the tag name, so the name
            // shows with a leading space.
            tv.setText(Html.fromHtml("<font color='#333333'></font> " + tagList.get(i).getName()));
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5dp right margin spaces the chips inside the flexbox.
            ly.rightMargin = CommonUtils.dp2px(this, 5);
            tagView.setLayoutParams(ly);

            if (liveOpenCache.getTagId() == tagList.get(i).getId()) {
                tagList.get(i).setSelected(true);
                selectedTag = tagList.get(i);
                tv.setBackground(getResources().getDrawable(R.drawable.bg_ffff7511_15));
                tv.setText(Html.fromHtml("<font color='#ffffff'></font> " + tagList.get(i).getName()));
                tv.setTextColor(getResources().getColor(R.color.white));
            }

            // The loop index is copied to a final local so the click lambda can capture it.
            final int index = i;
            tagView.setOnClickListener(view -> {
                // Reset clears every chip and sets selectedTag to null, then only the tapped tag
                // is marked selected.
                resetTagSelection();
                tagList.get(index).setSelected(true);
                if (tagList.get(index).isSelected()) {
                    // A tag with no images records the error and returns before selectedTag is set
                    // or updateButtonState runs, so selectedTag stays null and the start buttons
                    // show the toast instead of starting.
                    if (tagList.get(index).getImages().size() == 0) {
                        backgroundError = "请选择一个直播背景";
                        return;
                    }

                    backgroundError = "";
                    // The tapped tag's first image becomes the cover right away.
                    coverUrl = tagList.get(index).getImages().get(0);
                    final ArrayList<LiveImageItem> imageList = new ArrayList<>();
                    selectedTag = tagList.get(index);
                    // After the reset only the tapped tag is selected, so the list holds just its
                    // images: for images [a, b, c] the items are a (selected), b and c, and
                    // coverUrl becomes a.
                    for (int j = 0; j < tagList.size(); j++) {
                        if (tagList.get(j).isSelected()) {
                            for (int k = 0; k < tagList.get(j).getImages().size(); k++) {
                                final LiveImageItem image = new LiveImageItem();
                                image.setUrl(tagList.get(j).getImages().get(k));
                                if (k == 0) {
                                    coverUrl = image.getUrl();
                                    image.setSelected(true);
                                } else {
                                    image.setSelected(false);
                                }
                                // Each item carries the user's avatar, the title text as it is
                                // now, type 1 and the selected tag.
                                image.setAvatar(liveHomeResponse.getUser().getAvatar());
                                image.setTitle(editKeyword.getText().toString());
                                image.setType(1);

                                image.setTag(selectedTag);

                                imageList.add(image);
                            }
                        }
                    }

                    // The adapter's data is replaced by the new list for the tapped tag.
                    imageAdapter.setNewData(imageList);
                    imageAdapter.notifyDataSetChanged();

                    tv.setBackground(getResources().getDrawable(R.drawable.bg_ffff7511_15));
                    tv.setText(Html.fromHtml("<font color='#ffffff'></font> " + tagList.get(index).getName()));
                    tv.setTextColor(getResources().getColor(R.color.white));

                } else {
                    selectedTag = null;

                    for (LiveImageItem item : imageAdapter.getData()) {
                        item.setTag(selectedTag);
                    }
                    imageAdapter.notifyDataSetChanged();

                    tv.setTextColor(getResources().getColor(R.color.color_black_333333));
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_ffdcdde1_15_1));
                    tv.setText(Html.fromHtml("<font color='#333333'></font> " + tagList.get(index).getName()));
                }

                // Refreshes both buttons now that selectedTag and coverUrl may have changed.
                updateButtonState();
            });
            flTag.addView(tagView);
        }
    }

    /**
     * Uploads coverPath under a key made from the path's hash code, so the same path always gives
     * the same key; on success the remote URL is stored in coverUrl and the cache before the
     * permission check, and on error only a toast is shown and nothing is saved.
     */
    private void uploadCover() {
        QiniuUploader.upload(this, coverPath, String.valueOf(coverPath.hashCode()), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, QiniuUploadResp resp) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                // coverUrl is set before checkPermissionsAndStart, so createLive later puts the
                // uploaded URL into the live entity.
                coverUrl = resp.getUrl();
                liveOpenCache.setCover(coverUrl);
                PrefUtils.saveLiveOpenCache(LiveOpenActivity.this, liveOpenCache);
                checkPermissionsAndStart(resp.getUrl());
            }

            @Override
            public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                showToast(error.getMessage());
            }
        });
    }

    private boolean permissionRequested = false;

    /**
     * On devices that need a manual check, permissions are tested directly and createLive runs
     * only if all are present; otherwise one dialog is shown per missing permission, so both
     * dialogs can appear for liveType 1.
     */
    private void checkPermissionsAndStart(final String cover) {
        permissionRequested = true;

        if (CommonUtils.needsManualPermissionCheck()) {
            if (liveType == 1) {

                if (CameraPermissionUtils.hasCameraPermission(this) && PermissionUtils.hasRecordAudioPermission(LiveOpenActivity.this)) {
                    createLive(cover);
                } else {//缺少拍照，麦克风权限
                    if (!CameraPermissionUtils.hasCameraPermission(this)) {

                        DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));

                    }
                    if (!PermissionUtils.hasRecordAudioPermission(LiveOpenActivity.this)) {

                        DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来", Collections.singletonList(Manifest.permission.RECORD_AUDIO));

                    }

                }


            } else if (liveType == 2) {
                if (PermissionUtils.hasRecordAudioPermission(LiveOpenActivity.this)) {//麦克风权限
                    createLive(cover);
                } else {

                    DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来", Collections.singletonList(Manifest.permission.RECORD_AUDIO));

                }
            }


        } else {
            // Otherwise a runtime request asks for record-audio, plus camera when liveType is 1; a
            // grant calls createLive, and a denial shows a dialog for each permission still
            // missing.
            PermissionRequest request;
            if (liveType == 1) {

                request = AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

            } else {

                request = AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO);
            }
            request.onGranted(permissions -> createLive(cover))
                    .onDenied(permissions -> {
                        // Each permission is checked again after denial, so a user who allowed
                        // only one sees a dialog just for the other.
                        if (liveType == 1) {

                            if (!AndPermission.hasPermissions(LiveOpenActivity.this, new String[]{Manifest.permission.CAMERA})) {

                                DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));

                            }
                            if (!AndPermission.hasPermissions(LiveOpenActivity.this, new String[]{Manifest.permission.RECORD_AUDIO})) {

                                DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来", Collections.singletonList(Manifest.permission.RECORD_AUDIO));

                            }



                        } else {

                            if (!AndPermission.hasPermissions(LiveOpenActivity.this, new String[]{Manifest.permission.RECORD_AUDIO})) {//麦克风权限

                                DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来", Collections.singletonList(Manifest.permission.RECORD_AUDIO));

                            }
                        }
                    }).start();
        }
    }

    /**
     * Sends the selected tag id as a one-element list with the cover, the title and liveType;
     * selectedTag must be non-null here, which both buttons ensure by being enabled only while it
     * is set.
     */
    private void createLive(String cover) {

        ArrayList<String> tagList = new ArrayList<>();
        tagList.add(selectedTag.getId() + "");
        LiaoyuApi.createLive(tagList, cover, editKeyword.getText().toString(), liveType, new ApiCallback<ResponseData>() {
            @Override
            public void onStart() {
                LiveOpenActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ResponseData resp) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                if (resp != null) {
                    JSONObject json = resp.getJson();
                    // Status 0 means the live was created; the channel, token and notice texts are
                    // read from "item" and, with role 1 and the current uid, passed to the live
                    // room.
                    if (json.optInt("status") == 0) {
                        JSONObject jsonObject = json.optJSONObject("item");
                        String channel = jsonObject.optString("channel");
                        String token = jsonObject.optString("token");
                        String notice = jsonObject.optString("notice");
                        String liveNotice = jsonObject.optString("live_notice");
                        String tips = jsonObject.optString("tips");
                        jsonObject.optInt("video_profile");
                        LivePreEntity liveEntity = new LivePreEntity();
                        liveEntity.setChannel(channel);
                        liveEntity.setToken(token);
                        liveEntity.setLiveType(liveType);
                        liveEntity.setNotice(notice);
                        liveEntity.setTips(tips);
                        liveEntity.setLiveNotice(liveNotice);
                        liveEntity.setUserRole(1);

                        liveEntity.setUid(MyApplication.getInstance().getUserAccount().getUid());
                        // The cover comes from the coverUrl field rather than the argument; both
                        // hold the same URL because every caller path stores coverUrl first.
                        liveEntity.setCover(LiveOpenActivity.this.coverUrl);
                        // Without "video_config" none of the video fields are set; with it,
                        // missing keys fall back to 360x640, 15 fps, bitrate 0 and orientation
                        // mode 0.
                        JSONObject videoConfig = jsonObject.optJSONObject("video_config");
                        if (videoConfig != null) {
                            int dimensionsX = videoConfig.optInt("dimensions_x", 360);
                            int dimensionsTY = videoConfig.optInt("dimensions_y", 640);
                            int frameRate = videoConfig.optInt("framerate", 15);
                            int cBitrate = videoConfig.optInt("bitrate", 0);
                            int orientationMode = videoConfig.optInt("orientation_mode", 0);
                            liveEntity.setDimensionsX(dimensionsX);
                            liveEntity.setDimensionsY(dimensionsTY);
                            liveEntity.setFrameRate(frameRate);
                            liveEntity.setBitrate(cBitrate);
                            liveEntity.setOrientationMode(orientationMode);
                        }


                        // optJSONArray returns null when "bgms" is absent; the loop below then
                        // throws, the catch logs it, and the entity receives an empty music list.
                        JSONArray bgmsName = jsonObject.optJSONArray("bgms");

                        List<FileWrap> bgmFileList = new ArrayList<>();
                        // Locally saved music files are matched against the server's music names
                        // to reuse files already on the device.
                        List<FileWrap> prefMusicList = PrefUtils.getMusicFiles();

                        List<String> musicNames = new ArrayList<>();

                        for (final FileWrap file : prefMusicList) {
                            if (file.getFile() != null && file.getFile().getName() != null) {
                                musicNames.add(file.getFile().getName());
                            }
                        }

                        try {
                            for (int i = 0; i < bgmsName.length(); i++) {
                                JSONObject bgmUrlObject = bgmsName.optJSONObject(i);
                                if (bgmUrlObject != null) {
                                    FileWrap fw = new FileWrap();

                                    // Each server entry keeps its name and "src"; its file is
                                    // attached only when a saved file has the same name, and with
                                    // several matches the last one wins.
                                    fw.setName(bgmUrlObject.optString("name"));
                                    for (FileWrap fileWrap : prefMusicList) {
                                        if (fileWrap.getFile() != null) {
                                            if (fw.getName().equals(fileWrap.getFile().getName())) {
                                                fw.setFile(fileWrap.getFile());
                                            }
                                        }
                                    }
                                    fw.setSrc(bgmUrlObject.optString("src"));
                                    bgmFileList.add(fw);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        liveEntity.setBgmList(bgmFileList);
                        // The screen is finished after opening the live room so going back does
                        // not return to the setup screen.
                        LiveRoomActivity.start(LiveOpenActivity.this, liveEntity);
                        LiveOpenActivity.this.finish();
                    } else {
                        // For a non-zero status, a missing network gives a fixed retry toast and
                        // stops; otherwise the server's "msg" is shown when non-empty.
                        boolean birthDay = hasNetwork();
                        if (!birthDay) {
                            LiveOpenActivity.this.showToast("网络不稳定，请重新开启直播~");
                            return;
                        }
                        if (!TextUtils.isEmpty(json.optString("msg"))) {
                            LiveOpenActivity.this.showToast(json.optString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                // Without a network, the retry toast is shown first, followed by the error message
                // in either case.
                boolean birthDay = hasNetwork();
                if (!birthDay) {
                    LiveOpenActivity.this.showToast("网络不稳定，请重新开启直播~");
                }
                LiveOpenActivity.this.showToast(error.getMessage());
            }
        });

    }

    /**
     * Marks every tag unselected and restyles child view i of flTag with the default chip look for
     * tag i; children missing at an index are skipped.
     */
    private void resetTagSelection() {
        if (tagList == null) {
            return;
        }
        selectedTag = null;
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).setSelected(false);
            final View child = flTag.getChildAt(i);
            if (child != null) {
                final TextView tv = (TextView) child.findViewById(R.id.tv_evaluate);
                tv.setTextColor(getResources().getColor(R.color.color_black_333333));
                tv.setBackground(getResources().getDrawable(R.drawable.bg_ffdcdde1_15_1));
                tv.setText(Html.fromHtml("<font color='#333333'></font> " + tagList.get(i).getName()));
            }
        }
    }

    /**
     * Both buttons use the same rule: a selected tag, a non-empty title, and either a cover URL or
     * a cover path.
     */
    private void updateButtonState() {

        // While no tag is chosen and the first tag has images, the first tag is marked selected
        // and the cover is set to that tag's first image.
        if (selectedTag == null && tagList.size() > 0 && !tagList.get(0).getImages().isEmpty()) {
            // Only the tag's flag and the cover are set; selectedTag itself stays null, so the
            // buttons still wait for a cached or tapped tag.
            tagList.get(0).setSelected(true);
            coverUrl = tagList.get(0).getImages().get(0);
        }

        // For example, with title "abc", a cover URL and selectedTag null, both buttons stay grey
        // and disabled; once a tag is tapped both turn orange and enabled.
        if (selectedTag != null && !TextUtils.isEmpty(editKeyword.getText().toString()) && (!TextUtils.isEmpty(coverUrl) || !TextUtils.isEmpty(coverPath))) {
            btnGo.setTextColor(getResources().getColor(R.color.white));
            btnGo.setBackground(getResources().getDrawable(R.drawable.bg_ffff7511_15));
            btnGo.setEnabled(true);
        } else {
            btnGo.setEnabled(false);
            btnGo.setTextColor(getResources().getColor(R.color.color_black_333333));
            btnGo.setBackground(getResources().getDrawable(R.drawable.shape_round_grey));
        }

        if (selectedTag != null && !TextUtils.isEmpty(editKeyword.getText().toString()) && (!TextUtils.isEmpty(coverUrl) || !TextUtils.isEmpty(coverPath))) {
            btnGoVideo.setTextColor(getResources().getColor(R.color.white));
            btnGoVideo.setBackground(getResources().getDrawable(R.drawable.bg_ffff7511_15));
            btnGoVideo.setEnabled(true);
        } else {
            btnGoVideo.setEnabled(false);
            btnGoVideo.setTextColor(getResources().getColor(R.color.color_black_333333));
            btnGoVideo.setBackground(getResources().getDrawable(R.drawable.shape_round_grey));
        }

    }

    /**
     * Runs before updateButtonState during loading, so at first only a tag preselected from the
     * cache is selected; if no cached id matches, the list starts empty and coverUrl is not set
     * here.
     */
    private void setupImageList() {
        final LinearLayoutManager layout = new LinearLayoutManager(LiveOpenActivity.this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        final ArrayList<LiveImageItem> imageList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isSelected()) {
                for (int j = 0; j < tagList.get(i).getImages().size(); j++) {

                    LiveImageItem item = new LiveImageItem();
                    item.setUrl(tagList.get(i).getImages().get(j));
                    if (j == 0) {
                        item.setSelected(true);
                        coverUrl = item.getUrl();
                    } else {
                        item.setSelected(false);
                    }
                    // Requires liveHomeResponse, which is always assigned before the config
                    // request that leads here.
                    item.setAvatar(liveHomeResponse.getUser().getAvatar());

                    item.setTitle(editKeyword.getText().toString());
                    item.setType(1);

                    item.setTag(selectedTag);
                    imageList.add(item);
                }

            }
        }

        imageAdapter = new OpenLiveImageAdapter(R.layout.app_item_fragment_discover_live, imageList, LiveOpenActivity.this);
        rlPickerImageList.setLayoutManager(layout);
        rlPickerImageList.setAdapter(imageAdapter);
        // Tapping an image marks that item selected, deselects the rest, and makes its URL the
        // cover; the button state is not recomputed here.
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {

            for (int j = 0; j < tagList.size(); j++) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        coverUrl = ((LiveImageItem) adapter.getData().get(i)).getUrl();
                        ((LiveImageItem) adapter.getData().get(i)).setSelected(true);
                    } else {
                        ((LiveImageItem) adapter.getData().get(i)).setSelected(false);
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

}
