/*
 * Lets a host set up and launch a live broadcast. It restores the last saved settings, then
 * fetches the allowed tags and the video capability from the server, and collects a title, a tag
 * and a cover before the start button is enabled. A cover is either a tag's image URL or a photo
 * picked or taken through TakePhoto, cropped by CustomClipActivity and returned through
 * onActivityResult; a local crop is uploaded to Qiniu only when start is pressed. Starting checks
 * the runtime permissions (camera and microphone for video, microphone only for audio), saves the
 * settings and turns the reply from publishContent into a LivePreEntity for LiveRoomActivity. The
 * fields coverUrl, picturePath, selectedTag and liveType are the shared state that
 * updateSubmitButton reads.
 */
package com.health.liaoyu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MVP.livemanage.View.LiveManageActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.entity.FileWrap;
import com.health.liaoyu.entity.KeyWordsEntity;
import com.health.liaoyu.entity.LiveOpenInfo;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.utils.CustomClip.CustomClipActivity;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.PermissionUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开播页
 */
public class LiveOpenActivity extends TakePhotoActivity {
    /**
     * 裁剪图片
     */
    public static int clipRequestCode = 0x01;
    /**
     * 授予权限
     */
    public static int permissionRequestCode = 0x02;
    /**
     * ButterKnife fills all of these views in onCreate, so none of them may be used before
     * setContentView and bind have run.
     */
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_tag)
    FlexboxLayout flTag;
    @BindView(R.id.edit_keyword)
    EditText editKeyword;
    @BindView(R.id.btn_go)
    Button btnGo;
    @BindView(R.id.anonymous_toggle)
    CheckBox anonymousToggle;
    @BindView(R.id.ll_live_count)
    LinearLayout llLiveCount;
    @BindView(R.id.tv_live_title)
    TextView tvLiveTitle;
    @BindView(R.id.tv_accept)
    TextView tvAccept;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.tv_live_name)
    TextView tvLiveName;
    @BindView(R.id.rl_avatar_info)
    RelativeLayout rlAvatarInfo;
    @BindView(R.id.iv_live_type)
    ImageView ivLiveType;
    @BindView(R.id.tv_live_count)
    TextView tvLiveCount;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_live_txt)
    TextView tvLiveTxt;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    //开播信息
    private LiveOpenInfo openInfo;
    //通过服务器获取到的标签
    private List<KeyWordsEntity> tagList = new ArrayList<>();
    //选中的标签
    private KeyWordsEntity selectedTag;
    //裁剪后的本地封面路径
    private String picturePath = "";
    /**
     * Remote cover URL. It is set from the saved info, from a tag's image or from a finished
     * upload, and set to null when a new local crop arrives, so that onGoClick uploads picturePath
     * instead.
     */
    private String coverUrl;
    //直播类型 1视频直播 2语音直播
    private int liveType = 2;
    /**
     * Obtained from the base class in loadData; showPhotoPicker uses it, so the cover picker works
     * only after loadData has run.
     */
    private TakePhoto takePhoto;
    /**
     * A new path under AppConstants.IMAGE_DIR is made each time a picker option is chosen; the
     * camera capture is written to it.
     */
    private String capturePath;
    /**
     * True only when the server's can_video equals 1. It is copied into openInfo on start and
     * decides whether the video switch row is shown.
     */
    private boolean canVideo = false;
    private boolean permissionPending = false;


    /**
     * 开启页面
     */
    public static void start(Activity activity) {
        // Opens the page only when both novice mode and minor mode are off; otherwise the call
        // does nothing.
        if (!MyApplication.getInstance().noviceMode && !MyApplication.getInstance().minorMode) {
            activity.startActivity(new Intent(activity, LiveOpenActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_open);
        // Must follow setContentView, because the annotated views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);
        try {
            // If reading the saved info fails or none is saved, empty settings are used instead.
            openInfo = PrefUtils.getLiveOpenInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After this openInfo is never null, which setupViews, renderTags and onGoClick rely on,
        // since they use it without checks.
        if (openInfo == null) {
            openInfo = new LiveOpenInfo();
        }
        // setupViews runs before loadData attaches the title watcher, so restoring the saved title
        // does not call updateSubmitButton; the button state is computed once the server config
        // arrives.
        setupViews();
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtils.isPreMarshmallow())
            return;
    }

    /**
     * 检查相机权限
     */
    private void requestCameraPermission() {
        // AndPermission reports a denial to onCameraPermissionDenied, which falls back to audio,
        // and a grant to onCameraRefused, which keeps the video toggle checked.
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                .onDenied(permission -> LiveOpenActivity.this.onCameraPermissionDenied(permission))
                .onGranted(permission -> LiveOpenActivity.this.onCameraRefused(permission)).start();
    }

    private void onCameraRefused(List<String> s) {
        // When the box is already checked, CompoundButton fires no change event, so this does not
        // re-enter onLiveTypeChanged.
        anonymousToggle.setChecked(true);
    }

    private void setupViews() {

        // Fills both the input and the preview label with the saved title; an empty saved title
        // leaves both as the layout defines them.
        if (!TextUtils.isEmpty(openInfo.getTitle())) {
            editKeyword.setText(openInfo.getTitle());
            tvLiveTitle.setText(openInfo.getTitle());
        }

        // A saved cover URL counts as a cover, so the button can be enabled without picking a new
        // picture. The value 30 is the corner radius in pixels given to RoundedCorners.
        if (!TextUtils.isEmpty(openInfo.getCover())) {
            Glide.with(this).load(openInfo.getCover()).centerCrop().dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(ivBg);
            coverUrl = openInfo.getCover();
        }
        tvManager.setOnClickListener(this::onManagerClick);
    }

    private void onManagerClick(View view) {
        // Each handler first reports the event to the GrowingIO VdsAgent and then does its own
        // work.
        VdsAgent.lambdaOnClick(view);
        startActivity(new Intent(this, LiveManageActivity.class));
    }

    private void loadData() {
        PrefUtils.setLiveCache("");
        // Must be set here, before any cover click, because showPhotoPicker calls into it.
        takePhoto = getTakePhoto();
        //初始化
        BirthdayApi.fetchLiveOpenConfig(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, BaseResp resp) {
                dismissLoadingDialog();
                // The reply can arrive after the page is closing; returning early keeps the
                // callback from touching its views.
                if (isFinishing()) return;

                // The order matters. applyServerConfig fills tagList; renderTags then preselects
                // the chip whose id equals the saved tag id, which sets selectedTag; only then can
                // updateSubmitButton see a tag.
                applyServerConfig(resp);
                renderTags();
                updateSubmitButton();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // On failure no tags are shown, so selectedTag stays null and updateSubmitButton
                // never enables the button.
                dismissLoadingDialog();
                if (isFinishing()) return;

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
                // Every edit copies the title into the preview and rechecks the button, since an
                // empty title disables it.
                tvLiveTitle.setText(s.toString());
                updateSubmitButton();
            }
        });

        //获取直播名称
        if (PrefUtils.getNickname().equals("陌生人")) {
            // When the stored nickname equals that fixed string, the nickname is fetched by uid.
            // Until the reply comes, and after an error, tvLiveName keeps whatever the layout
            // shows.
            BirthdayApi.fetchProfileByUid(MyApplication.getInstance().getAccount().getUid() + "", new ApiCallback<ProfileEntity>() {
                @Override
                public void onSuccess(int status, ProfileEntity response) {
                    if (isFinishing()) return;
                    if (response != null && !TextUtils.isEmpty(response.getNickname())) {
                        tvLiveName.setText(response.getNickname());
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(BirthdayPlusException e) {

                }
            });
        } else {
            tvLiveName.setText(PrefUtils.getNickname());
        }
        //头像
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getAvatar()))
            Glide.with(this).load(MyApplication.getInstance().getUserInfo().getAvatar()).centerCrop().dontAnimate().into(civAvatar);
        //开始直播即表示同意主播规则
        tvAccept.setText(Html.fromHtml("开始直播即表示同意<u><font color='#3CACDF'>主播规则</font></u>"));
        //设置开关改变事件
        anonymousToggle.setOnCheckedChangeListener(this::onLiveTypeChanged);
        //默认使用语音直播
        anonymousToggle.setChecked(false);

        // Just above, the toggle was forced to unchecked. CompoundButton calls the listener only
        // on a real change, so onLiveTypeChanged ran there only if the box started out checked.
        ivBack.setOnClickListener(this::onBackClick);
        ivBg.setOnClickListener(this::onCoverClick);
        btnGo.setOnClickListener(this::onGoClick);
    }


    private void onLiveTypeChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
        // Checked means video (liveType 1), unchecked means audio (liveType 2). On releases before
        // Marshmallow the camera grant is only checked, and the toggle is undone if the grant is
        // missing. From Marshmallow on, a runtime request is made, and a denial undoes the choice
        // in onCameraPermissionDenied.
        if (isChecked) {
            //视频直播
            liveType = 1;
            ivLiveType.setImageResource(R.drawable.ic_live_video);
            if (CommonUtils.isPreMarshmallow()) {
                boolean status = CameraPermissionUtils.hasCameraPermission(this);
                if (!status) {
                    liveType = 2;
                    ivLiveType.setImageResource(R.drawable.ic_live_audio);
                    // Unchecking calls this listener again with false, which sets audio again; the
                    // two lines above already did this, so the end state is the same.
                    anonymousToggle.setChecked(false);
                }

            } else {
                //请求相机权限
                requestCameraPermission();
            }
        } else {
            //语音直播
            liveType = 2;
            ivLiveType.setImageResource(R.drawable.ic_live_audio);
        }
    }

    private void onBackClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Removes the cropped cover file before leaving. onDestroy deletes it again, and deleting
        // a file that is already gone does nothing.
        deleteCapturedFile();
        finish();
    }

    private void onCoverClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showPhotoPicker();
    }

    /**
     * 开启直播
     */
    private void onGoClick(View view) {
        VdsAgent.lambdaOnClick(view);
        //设置标签 封面等
        if (selectedTag != null)
            openInfo.setTagId(selectedTag.getWeight());
        // Each value overwrites openInfo only when it is non-empty or chosen, so anything left
        // blank keeps its saved value. The tag id stored is the chip's weight, which
        // applyServerConfig took from the tag's server id.
        if (!TextUtils.isEmpty(editKeyword.getText().toString()))
            openInfo.setTitle(editKeyword.getText().toString());
        if (!TextUtils.isEmpty(coverUrl))
            openInfo.setCover(coverUrl);
        openInfo.setCanVideo(canVideo);
        // No URL means the cover is the local crop in picturePath; updateSubmitButton requires one
        // of the two. The crop is uploaded first, and uploadCover then saves the settings and
        // checks permissions. With a URL, both steps happen now.
        if (TextUtils.isEmpty(coverUrl)) {
            //如果封面为空 则上传本地封面
            uploadCover();
        } else {
            PrefUtils.saveLiveOpenInfo(this, openInfo);
            //开始直播
            checkPermissionsAndStart(coverUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == clipRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                picturePath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(picturePath)) {
                    String path = "file://" + picturePath;
                    Glide.with(this).load(path).centerCrop().dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(ivBg);
                    coverUrl = null;
                }

            }

        } else if (requestCode == permissionRequestCode) {
            // Coming back from the permission screen with RESULT_OK while video is chosen asks for
            // the camera again.
            if (resultCode == RESULT_OK) {
                if (liveType == 1)
                    requestCameraPermission();
            }
        }
        // Runs for every request code, including a cancelled crop, so the button always matches
        // the current state.
        updateSubmitButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the local crop even when the page closes without starting a live.
        deleteCapturedFile();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The picked or captured image is not used directly. Its original path goes to
        // CustomClipActivity, and the crop comes back in onActivityResult under clipRequestCode.
        if (result.getImage() != null && result.getImage().getOriginalPath() != null) {
            String path = result.getImage().getOriginalPath();
            Intent i = new Intent(this, CustomClipActivity.class);
            i.putExtra("path", path);
            startActivityForResult(i, clipRequestCode);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * 删除图片
     */
    private void deleteCapturedFile() {
        // Deletes only the cropped file named by picturePath; capturePath is not touched here. The
        // catch covers exceptions that delete can throw, such as a SecurityException.
        if (!TextUtils.isEmpty(picturePath)) {
            File picture = new File(picturePath);
            try {
                picture.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no data object in the response, nothing changes: canVideo keeps its default false, but
     * rlVideo keeps its layout visibility.
     */
    private void applyServerConfig(BaseResp resp) {
        JSONObject json = resp.getData();
        if (json != null) {
            // optInt gives 0 for a missing key, so a missing can_video hides the video row just
            // like any value other than 1.
            int canVideoCode = json.optInt("can_video");
            canVideo = canVideoCode == 1;
            if (!canVideo) {
                rlVideo.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rlVideo, View.GONE);
            } else {
                rlVideo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rlVideo, View.VISIBLE);
            }
            //设置tags
            JSONArray tagsJson = json.optJSONArray("tags");
            // Each tag object becomes a KeyWordsEntity, with id in weight, name in word and the
            // img URL in extra. Null entries are skipped, and tags are appended to tagList, which
            // is not cleared here.
            if (tagsJson != null) {
                for (int i = 0; i < tagsJson.length(); i++) {
                    KeyWordsEntity comment = new KeyWordsEntity();
                    JSONObject object = tagsJson.optJSONObject(i);
                    if (object != null) {
                        comment.setWeight(object.optInt("id"));
                        comment.setWord(object.optString("name"));
                        comment.setExtra(object.optString("img"));
                        tagList.add(comment);
                    }
                }
            }
        }
    }

    /**
     * 拍照/调用系统相册
     */
    private void showPhotoPicker() {
        DialogUtils.showListDialog(LiveOpenActivity.this, "", new String[]{"从相册选择", "拍照"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int position) {
                // A new path is built from the time in milliseconds on each choice, for example
                // 123456 gives IMAGE_DIR + "123456.jpg". Missing parent folders are created so
                // that the camera can write the file.
                capturePath = AppConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                File file = new File(capturePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                // Position 0 is the gallery and position 1 the camera. Only the camera is given
                // the file URI.
                if (position == 0) {
                    //相册选择
                    takePhoto.onPickFromGallery();
                } else if (position == 1) {
                    //拍照
                    takePhoto.onPickFromCapture(imageUri);
                }
            }
        });
    }

    private void renderTags() {
        // Rebuilds the chips from tagList. A chip's listener captures its index, which equals its
        // child position in flTag; resetTagSelection looks chips up by that position.
        flTag.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            View view = View.inflate(this, R.layout.live_open_item, null);
            TextView tvTag = view.findViewById(R.id.tv_evaluate);
            tvTag.setText(Html.fromHtml("<font color='#999999'>#</font> " + tagList.get(i).getWord()));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a 5 dp gap on the right, converted to pixels for the screen's density.
            lp.rightMargin = CommonUtils.dp2px(this, 5);
            view.setLayoutParams(lp);
            // Restores the last choice: a chip whose weight equals the saved tag id is drawn
            // selected and becomes selectedTag. If several match, the last one becomes
            // selectedTag.
            if (openInfo.getTagId() == tagList.get(i).getWeight()) {
                tagList.get(i).setChecked(true);
                selectedTag = tagList.get(i);
                tvTag.setBackground(getResources().getDrawable(R.drawable.shape_round_pink));
                tvTag.setText(Html.fromHtml("<font color='#FF3939'>#</font> " + tagList.get(i).getWord()));
                tvTag.setTextColor(getResources().getColor(R.color.red));
            }
            final int index = i;
            view.setOnClickListener((v) -> onTagClick(index, tvTag, v));
            flTag.addView(view);
        }
    }

    private void onTagClick(int index, TextView tvTag, View view) {
        VdsAgent.lambdaOnClick(view);
        // Every chip is reset before the tapped one is marked, so at most one tag is selected at a
        // time.
        resetTagSelection();
        tagList.get(index).setChecked(true);
        if (tagList.get(index).isChecked()) {
            // The tag's image URL becomes the cover and replaces any local crop at start, because
            // onGoClick uploads only when coverUrl is empty. An empty img leaves coverUrl empty
            // and keeps the previous picture on screen.
            coverUrl = tagList.get(index).getExtra();
            if (!TextUtils.isEmpty(coverUrl)) {
                Glide.with(LiveOpenActivity.this).load(coverUrl).centerCrop().dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(ivBg);
            }
            selectedTag = tagList.get(index);
            tvTag.setBackground(getResources().getDrawable(R.drawable.shape_round_pink));
            tvTag.setText(Html.fromHtml("<font color='#FF3939'>#</font> " + tagList.get(index).getWord()));
            tvTag.setTextColor(getResources().getColor(R.color.red));
        } else {
            selectedTag = null;
            tvTag.setTextColor(getResources().getColor(R.color.dark_light));
            tvTag.setBackground(getResources().getDrawable(R.drawable.shape_round_grey_main));
            tvTag.setText(Html.fromHtml("<font color='#999999'>#</font> " + tagList.get(index).getWord()));
        }
        updateSubmitButton();
    }

    private void uploadCover() {
        //上传封面
        QiniuUploader.uploadFile(this, picturePath, String.valueOf(this.picturePath.hashCode()), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, QiniuUploadResp response) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                // The returned URL becomes both coverUrl and the saved cover before the permission
                // check. On error only a toast is shown, so the settings are not saved and no live
                // starts.
                coverUrl = response.getUrl();
                openInfo.setCover(coverUrl);
                PrefUtils.saveLiveOpenInfo(LiveOpenActivity.this, openInfo);
                checkPermissionsAndStart(response.getUrl());
                //上传封面成功
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                showToast(e.getMessage());
            }
        });

    }

    /**
     * 检查权限
     */
    private void checkPermissionsAndStart(String coverUrl) {
        permissionPending = true;
        // Before Marshmallow the current grants are checked directly: video needs both camera and
        // microphone, audio only the microphone. If any is missing, a dialog is shown for each
        // missing one and the live does not start.
        if (CommonUtils.isPreMarshmallow()) {
            if (liveType == 1 && CameraPermissionUtils.hasCameraPermission(this)
                    && PermissionUtils.hasAudioPermission(this)) {
                startLive(coverUrl);
            } else if (liveType == 2 && PermissionUtils.hasAudioPermission(this)) {
                startLive(coverUrl);
            } else {
                if (liveType == 1) {
                    if (!CameraPermissionUtils.hasCameraPermission(this)) {
                        DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来"
                                , Collections.singletonList(Manifest.permission.CAMERA));
                    }
                    if (!PermissionUtils.hasAudioPermission(this)) {
                        DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来"
                                , Collections.singletonList(Manifest.permission.RECORD_AUDIO));
                    }
                }
                if (liveType == 2) {
                    if (!PermissionUtils.hasAudioPermission(this)) {
                        DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来"
                                , Collections.singletonList(Manifest.permission.RECORD_AUDIO));
                    }
                }
            }
        } else {
            // From Marshmallow on, AndPermission requests the same set and calls
            // onLivePermissionsGranted when everything is granted and verifyPermissions otherwise.
            PermissionRequest req;
            if (liveType == 1) {
                req = AndPermission.with(this).runtime()
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            } else {
                req = AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO);
            }
            // The coverUrl parameter is passed on, not the field. After an upload both hold the
            // same URL.
            req.onGranted(permission -> onLivePermissionsGranted(coverUrl, permission))
                    .onDenied(permission -> verifyPermissions(permission)).start();
        }
    }

    /**
     * 都可以录音授权
     */
    private void onLivePermissionsGranted(String coverUrl, List<String> permission) {
        startLive(coverUrl);
    }

    /**
     * 无麦录音权限
     */
    private void verifyPermissions(List<String> permission) {
        // Runs after a denial and checks each permission again, so that only those still missing
        // get a dialog. For video, both the camera and microphone dialogs may appear, one after
        // the other.
        if (liveType == 1) {
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                DialogUtils.showPermissionDialog(this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来"
                        , Collections.singletonList(Manifest.permission.CAMERA));
            }
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
                DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来"
                        , Collections.singletonList(Manifest.permission.RECORD_AUDIO));
            }
        } else {
            if (!AndPermission.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
                DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有麦克风，再好的戏也出不来"
                        , Collections.singletonList(Manifest.permission.RECORD_AUDIO));
            }
        }
    }


    /**
     * 开启直播
     */
    private void startLive(String coverUrl) {
        ArrayList<String> banwords = new ArrayList<>();
        // selectedTag is used without a check. updateSubmitButton enables the button only when a
        // tag is chosen, so starting requires one.
        banwords.add(selectedTag.getWord());
        // Sends the tag's word as a one-item list, the cover URL, the current title text and
        // liveType.
        BirthdayApi.publishContent(banwords, coverUrl, editKeyword.getText().toString(), liveType, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, BaseResp resp) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                if (resp != null) {
                    JSONObject json = resp.getData();
                    // A status of 0 in data means the room was created. The channel, token and
                    // notice texts are copied into a LivePreEntity with role 1 and the user's uid.
                    if (json.optInt("status") == 0) {
                        String channel = json.optString("channel");
                        String token = json.optString("token");
                        String notice = json.optString("notice");
                        String liveNotice = json.optString("live_notice");
                        json.optInt("video_profile");
                        LivePreEntity entity = new LivePreEntity();
                        entity.setChannel(channel);
                        entity.setToken(token);
                        entity.setLiveType(liveType);
                        entity.setNotice(notice);
                        entity.setLiveNotice(liveNotice);
                        entity.setRole(1);
                        entity.setUid(MyApplication.getInstance().getAccount().getUid());
                        //视频通话分辨率
                        JSONObject videoConfig = json.optJSONObject("video_config");
                        // Missing keys fall back to 360x640 at 15 fps, bitrate 0 and orientation
                        // mode 0. When video_config itself is absent, none of these setters run.
                        if (videoConfig != null) {
                            int w = videoConfig.optInt("dimensions_x", 360);
                            int h = videoConfig.optInt("dimensions_y", 640);
                            int fps = videoConfig.optInt("framerate", 15);
                            int rate = videoConfig.optInt("bitrate", 0);
                            int mode = videoConfig.optInt("orientation_mode", 0);
                            entity.setVideoWidth(w);
                            entity.setVideoHeight(h);
                            entity.setFrameRate(fps);
                            entity.setBitrate(rate);
                            entity.setOrientationMode(mode);
                        }

                        JSONArray bgms = json.optJSONArray("bgms");
                        List<FileWrap> fileWraps = new ArrayList<>();

                        //目前已经下载的列表
                        List<FileWrap> source = PrefUtils.getLocalBgms();
                        List<String> sourceNames = new ArrayList<>();
                        for (FileWrap fw : source) {
                            if (fw.getFile() != null) {
                                if (fw.getFile().getName() != null)
                                    sourceNames.add(fw.getFile().getName());
                            }
                        }

                        // Each server track is matched to a local file whose file name equals the
                        // track's name. A match reuses that file, and if several match, the last
                        // one is kept. Without a match, only name and src are set.
                        for (int i = 0; i < bgms.length(); i++) {
                            JSONObject object = bgms.optJSONObject(i);
                            if (object != null) {
                                FileWrap wrap = new FileWrap();
                                wrap.setName(object.optString("name"));
                                for (FileWrap item : source) {
                                    if (item.getFile() != null) {
                                        if (wrap.getName().equals(item.getFile().getName())) {
                                            //找到已经下载的数据
                                            wrap.setFile(item.getFile());
                                        }
                                    }
                                }
                                wrap.setSrc(object.optString("src"));
                                fileWraps.add(wrap);
                            }
                        }
                        entity.setBgms(fileWraps);
                        // The room is opened before this page finishes, so the new activity
                        // launches from a live context.
                        LiveRoomActivity.start(LiveOpenActivity.this, entity);
                        LiveOpenActivity.this.finish();
                    } else {
                        // For a non-zero status, a lost connection shows a fixed retry message
                        // instead of the server's msg. An empty msg shows nothing.
                        if (!isNetworkConnected()) {
                            showToast("网络不稳定，请重新开启直播~");
                            return;
                        }
                        if (!TextUtils.isEmpty(json.optString("msg"))) {
                            showToast(json.optString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                if (isFinishing()) return;
                // When offline, two toasts are shown: the fixed network message first, then the
                // exception's message.
                if (!isNetworkConnected()) showToast("网络不稳定，请重新开启直播~");
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 重置标签选择状态
     */
    private void resetTagSelection() {
        // Sets selectedTag to null and unchecks every tag. Each chip is restyled by its index in
        // flTag, and a missing child is skipped.
        if (tagList == null) return;
        selectedTag = null;
        for (int t = 0; t < tagList.size(); t++) {
            tagList.get(t).setChecked(false);
            View tagView = flTag.getChildAt(t);
            if (tagView != null) {
                TextView tvText = tagView.findViewById(R.id.tv_evaluate);
                tvText.setTextColor(getResources().getColor(R.color.dark_light));
                tvText.setBackground(getResources().getDrawable(R.drawable.shape_round_grey_main));
                tvText.setText(Html.fromHtml("<font color='#999999'>#</font> " + tagList.get(t).getWord()));
            }
        }
    }


    /**
     * 根据条件更新开播按钮
     */
    private void updateSubmitButton() {
        // Enabled only with a tag, a non-empty title and a cover, which is either a remote URL or
        // a local crop path. For example, a chosen tag and the title "abc" with coverUrl null and
        // picturePath empty keep the button grey and disabled.
        if (selectedTag == null || TextUtils.isEmpty(editKeyword.getText().toString()) || (TextUtils.isEmpty(coverUrl) && TextUtils.isEmpty(picturePath))) {
            btnGo.setEnabled(false);
            btnGo.setTextColor(getResources().getColor(R.color.grey_main));
            btnGo.setBackground(getResources().getDrawable(R.drawable.shape_round_grey));
        } else {
            btnGo.setTextColor(getResources().getColor(R.color.white));
            btnGo.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_red));
            btnGo.setEnabled(true);
        }
    }

    /**
     * 相机权限被拒绝
     */
    private void onCameraPermissionDenied(List<String> permission) {
        // Falls back to audio mode first. If the camera was denied permanently, a permission
        // dialog is shown. Otherwise a retry dialog calls retryCameraPermission, which asks again.
        liveType = 2;
        ivLiveType.setImageResource(R.drawable.ic_live_audio);
        anonymousToggle.setChecked(false);
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.CAMERA})) {
            //不再提示
            DialogUtils.showPermissionDialog(this, "相机权限", "没有拍照权限，再好的颜也拍不出来"
                    , Collections.singletonList(Manifest.permission.CAMERA));
        } else {
            DialogUtils.showRetryDialog(this, "相机权限", "没有拍照权限，再好的颜也拍不出来"
                    , this::retryCameraPermission);
        }
    }

    /**
     * 如果拒绝权限 重试拍照权限
     */
    private void retryCameraPermission(int position) {
        // The clicked position is ignored; any confirmation repeats the runtime camera request.
        requestCameraPermission();
    }

}
