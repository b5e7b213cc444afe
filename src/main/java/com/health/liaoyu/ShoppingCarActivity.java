/*
 * Binds the shopping car's footer views with ButterKnife and wires only the "finish" view, whose
 * click closes the screen. The other bound views are kept as fields for the screen's later use.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The gift shop's shopping car, opened from the shop home and the personal centre; its footer
 * holds select-all, the total, move-to-favourites and delete, and "finish" closes it.
 */
public class ShoppingCarActivity extends BaseActivity {
    @BindView(R.id.selcetAllImg)
    ImageView checkBoxImg;
    @BindView(R.id.tv_allPrice)
    TextView tvAllPrice;
    @BindView(R.id.collect)
    TextView moveToCollect;
    @BindView(R.id.del)
    TextView del;
    @BindView(R.id.priceZ)
    TextView priceZ;
    @BindView(R.id.priceL)
    TextView priceL;
    @BindView(R.id.finish)
    TextView finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // Binding has to follow setContentView, because ButterKnife looks the ids up in the
        // inflated layout; until then every @BindView field is null.
        ButterKnife.bind(this);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the activity's finish(), not the bound field of the same name, since the
                // field is a TextView.
                finish();
            }
        });
    }
}
