/*
 * Finds the post-detail screen's views inside a root view and assigns them to fields of a
 * PostsDetailActivity, then clears those fields again on unbind. The constructor and unbind cover
 * the same set of fields. unbind may run only once, because it nulls the target and a second call
 * throws IllegalStateException.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity receiving the views. It is null once unbind has run, and that null is
     * what the guard in unbind checks.
     */
    private PostsDetailActivity target;

    /**
     * Every lookup is required. A missing id, or a view whose class does not match the cast, fails
     * here and names the field in the error text.
     */
    public PostsDetailActivity_ViewBinding(PostsDetailActivity target, View source) {
        super();
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field \'ivBack\'", ImageView.class);
        target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field \'tvOwner\'", TextView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field \'ivAction\'", ImageView.class);
        // The generic id list is bound to listDetail as an IRecyclerView, so the layout must
        // declare that class for this id.
        target.listDetail = Utils.findRequiredViewAsType(source, R.id.list, "field \'listDetail\'", IRecyclerView.class);
        target.tvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field \'tvInput\'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field \'tvLike\'", TextView.class);
        target.tvFavour = Utils.findRequiredViewAsType(source, R.id.tv_favour, "field \'tvFavour\'", TextView.class);
        target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circleLayout, "field \'circleLayout\'", LinearLayout.class);
        target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field \'commentLayout\'", LinearLayout.class);
        // The avatar must be a CircleImageView in the layout, or the cast in this lookup fails.
        target.circleAvatar = Utils.findRequiredViewAsType(source, R.id.circleAvatar, "field \'circleAvatar\'", CircleImageView.class);
        target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circleName, "field \'tvCircleName\'", TextView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field \'ivShare\'", ImageView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field \'topLayout\'", LinearLayout.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field \'ivEmoji\'", ImageView.class);
        target.postTitleLayout = Utils.findRequiredViewAsType(source, R.id.postTitleLayout, "field \'postTitleLayout\'", LinearLayout.class);
        target.tvPostTitle = Utils.findRequiredViewAsType(source, R.id.tv_postTitle, "field \'tvPostTitle\'", TextView.class);
        target.tvCommentCnt = Utils.findRequiredViewAsType(source, R.id.tv_commentCnt, "field \'tvCommentCnt\'", TextView.class);
    }

    @Override  // butterknife.Unbinder
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its fields after the target field
        // is reset.
        PostsDetailActivity t = this.target;
        if(t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target before the fields means a second unbind hits the guard above instead of
        // running again.
        this.target = null;
        t.ivBack = null;
        t.tvOwner = null;
        t.ivAction = null;
        t.listDetail = null;
        t.tvInput = null;
        t.tvLike = null;
        t.tvFavour = null;
        t.circleLayout = null;
        t.commentLayout = null;
        t.circleAvatar = null;
        t.tvCircleName = null;
        t.ivShare = null;
        t.topLayout = null;
        t.ivEmoji = null;
        t.postTitleLayout = null;
        t.tvPostTitle = null;
        t.tvCommentCnt = null;
    }
}
