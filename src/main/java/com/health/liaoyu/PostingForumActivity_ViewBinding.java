package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.health.liaoyu.view.NoHorizontalScrollerViewPager;

/**
 * Holds the view references of one PostingForumActivity between construction and unbind; unbind
 * may run only once, a second call throws IllegalStateException.
 */
public class PostingForumActivity_ViewBinding implements Unbinder {
    private PostingForumActivity target;

    /**
     * Every lookup runs against source, so the layout must already be inflated into it; each
     * descriptive string only labels the field in the error raised when a view is missing or of
     * another type.
     */
    public PostingForumActivity_ViewBinding(PostingForumActivity target, View source) {
        super();
        this.target = target;
        // The back button and the title come from the uikit R class rather than this package's R,
        // so renaming them in that module's layout breaks this binding.
        target.ivBack = b.a(source, com.netease.nim.uikit.R.id.iv_back, "field \'ivBack\'", ImageView.class);
        target.tvNext = b.a(source, R.id.tv_next, "field \'tvNext\'", TextView.class);
        target.etTitle = b.a(source, R.id.et_title, "field \'etTitle\'", EditText.class);
        // titleDivider and mediaDivider are bound without a class argument, so they are taken as
        // plain View and any widget type fits.
        target.titleDivider = b.a(source, R.id.titleDivider, "field \'titleDivider\'");
        target.etContent = b.a(source, R.id.et_content, "field \'etContent\'", EditText.class);
        target.mediaLayout = b.a(source, R.id.mediaLayout, "field \'mediaLayout\'", LinearLayout.class);
        target.locationLayout = b.a(source, R.id.locationLayout, "field \'locationLayout\'", LinearLayout.class);
        target.tvAddress = b.a(source, R.id.tv_address, "field \'tvAddress\'", TextView.class);
        target.mediaDivider = b.a(source, R.id.mediaDivider, "field \'mediaDivider\'");
        target.chooseMediaLayout = b.a(source, R.id.chooseMediaLayout, "field \'chooseMediaLayout\'", LinearLayout.class);
        target.ivImage = b.a(source, R.id.iv_image, "field \'ivImage\'", ImageView.class);
        target.ivVideo = b.a(source, R.id.iv_video, "field \'ivVideo\'", ImageView.class);
        target.tvTitle = b.a(source, com.netease.nim.uikit.R.id.tv_title, "field \'tvTitle\'", TextView.class);
        target.anonymousLayout = b.a(source, R.id.anonymousLayout, "field \'anonymousLayout\'", LinearLayout.class);
        target.anonymousToggle = b.a(source, R.id.anonymousToggle, "field \'anonymousToggle\'", ToggleButton.class);
        target.ivEmoji = b.a(source, R.id.iv_emoji, "field \'ivEmoji\'", ImageView.class);
        target.ll_emotion_layout = b.a(source, R.id.ll_emotion_layout, "field \'ll_emotion_layout\'", LinearLayout.class);
        target.contentLayout = b.a(source, R.id.contentLayout, "field \'contentLayout\'", LinearLayout.class);
        // The emoji pager is looked up under emotion_viewpager, not under the field name, and must
        // be a NoHorizontalScrollerViewPager.
        target.viewPager = b.a(source, R.id.emotion_viewpager, "field \'viewPager\'", NoHorizontalScrollerViewPager.class);
        target.rootView = b.a(source, R.id.rootView, "field \'rootView\'", LinearLayout.class);
        target.setViewPermissionView = b.a(source, R.id.setViewPermissionLayout, "field \'setViewPermissionView\'", LinearLayout.class);
        target.tvHideName = b.a(source, R.id.tv_post_forum_hidename, "field \'tvHideName\'", TextView.class);
        target.tvPermissonHint = b.a(source, R.id.tv_permissonHint, "field \'tvPermissonHint\'", TextView.class);
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        PostingForumActivity t = this.target;
        if(t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a repeated unbind fail fast at the null check above instead
        // of nulling the fields twice.
        this.target = null;
        t.ivBack = null;
        t.tvNext = null;
        t.etTitle = null;
        t.titleDivider = null;
        t.etContent = null;
        t.mediaLayout = null;
        t.locationLayout = null;
        t.tvAddress = null;
        t.mediaDivider = null;
        t.chooseMediaLayout = null;
        t.ivImage = null;
        t.ivVideo = null;
        t.tvTitle = null;
        t.anonymousLayout = null;
        t.anonymousToggle = null;
        t.ivEmoji = null;
        t.ll_emotion_layout = null;
        t.contentLayout = null;
        t.viewPager = null;
        t.rootView = null;
        t.setViewPermissionView = null;
        t.tvHideName = null;
        t.tvPermissonHint = null;
    }
}
