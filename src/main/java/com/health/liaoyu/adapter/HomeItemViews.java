/*
 * Builds a product cell in code rather than from a layout: a vertical LinearLayout with a
 * fixed-size image, a two-line title, and a row holding the current price in red beside a
 * struck-through original price in gray. The constructor creates the views once. bind is then
 * called per item to refill them and reset the click target.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.utils.CommonUtils;

/**
 * The cell the shop home blocks show for an item: an image, then an optional title and prices.
 */
class HomeItemViews {

    final LinearLayout root;
    final ImageView image;
    final TextView title;
    final TextView price;
    final TextView oriPrice;

    HomeItemViews(Context context, int imageWidth, int imageHeight) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the image has a fixed size; the cell's width matches it and its height wraps the
        // text below.
        root.addView(image, new LinearLayout.LayoutParams(imageWidth, imageHeight));
        title = new TextView(context);
        title.setMaxLines(2);
        title.setTextColor(Color.DKGRAY);
        root.addView(title);
        LinearLayout prices = new LinearLayout(context);
        prices.setGravity(Gravity.BOTTOM);
        price = new TextView(context);
        price.setTextColor(Color.RED);
        oriPrice = new TextView(context);
        oriPrice.setTextColor(Color.GRAY);
        // Adds the strike-through flag to the existing paint flags instead of replacing them.
        oriPrice.setPaintFlags(oriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        prices.addView(price);
        prices.addView(oriPrice);
        root.addView(prices);
        root.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the cell; a price of 0 or less is left out, and so is an original price not above it.
     */
    void bind(final Context context, String cover, String name, double priceValue, double oriPriceValue, final String uri) {
        Glide.with(context).load(cover).into(image);
        title.setText(name == null ? "" : name);
        // For example, price 59 with original 59 shows only the price. Price 0 with original 99
        // shows no price but " ¥" plus the formatted 99; the leading space keeps the two amounts
        // apart.
        price.setText(priceValue > 0 ? "¥" + CommonUtils.formatPrice(priceValue) : "");
        oriPrice.setText(oriPriceValue > priceValue ? " ¥" + CommonUtils.formatPrice(oriPriceValue) : "");
        root.setOnClickListener(v -> CommonUtils.openUri(context, uri));
    }
}
