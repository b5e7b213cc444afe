/*
 * Shows one remark row per cart item passed in the launching intent under "items", lets the user
 * type a remark for each, and returns the same list as the activity result. onCreate reads the
 * list and an optional ShopHintEntity, then addRemarkViews builds a row per entity through
 * createRemarkView. Each row's text watcher writes the typed text straight into its entity, so the
 * list that onclick returns already carries every edit.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.ShopHintEntity;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

/*
 * 商品留言
 * */
public class ShopRemarkActivity extends BaseActivity {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.confirm)
    Button confirm;

    /**
     * Replaced in onCreate by the list from the intent; these entities are the ones edited and
     * sent back.
     */
    ArrayList<ShopEntity> items = new ArrayList<>();
    private ShopHintEntity hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_remark);
        ButterKnife.bind(this);
        setTitle("商品留言");
        hint = (ShopHintEntity) getIntent().getSerializableExtra("shopHint");
        items = (ArrayList<ShopEntity>) getIntent().getSerializableExtra("items");
        // A missing or empty list builds no rows, so the screen stays empty.
        if (items == null || items.size() == 0) {
            showToast("程序员2B了");
            return;
        }
        addRemarkViews(items);
    }

    private void addRemarkViews(ArrayList<ShopEntity> items) {
        for (ShopEntity item:items) {
            View remarkView = createRemarkView(item);
            container.addView(remarkView);
        }
    }

    @OnClick(R.id.confirm)
    public void onclick (){
        Intent intent = new Intent();
        intent.putExtra("items", items);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Drops the fraction only when the value is whole: 12.0 gives "12" and 12.5 gives "12.5".
     * Values outside the int range fail the equality check and use the double's own text.
     */
    public String formatNumber (double paramDouble) {
        int i=(int)paramDouble;
        if(i==paramDouble){
            return i+"";
        }
        else{
            return paramDouble+"";
        }
    }

    private View createRemarkView(final ShopEntity entity) {
        View remarkView = getLayoutInflater().inflate(R.layout.remak_item, null);
        ImageView img = remarkView.findViewById(R.id.img);
        TextView title = remarkView.findViewById(R.id.name);
        TextView skuName = remarkView.findViewById(R.id.skuName);
        TextView num = remarkView.findViewById(R.id.num);
        final EditText input = remarkView.findViewById(R.id.input);
        TextView price = remarkView.findViewById(R.id.price);
        final TextView numLeft = remarkView.findViewById(R.id.numLeft);
        Glide.with(this).load(entity.getShopName()).into(img);
        num.setText("x" + entity.getOrderCount());
        title.setText(entity.getShopId());
        skuName.setText("规格：" + entity.getOpeningHours());
        price.setText("\u00A5" + formatNumber(entity.getDistance().doubleValue()));
        // The watcher is attached before the saved remark is restored below, so restoring fires it
        // too and the counter starts at the restored length.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the entity's remark always equals the field's full
                // text; the counter shows the length out of a fixed 140.
                entity.setRemark(s.toString());
                numLeft.setText(s.length() + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (StringUtils.isNotEmpty(entity.getRemark())) {
            input.setText(entity.getRemark());
            // Puts the cursor after the restored text.
            input.setSelection(entity.getRemark().length());
        }

        if (hint != null) {
            // The value from getCommentCount picks one of four hints; any other value, or a null
            // hint entity, keeps the hint from the layout.
            switch (entity.getCommentCount()) {
                case 1: input.setHint(hint.getHintForType1());break;
                case 2: input.setHint(hint.getHintForType2());break;
                case 3: input.setHint(hint.getHintForType3());break;
                case 4: input.setHint(hint.getHintForType4());break;
            }
        }
        return remarkView;
    }
}
