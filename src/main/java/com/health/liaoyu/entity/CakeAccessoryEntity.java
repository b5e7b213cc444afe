/*
 * Holds a cake's add-on choices: cutlery, candle, engraving, writing and digital-candle items,
 * plus greeting, wish and note text, a type code and an optional CakeAccessoryResult.
 * getDescription builds a text summary joined with "、". It uses the simple form while result is
 * null and the detailed form once result is set, reading the add-on counts together with the
 * result's ids and lists. Types 2 and 3 skip the add-ons and return a fixed text in both forms.
 * clone tries to copy each add-on and the result, so the copy can be edited without touching the
 * original.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeAccessoryEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1790053280467957708L;
    private AdditionItem candleItem;
    private AdditionItem flameItem;
    private AdditionWithLengthItem engravingItem;
    private AdditionWithLengthItem writingItem;
    private AddtionDigitalCandleItem digitalCandle;
    private String greeting;
    private String wish;
    private String note;
    /**
     * Defaults to 1, which takes the itemized path in both description builders.
     */
    private int type = 1;
    /**
     * While this is null, getDescription uses the simple form. Once set, it uses the detailed
     * form.
     */
    private CakeAccessoryResult result;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public CakeAccessoryResult getResult() {
        return result;
    }

    public void setResult(CakeAccessoryResult result) {
        this.result = result;
    }

    public AdditionItem getCandleItem() {
        return candleItem;
    }

    public void setCandleItem(AdditionItem candleItem) {
        this.candleItem = candleItem;
    }

    public AdditionItem getFlameItem() {
        return flameItem;
    }

    public void setFlameItem(AdditionItem flameItem) {
        this.flameItem = flameItem;
    }

    public AdditionWithLengthItem getEngravingItem() {
        return engravingItem;
    }

    public void setEngravingItem(AdditionWithLengthItem engravingItem) {
        this.engravingItem = engravingItem;
    }

    public AdditionWithLengthItem getWritingItem() {
        return writingItem;
    }

    public void setWritingItem(AdditionWithLengthItem writingItem) {
        this.writingItem = writingItem;
    }

    public AddtionDigitalCandleItem getDigitalCandle() {
        return digitalCandle;
    }

    public void setDigitalCandle(AddtionDigitalCandleItem digitalCandle) {
        this.digitalCandle = digitalCandle;
    }

    public String getDescription() {
        if (result == null) {
            //没有选择的价格描述
            return buildSimpleDescription();
        }
        //选择之后的价格描述
        return buildDetailedDescription();
    }

    /**
     * Only reached when result is not null. Each part ends with "、" so the trim at the end can
     * remove the last one.
     */
    private String buildDetailedDescription() {
        if (type == 2 || type == 3) {
            return "有祝福语";
        }
        StringBuilder builder1 = new StringBuilder();
        if (candleItem != null) {
            // A count of -1 means "several sets" whatever categoryId holds.
            if (candleItem.getCount() == -1) {
                builder1.append("若干套餐具、");
            } else if (candleItem.getCount() == 0 && result.getCategoryId() == 0) {
                builder1.append("无餐具、");
            } else {
                // The result's categoryId is added to the base count. Example: count 2 and
                // categoryId 1 give 餐具3套. Count 0 with categoryId 2 gives 餐具2套.
                int count = candleItem.getCount() + result.getCategoryId();
                builder1.append("餐具" + count + "套、");
            }
        }
        if (flameItem != null) {
            // Candles count as present if the result's subCategoryId is 1 or the flame count is
            // not 0.
            if (result.getSubCategoryId() == 1 || flameItem.getCount() != 0) {

                builder1.append("有蜡烛、");
            } else {
                builder1.append("无蜡烛、");
            }
        }
        if (writingItem != null || engravingItem != null) {
            // Appends the custom-text part if the result has a non-zero level or typeId, or if
            // either item has a non-zero count. Otherwise nothing is appended for text.
            if (result.getLevel() != 0 || result.getTypeId() != 0
                    || writingItem != null && writingItem.getCount() != 0
                    || engravingItem != null && engravingItem.getCount() != 0) {
                builder1.append("有定制语、");
            }
        }
        // Free and paid digital candles are counted by list size. An empty or null list adds
        // nothing.
        if (result != null && result.getCandidateIds() != null && result.getCandidateIds().size() != 0) {
            builder1.append("有免费数字蜡烛" + result.getCandidateIds().size() + "支、");
        }
        if (result != null && result.getSelectedIds() != null && result.getSelectedIds().size() != 0) {
            // This part ends with a separator like the others, which the trim below removes.
            builder1.append("收费数字蜡烛" + result.getSelectedIds().size() + "支、");
        }
        String resultData1 = builder1.toString();
        // Removes the final "、". Example: "有蜡烛、无蜡烛、" becomes "有蜡烛、无蜡烛". A string of length 0 or 1
        // is returned unchanged.
        if (resultData1.length() > 1) {
            return resultData1.substring(0, resultData1.length() - 1);
        }
        return resultData1;
    }

    private String buildSimpleDescription() {
        if (type == 2 || type == 3) {
            return "可以留祝福语";
        }
        StringBuilder builder = new StringBuilder();
        // Count 0 gives "not provided", -1 gives "several sets", and any other count n gives n
        // sets, e.g. 3 gives 赠送餐具3套.
        if (candleItem != null) {
            // A count of -1 is left to the check below.
            if (candleItem.getCount() != 0 && candleItem.getCount() != -1) {
                builder.append("赠送餐具" + candleItem.getCount() + "套、");
            } else {
                if (candleItem.getCount() == -1) {
                    builder.append("若干套赠送餐具、");
                } else {
                    builder.append("不提供餐具、");
                }
            }
        }
        if (flameItem != null) {
            // Only the flame count matters here. The result is ignored because this path runs
            // before any selection.
            if (flameItem.getCount() != 0) {
                builder.append("有免费蜡烛、");
            } else {
                builder.append("无免费蜡烛、");
            }
        }
        if (writingItem != null || engravingItem != null) {
            // The writing item is checked first, and engraving only if writing does not qualify.
            // Either way at most one custom-text part is added. An item qualifies through a
            // non-zero count or a non-zero price.
            if (writingItem != null && (writingItem.getCount() != 0 || writingItem.getPrice() != 0)) {
                builder.append("可以写定制语、");
            } else if (engravingItem != null && (engravingItem.getCount() != 0 || engravingItem.getPrice() != 0)) {
                builder.append("可以写定制语、");
            }
        }
        String resultData = builder.toString();
        // Same trim as the detailed form. With no add-ons set the builder is empty, and "" is
        // returned.
        if (resultData.length() > 1) {
            return resultData.substring(0, resultData.length() - 1);
        }
        return resultData;
    }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone gives a shallow copy first, then each add-on and the result are replaced by
        // their own clones.
        CakeAccessoryEntity entity = null;
        try {
            entity = (CakeAccessoryEntity) super.clone();
            // If any field from here down is null, the NullPointerException is caught. The copy is
            // returned with that field and all fields after it still shared with the original.
            entity.candleItem = (AdditionItem) this.candleItem.clone();
            entity.flameItem = (AdditionItem) this.flameItem.clone();
            entity.engravingItem = (AdditionWithLengthItem) this.engravingItem.clone();
            entity.writingItem = (AdditionWithLengthItem) this.writingItem.clone();
            entity.digitalCandle = (AddtionDigitalCandleItem) this.digitalCandle.clone();
            entity.result = (CakeAccessoryResult) this.result.clone();
        } catch (Exception e) {

        }

        return entity;
    }

    /**
     * Has only a getter in this class, so tips is null on a freshly constructed instance.
     */
    private String tips;

    public String getTips() {
        return tips;
    }
}
