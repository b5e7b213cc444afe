/*
 * Lets the user choose add-ons for a cake order and returns them to the caller. onCreate reads a
 * CakeAccessoryEntity from the intent, and initViews shows only the sections whose item has a
 * nonzero price or free count, restoring earlier choices from the entity's result. Counts and unit
 * prices live in fields that onClick and the toggle listeners change, and each change ends in
 * updateTotal, which recomputes the total and rebinds the confirm button. submitResult packs the
 * counts, digits and messages into a new result, attaches it to the entity and finishes with
 * RESULT_OK.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.health.liaoyu.entity.AdditionItem;
import com.health.liaoyu.entity.AdditionWithLengthItem;
import com.health.liaoyu.entity.AddtionDigitalCandleItem;
import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.CakeAccessoryResult;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.AdditionNumImg;
import com.health.liaoyu.view.MyGridView;
import com.health.liaoyu.view.NumPickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderAdditionActivity extends BaseActivity implements OnClickListener {
    /**
     * Received as a Serializable extra and sent back under the same key. Its result holds earlier
     * selections, or is null, and its fields carry other meanings: categoryId is the tableware
     * count, subCategoryId the candle count, sales the paid digit-candle count, typeId and title
     * the chocolate toggle and message, and level, imageUrl and description the card toggle,
     * message and name.
     */
    CakeAccessoryEntity entity;
    // 结果信息
    private CakeAccessoryResult result;
    private TextView canjuNumView;
    private TextView candleNumView;
    private TextView digitalCandleNumView;
    /**
     * onClick clamps these counts at zero and caps the digit-candle count at 5.
     */
    private int canjuCount;
    private int candleCount;
    private int digitalCandleCount;
    //数字选择相关
    private MyGridView digitalCandleGrid;
    private NumberAdapter digitalCandleAdapter;
    private MyGridView freeDigitalGrid;
    private NumberAdapter freeDigitalAdapter;
    // log
    private final String TAG = "OrderAdditionActivity";
    String logTag = "OrderAdditionActivity";

    // 价格信息
    private double canjuPrice = 0;
    /**
     * These unit prices multiply the counts. chocolatePrice and cardPrice are flat amounts that
     * hold the item price only while their paid toggle is checked, and 0 otherwise.
     */
    private double candlePrice = 0;
    private double digitalCandlePrice = 0;
    private double chocolatePrice = 0;
    private double cardPrice = 0;

    // 巧克力
    EditText chocolateMsgView;
    // 卡片
    EditText cardMsgView;
    EditText cardNameView;

    //加价选项开关
    ToggleButton chargeChocolateToggle;
    ToggleButton chargeCardToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_addition);

        entity = (CakeAccessoryEntity) getIntent().getSerializableExtra("entity");
        // Returning here keeps initViews from running without an entity.
        if (entity == null) {
            showToast("参数错误");
            finish();
            return;
        }

        setTitle(entity.getGreeting());
        result = entity.getResult();

        initViews();
    }

    private void initViews() {
        TextView tips = (TextView) findViewById(R.id.tips);

        tips.setText(entity.getNote());
        tips.setVisibility(StringUtils.isEmpty(entity.getNote()) ? View.GONE : View.VISIBLE);

        AdditionItem subItem;
        // 收费餐具
        subItem = entity.getCandleItem();
        // This section appears only when the item exists and isZero reports its price as nonzero.
        // With no result, the count starts at 0.
        if (subItem != null && !isZero(subItem.getPrice())) {
            findViewById(R.id.shoufeiCanjuLayout).setVisibility(View.VISIBLE);
            TextView candlePriceView = (TextView) findViewById(R.id.shoufeiCanjuPrice);

            canjuPrice = subItem.getPrice();
            candlePriceView.setText("￥" + formatPrice(subItem.getPrice()) + "/套");
            canjuNumView = (TextView) findViewById(R.id.shoufeiCanjuNumTv);

            canjuCount = 0;
            if(result != null) {
                canjuCount = result.getCategoryId();
            }
            canjuNumView.setText("" + canjuCount);
            findViewById(R.id.shoufeiCanjuMin).setOnClickListener(this);
            findViewById(R.id.shoufeiCanjuAdd).setOnClickListener(this);
        } else {
            findViewById(R.id.canjuLine).setVisibility(View.GONE);
            findViewById(R.id.shoufeiCanjuLayout).setVisibility(View.GONE);
        }

        // 收费蜡烛
        subItem = entity.getFlameItem();
        if (subItem != null && !isZero(subItem.getPrice())) {
            findViewById(R.id.shoufeiCandleLayout).setVisibility(View.VISIBLE);
            TextView candlePriceView = (TextView) findViewById(R.id.shoufeiCandlePrice);
            candlePrice = subItem.getPrice();

            candlePriceView.setText("￥" + formatPrice(subItem.getPrice()));

            candleCount = 0;
            if(result != null) {
                candleCount = result.getSubCategoryId();
            }
            candleNumView = (TextView) findViewById(R.id.shoufeiCandleNum);
            candleNumView.setText("" + candleCount);
            findViewById(R.id.shoufeiCandleMin).setOnClickListener(this);
            findViewById(R.id.shoufeiCandleAdd).setOnClickListener(this);
        } else {
            findViewById(R.id.shoufeiCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.canjuLine).setVisibility(View.GONE);
        }

        // 数字蜡烛
        AddtionDigitalCandleItem digitalCandleItem = entity.getDigitalCandle();
        final LinearLayout digitalNumLayout = (LinearLayout) findViewById(R.id.digitalNumEdit);
        // The digit-candle block shows when either a price or a free count is given. The free and
        // paid sub-sections are then decided separately.
        if (digitalCandleItem != null && (!isZero(digitalCandleItem.getPrice()) || digitalCandleItem.getCount() != 0)) {
            // 免费数字蜡烛
            if (digitalCandleItem.getCount() != 0) {
                findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.VISIBLE);
                int count = digitalCandleItem.getCount();
                freeDigitalGrid = (MyGridView) findViewById(R.id.freeNumGrid);
                // Free digits start as count unset slots (-1). With a result, the saved candidate
                // digits are padded with -1 up to count, so saved [3, 7] with count 4 gives [3, 7,
                // -1, -1]. A longer saved list is kept whole.
                freeDigitalAdapter = new NumberAdapter(count);
                if (result != null) {
                    freeDigitalAdapter = new NumberAdapter(result.getCandidateIds(), count);
                }

                freeDigitalGrid.setAdapter(freeDigitalAdapter);
            } else {
                findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.GONE);
            }

            // 收费数字蜡烛
            if (!isZero(digitalCandleItem.getPrice())) {
                findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.VISIBLE);
                TextView candlePriceView = (TextView) findViewById(R.id.shoufeiDigitalCandlePrice);
                digitalCandlePrice = digitalCandleItem.getPrice();
                //单价就是选择一位数字
                candlePriceView.setText("￥" + formatPrice(digitalCandleItem.getPrice()) + "/支");

                digitalCandleCount = 0;
                digitalCandleNumView = (TextView) findViewById(R.id.shoufeiDigitalCandleNum);
                // The watcher reads the digitalCandleCount field rather than the text, so that
                // field must be updated before each setText. The digit grid hides at 0 and shows
                // otherwise.
                digitalCandleNumView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        digitalNumLayout.setVisibility(digitalCandleCount == 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                digitalCandleGrid = (MyGridView) findViewById(R.id.chageNumGrid);
                // Without a result the paid grid starts with no slots. With a result, the count
                // comes from sales and the grid from the saved selected digits.
                digitalCandleAdapter = new NumberAdapter(digitalCandleCount);
                if (result != null) {
                    digitalCandleCount = result.getSales();
                    digitalCandleAdapter = new NumberAdapter(result.getSelectedIds());
                }

                digitalCandleGrid.setAdapter(digitalCandleAdapter);
                // Setting the text fires the watcher, which sets the grid's visibility for the
                // restored count.
                digitalCandleNumView.setText("" + digitalCandleCount);
                findViewById(R.id.shoufeiDigitalCandleMin).setOnClickListener(this);
                findViewById(R.id.shoufeiDigitalCandleAdd).setOnClickListener(this);
            } else {
                findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.lazhuLine).setVisibility(View.GONE);
            digitalNumLayout.setVisibility(View.GONE);
        }

        // 巧克力
        AdditionWithLengthItem chocolateItem = entity.getEngravingItem();
        if (chocolateItem != null && (chocolateItem.getCount() != 0 || !isZero(chocolateItem.getPrice()))) {
            findViewById(R.id.chocolateLayout).setVisibility(View.VISIBLE);
            chargeChocolateToggle = (ToggleButton) findViewById(R.id.chargeChocolateButton);

            // The length filter caps the message at the item's length, and the hint shows that
            // limit.
            int length = chocolateItem.getLength();
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            chocolateMsgView = (EditText) findViewById(R.id.chocolateMsg);
            chocolateMsgView.setFilters(filters);
            chocolateMsgView.setHint(String.format("在这里写下留言(%d字以内)", length));

            // A free chocolate (count set, price zero) shows the free title and gets no toggle
            // listener, so chocolatePrice stays 0. Otherwise the toggle shows the message and adds
            // the price.
            if (chocolateItem.getCount() != 0 && isZero(chocolateItem.getPrice())) {
                findViewById(R.id.chargeChocolateTitleLayout).setVisibility(View.GONE);
                findViewById(R.id.freeChocolateTitle).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.chargeChocolateTitleLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.freeChocolateTitle).setVisibility(View.GONE);
                chargeChocolateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        chocolateMsgView.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                        chocolatePrice = isCheck ? chocolateItem.getPrice() : 0;
                        updateTotal();
                    }
                });
                // The listener is attached first, so a restored result that checks the toggle
                // below also shows the message and adds the price.
                chargeChocolateToggle.setChecked(false);
                ((TextView) findViewById(R.id.chargeChocolatePrice)).setText("￥" + formatPrice(chocolateItem.getPrice()));
            }

            if (result != null) {
                // typeId 1 means the paid chocolate was chosen. The saved message is restored only
                // when it is not empty.
                chargeChocolateToggle.setChecked(result.getTypeId() == 1);
                if (StringUtils.isNotEmpty(result.getTitle())) {
                    chocolateMsgView.setText(result.getTitle());
                }
            }
        } else {
            findViewById(R.id.chocolateLayout).setVisibility(View.GONE);
        }

        // 卡片
        AdditionWithLengthItem cardItem = entity.getWritingItem();
        if (cardItem != null && (cardItem.getCount() != 0 || !isZero(cardItem.getPrice()))) {
            findViewById(R.id.cardLayout).setVisibility(View.VISIBLE);
            cardMsgView = (EditText) findViewById(R.id.cardMsg);
            cardNameView = (EditText) findViewById(R.id.cardName);
            chargeCardToggle = (ToggleButton) findViewById(R.id.chargeCardButton);

            int length = cardItem.getLength();
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            cardMsgView.setFilters(filters);
            cardMsgView.setHint(String.format("留言(%d字以内)", length));

            // A free card shows its message and name fields at once. A paid card shows them only
            // while its toggle is checked.
            if (isZero(cardItem.getPrice()) && cardItem.getCount() != 0) {
                findViewById(R.id.freeCardTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.chargeCardLayout).setVisibility(View.GONE);
                cardMsgView.setVisibility(View.VISIBLE);
                cardNameView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.freeCardTitle).setVisibility(View.GONE);
                findViewById(R.id.chargeCardLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.chargeCardPrice)).setText("￥" + formatPrice(cardItem.getPrice()));

                chargeCardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        cardMsgView.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                        cardNameView.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                        cardPrice = isCheck ? cardItem.getPrice() : 0;
                        updateTotal();
                    }
                });
                chargeCardToggle.setChecked(false);
            }
            if(result != null) {
                if(StringUtils.isNotEmpty(result.getImageUrl())) {
                    cardMsgView.setText(result.getImageUrl());
                }
                if(StringUtils.isNotEmpty(result.getDescription())) {
                    cardNameView.setText(result.getDescription());
                }
                // level 1 means the paid card was chosen.
                chargeCardToggle.setChecked(result.getLevel() == 1);
            }
        } else {
            findViewById(R.id.cardLayout).setVisibility(View.GONE);
        }

        // 寄语
        TextView noteMsg = (TextView) findViewById(R.id.noteMsg);
        noteMsg.setText(entity.getWish());

        // Computes the starting total from the restored counts and binds the confirm button.
        updateTotal();
    }

    /**
     * Always gives two decimals, e.g. 3 gives 3.00 and 12.5 gives 12.50.
     */
    private String formatPrice(double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    /**
     * A fresh result is built from the current fields each time rather than merged into the old
     * one.
     */
    private void submitResult() {
        result = new CakeAccessoryResult();
        result.setSortIndex(entity.getType());

        result.setCategoryId(canjuCount);
        result.setSubCategoryId(candleCount);
        result.setSales(digitalCandleCount);
        // Free digits are saved only when that grid has slots.
        if(freeDigitalAdapter != null && freeDigitalAdapter.getCount() != 0) {
            result.setCandidateIds(freeDigitalAdapter.getNumbers());
        }

        // Any paid slot still at -1 blocks submission; the toast is shown and the screen stays
        // open so the user can pick it.
        if (digitalCandleAdapter != null && digitalCandleAdapter.hasInvalidNumber()) {
            showToast("还有收费数字蜡烛没有选择数字");
            return;
        }
        // Paid digits are saved only when both the grid size and the count are nonzero.
        if (digitalCandleAdapter != null && digitalCandleAdapter.getCount() != 0 && digitalCandleCount != 0) {
            result.setSelectedIds(digitalCandleAdapter.getNumbers());
        }

        // chocolatePrice is nonzero only while the paid toggle is checked, so a free chocolate
        // records typeId 0.
        result.setTypeId(chocolatePrice == 0 ? 0 : 1);
        if (chocolateMsgView != null) {
            String val = chocolateMsgView.getText().toString();
            result.setTitle(val);
        }

        if (cardNameView != null) {
            String name = cardNameView.getText().toString();
            String content = cardMsgView.getText().toString();
            // level becomes 1 only for a checked paid card; otherwise the new result keeps its
            // default.
            if (chargeCardToggle != null && chargeCardToggle.isChecked()) {
                result.setLevel(1);
            }
            result.setDescription(name);
            result.setImageUrl(content);
        }

        // The stored price is the same sum that updateTotal shows on screen.
        result.setPrice(updateTotal());

        entity.setResult(result);
        Intent intent = new Intent();
        intent.putExtra("entity", entity);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Each button changes one count, then every count view that exists and the total are
     * refreshed.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.shoufeiCanjuAdd) {
            canjuCount++;

        } else if (i == R.id.shoufeiCanjuMin) {
            canjuCount--;
            if (canjuCount < 0) {
                canjuCount = 0;
            }

        } else if (i == R.id.shoufeiCandleMin) {
            candleCount--;
            if (candleCount < 0) {
                candleCount = 0;
            }

        } else if (i == R.id.shoufeiCandleAdd) {
            candleCount++;

        } else if (i == R.id.shoufeiDigitalCandleMin) {
            digitalCandleCount--;
            if (digitalCandleCount < 0) {
                digitalCandleCount = 0;
            }
            if(digitalCandleAdapter != null) {
                // The last digit slot is dropped as well; on an empty grid this only clears it.
                digitalCandleAdapter.removeLastNumber();
            }

        } else if (i == R.id.shoufeiDigitalCandleAdd) {
            // 收费数字蜡烛最多 5 支
            if (digitalCandleCount <= 4) {
                // Adding from 4 reaches 5, and from 5 only the toast appears. appendNumber adds an
                // unset slot and makes the grid open the picker for it.
                digitalCandleCount++;
                if(digitalCandleAdapter != null) {
                    digitalCandleAdapter.appendNumber();
                }
            } else {
                showToast("最多选择5个");
            }
        }
        if (canjuNumView != null) {
            canjuNumView.setText("" + canjuCount);
        }
        if (candleNumView != null) {
            candleNumView.setText("" + candleCount);
        }
        if (digitalCandleNumView != null) {
            digitalCandleNumView.setText("" + digitalCandleCount);
        }
        updateTotal();
    }

    /**
     * Each unit price is multiplied by its count and the two flat prices are added, e.g. tableware
     * 5 x 2, candle 1 x 3, digit candle 2 x 1 and a checked chocolate of 10 give 25, shown as
     * ￥25.00. The confirm listener is set again on each call, always to submitResult.
     */
    private double updateTotal() {
        double total = canjuPrice * canjuCount + candlePrice * candleCount + digitalCandlePrice * digitalCandleCount
                + chocolatePrice + cardPrice;
        ((TextView) findViewById(R.id.tv_amount)).setText("￥" + formatPrice(total));
        findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitResult();
            }
        });
        return total;
    }

    /**
     * Slots hold 0 to 9 once chosen; -1 marks an unset slot and fails this check.
     */
    private boolean isValidDigit(int num) {
        if (num < 0 || num > 9) {
            return false;
        }
        return true;
    }

    /**
     * Backs a grid of digit slots. numbers holds one entry per slot, -1 while unset, and isAppend
     * tells getView to open the picker for the slot just added.
     */
    class NumberAdapter extends BaseAdapter {
        ArrayList<Integer> numbers = new ArrayList<>();
        boolean isAppend = false;

        public NumberAdapter(int count) {
            numbers.clear();
            for (int i = 0; i < count; i++) {
                numbers.add(-1);
            }
        }

        /**
         * Keeps the given list itself, so edits made through the adapter go into that list.
         */
        public NumberAdapter(ArrayList<Integer> numbers) {
            this.numbers = numbers;
        }

        public NumberAdapter(ArrayList<Integer> original, int dcount) {
            numbers.addAll(original);
            if (original.size() < dcount) {
                int defaultCount = dcount - numbers.size();
                for (int i = 0; i < defaultCount; i++) {
                    numbers.add(-1);
                }
            }
        }

        public ArrayList<Integer> getNumbers() {
            return numbers;
        }

        public void appendNumber() {
            numbers.add(-1);
            isAppend = true;
            this.notifyDataSetChanged();
        }

        public void removeLastNumber() {
            // Removing from an empty or one-slot list leaves it empty without an index error.
            if(numbers.size() <= 1) {
                numbers.clear();
            } else {
                numbers.remove(numbers.size() - 1);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int arg0) {
            return numbers.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean hasInvalidNumber() {
            // 是否还有没有选择的数字
            for (Integer num : numbers) {
                if (!isValidDigit(num)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for each position, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.digitalnum_item, null);
            AdditionNumImg numImg = (AdditionNumImg) view.findViewById(R.id.digitalNum);
            numImg.setNum(numbers.get(position));
            // 绑定数字点击事件
            numImg.setOnClickListener(new NumberClickListener(position, numImg));

            Log.e(TAG, "getView: isAppend:" + isAppend + "  position:" + position + " count:" + getCount());

            // Only the last slot drawn after appendNumber opens its picker. The flag is then
            // cleared so later redraws do not reopen it.
            if(isAppend && position == getCount() - 1) {
                numImg.performClick();
                isAppend = false;
            }

            return view;
        }

        class NumberClickListener implements OnClickListener {
            private AdditionNumImg numImg;
            int position;

            public NumberClickListener(int position, AdditionNumImg img) {
                this.position = position;
                numImg = img;
            }

            @Override
            public void onClick(View v) {
                numImg.setBackgroundResource(R.drawable.num_focus);
                // The picker starts at the slot's digit, or at 5 when the slot is unset.
                int val = 5;
                if (isValidDigit(numbers.get(position))) {
                    val = numbers.get(position);
                }
                    new NumPickerDialog(OrderAdditionActivity.this, val).show(new NumPickerDialog.OnNumPickListener() {
                        @Override
                        public void onNumPicked(int num) {
                            // The picked digit is stored at this slot and the grid is redrawn.
                            numbers.set(position, num);
                            NumberAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onDismiss() {
                            // After the picker closes, the image is refreshed with its current
                            // number, and the stored list is not changed here.
                            numImg.setNum(numImg.getNum());
                        }
                    });

            }
        }
    }

    /**
     * Returns true for anything below 1e-8, so zero, tiny values and any negative number count as
     * zero; e.g. -2.0 and 0.000000001 both return true.
     */
    public boolean isZero(double d) {
        return d - 0 < 1E-8;
    }
}
