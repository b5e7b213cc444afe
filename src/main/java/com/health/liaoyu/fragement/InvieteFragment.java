/*
 * Shows the current person's avatar and name with one of six fixed message texts, lets the user
 * cycle through those texts, and shares an invite. Sharing first finds the stored invite-type SNS
 * entry, then asks SessionManager for a session. It builds a mini-program path whose query carries
 * the entry's uid, the message on screen, the session uuid and the checkbox state. It then
 * downloads the share thumbnail into the app's files folder before passing the entity to
 * ShareHelper. wishIndex ties the displayed text to the text that is shared.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.AvatarTransformation;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ShareHelper;

import java.io.File;
import java.util.ArrayList;

public class InvieteFragment extends BaseFragment {
    /**
     * Evaluated once, when the class is initialised, so MyApplication's instance must already
     * exist by then.
     */
    private static final String shareDirPath = MyApplication.getInstance().getFilesDir().getPath() + "/appdata/share/";

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.words)
    TextView words;
    @BindView(R.id.changeWords)
    TextView changeWords;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.checkBox)
    CheckBox checkBox;


    private String[] wishes = {
            "亲，快把你的生日告诉我吧~等你生日的时候会收到我的祝福哦！",
            "有句话一直没敢对你说，想了想还是生日那天说最好，填好你的生日，到了那一天就能听到啦！",
            "多年的好朋友啊，为了那一刻的惊喜，我预谋已久，现在就差你的生日啦！",
            "同舟共济数载，我们默契如初，快来写下你的生日吧，我的祝福已经上路啦！",
            "您的包容和关怀，让我迅速成长，感恩不在言表，请让我和您一起分享生日的喜悦吧！",
            "虽然是微不足道的关心，也希望您能知道我的心意，为您在生日那天送上最美好的祝愿！"
    };

    /**
     * Index into wishes; the change-words handler keeps it within 0 to wishes.length - 1.
     */
    int wishIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the container is not used to resolve the root's layout
        // parameters.
        View view = inflater.inflate(R.layout.invite_completeinfo_layout, null);
        // Binding must come before bindListeners, which sets listeners on the bound views.
        ButterKnife.bind(this, view);
        bindListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because Glide and the avatar transformation need getActivity().
        loadUserInfo();
    }

    /**
     * Assumes getCurrentPerson() returns a person; the initial message is wishes[wishIndex], which
     * is the first text on a fresh fragment.
     */
    private void loadUserInfo() {
        Person person = MyApplication.getInstance().getCurrentPerson();
        Glide.with(getActivity())
                .load(person.getAvatar())
                .transform(new AvatarTransformation(getActivity()))
                .dontAnimate()
                .into(avatar);
        name.setText(person.getName());
        words.setText(wishes[wishIndex]);
    }

    private void bindListeners() {
        changeWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishIndex++;
                // Wraps around: with six texts, index 5 becomes 6 and is reset to 0.
                if (wishIndex >= wishes.length) {
                    wishIndex = 0;
                }
                words.setText(wishes[wishIndex]);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvite();
            }
        });
    }

    private void shareInvite() {
        ArrayList<SnsEntity> snsEntityArrayList = PrefUtils.getInstance(getContext()).getSnsList();
        SnsEntity snsEntity = null;

        if (snsEntityArrayList != null) {
            // No break, so if several entries have TYPE_INVITE the last one in the list wins.
            for (SnsEntity entity : snsEntityArrayList) {
                if (entity.getType() == SnsEntity.TYPE_INVITE) {
                    snsEntity = entity;
                }
            }
        }
        // Both a missing list and a list without an invite entry end here, before any session
        // request.
        if (snsEntity == null) {
            showToast("参数错误");
            return;
        }
        // Final so the anonymous session callback can capture it; it is used both as fromUid and
        // as _sharedBy.
        final String fromUid = snsEntity.getUid();
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(UserSession session) {
                dismissLoading();
                // The message and checkbox are read when the session arrives, not when share was
                // tapped; for example, a checked box gives reversible=1.
                String path = "/pages/group/previewAdd/index?fromUid=" + fromUid + "&content=" + wishes[wishIndex] + "&fromUuid=" + session.getUuid() + "&reversible=" + (checkBox.isChecked() ? 1 : 0) + "&_sharedBy=" + fromUid;
                Log.e("numerlogy", "onSuccess: " + path);
                final ShareEntity shareEntity = new ShareEntity();
                shareEntity.setPath(path);
                shareEntity.setUserName("MINI_PROGRAM_ID_PLACEHOLDER");
                shareEntity.setTitle("聊喻");
                shareEntity.setWebpageUrl("https://m.invite-share.example/");
                shareEntity.setImageUrl("https://static.invite-share.example/uploads/icon/thumb/miniapp_invite.jpg");
                shareEntity(shareEntity);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void shareEntity(final ShareEntity entity) {
        // The file name depends only on the URL's hashCode, so the same image URL always maps to
        // the same file; a negative hash gives names like "t-42.jpg".
        new DownloadTask(entity.getImageUrl(), shareDirPath, "t" + entity.getImageUrl().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {
            @Override
            public void onComplete(File file) {
                // If the file is missing, the entity keeps its remote image URL, and the share
                // still goes ahead.
                if (file.exists()) {
                    entity.setImageUrl(file.getAbsolutePath());
                }
                (new ShareHelper()).share(entity, getActivity(), true);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onProgress(long total, long p) {

            }

            // Only onComplete starts the share, so a failed download shares nothing and shows no
            // message.
            @Override
            public void onError(BirthdayPlusException e) {

            }
        }).execute();
    }
}
