/*
 * Connects a GuessLovelyActivity.Holder's five view fields to views inside a card layout and later
 * clears them. The constructor looks up each id in the given root view and casts it to the field's
 * widget type. unbind nulls the same fields and may run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuessLovelyActivity$Holder_ViewBinding implements Unbinder {
    private GuessLovelyActivity.Holder target;

    public GuessLovelyActivity$Holder_ViewBinding(GuessLovelyActivity.Holder target, View source) {
        this.target = target;
        target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop_icon, "field 'ivShop'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_shop_price, "field 'tvPrice'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_shop_desc, "field 'tvDesc'", TextView.class);
        target.llCard = Utils.findRequiredViewAsType(source, R.id.ll_shop_card, "field 'llCard'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GuessLovelyActivity.Holder target = this.target;
        // Nulling target right after this check makes the binding one-shot: a second unbind call
        // finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShop = null;
        target.tvName = null;
        target.tvPrice = null;
        target.tvDesc = null;
        target.llCard = null;
    }
}
