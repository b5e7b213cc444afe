/*
 * Finds the posting screen's views inside a root view and stores them in fields of a
 * PostingForumActivity, then releases them on unbind. The constructor fills every field in one
 * pass, and unbind nulls those same fields along with the target reference. The two methods must
 * run in that order: once unbind has cleared the target, a second unbind throws. A layout that
 * lacks any of the ids fails while the binding is being built, not when the field is first used.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.NoHorizontalScrollerViewPager;

/**
 * Implementing Unbinder lets the activity drop all of these view references with a single unbind
 * call.
 */
public class PostingForumActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled. It is set to null by unbind, and that null is how a repeated
     * unbind is detected.
     */
    private PostingForumActivity target;

    /**
     * Each lookup searches source for an id and casts the result to the given class. The quoted
     * string names the field in the error raised when the view is absent or of another type.
     */
    public PostingForumActivity_ViewBinding(PostingForumActivity target, View source) {
        super();
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field \'ivBack\'", ImageView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field \'tvNext\'", TextView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field \'etTitle\'", EditText.class);
        // The two dividers are bound as plain View with no cast, so any view class with these ids
        // fits.
        target.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field \'titleDivider\'");
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field \'etContent\'", EditText.class);
        target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.mediaLayout, "field \'mediaLayout\'", LinearLayout.class);
        target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field \'locationLayout\'", LinearLayout.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field \'tvAddress\'", TextView.class);
        target.mediaDivider = Utils.findRequiredView(source, R.id.mediaDivider, "field \'mediaDivider\'");
        target.chooseMediaLayout = Utils.findRequiredViewAsType(source, R.id.chooseMediaLayout, "field \'chooseMediaLayout\'", LinearLayout.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field \'ivImage\'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field \'ivVideo\'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.tv_title, "field \'tvTitle\'", TextView.class);
        target.anonymousLayout = Utils.findRequiredViewAsType(source, R.id.anonymousLayout, "field \'anonymousLayout\'", LinearLayout.class);
        target.anonymousToggle = Utils.findRequiredViewAsType(source, R.id.anonymousToggle, "field \'anonymousToggle\'", ToggleButton.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field \'ivEmoji\'", ImageView.class);
        target.ll_emotion_layout = Utils.findRequiredViewAsType(source, R.id.ll_emotion_layout, "field \'ll_emotion_layout\'", LinearLayout.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field \'contentLayout\'", LinearLayout.class);
        // The field name differs from the id (emotion_viewpager). Because of the cast, the layout
        // must use NoHorizontalScrollerViewPager for this id.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.emotion_viewpager, "field \'viewPager\'", NoHorizontalScrollerViewPager.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field \'rootView\'", LinearLayout.class);
        // The id setViewPermissionLayout feeds the field setViewPermissionView, so renaming either
        // one means editing this line.
        target.setViewPermissionView = Utils.findRequiredViewAsType(source, R.id.setViewPermissionLayout, "field \'setViewPermissionView\'", LinearLayout.class);
        target.tvHideName = Utils.findRequiredViewAsType(source, R.id.tv_post_forum_hidename, "field \'tvHideName\'", TextView.class);
        target.tvPermissonHint = Utils.findRequiredViewAsType(source, R.id.tv_permissonHint, "field \'tvPermissonHint\'", TextView.class);
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        // The target is copied to a local so its fields can still be cleared after this.target is
        // nulled below.
        PostingForumActivity t = this.target;
        if(t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling target first makes any later unbind throw, even though the fields below are set
        // to null afterwards.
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
