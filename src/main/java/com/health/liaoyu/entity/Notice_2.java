/*
 * Keeps an unread count and a red-dot flag for each notice category, addressed by the TYPE_
 * constants 1 to 14, for badges in message screens. setCount, getNoticeCount and showDot switch on
 * the literal numbers, which match those constants. clearNotice zeroes a category's count and dot;
 * clearDot zeroes only the dot. Categories 7 and 8 get their dots from the low bit of the count in
 * setCount, and the other dots change only through their own setters. The app category has no dot
 * field, so showDot and clearNotice use appCount for it.
 */
package com.health.liaoyu.entity;

/**
 * 消息实体
 */
public class Notice_2 {
    public static final int TYPE_MESSAGE = 1;               // 消息
    public static final int TYPE_SQUARE = 2;                // 广场消息
    public static final int TYPE_ORDER = 3;                 // 订单信息
    public static final int TYPE_COUPONS = 4;               // 优惠券
    public static final int TYPE_TSY = 5;
    public static final int TYPE_STORE = 6;                 // 店铺
    public static final int TYPE_BIRTH = 7;                 // 生日
    public static final int TYPE_SPECIAL = 8;               // 专题
    public static final int TYPE_APP = 9;                   // APP信息
    public static final int TYPE_FORUM = 10;                // 论坛消息
    public static final int TYPE_IM = 11;                   // IM
    public static final int TYPE_CONSULTME = 12;            // 会诊给我的
    public static final int TYPE_MYCONSULT = 13;            // 我的会诊
    public static final int TYPE_ANSWEERED = 14;            // 已回答

    /**
     * Counts hold unread numbers per category; they change only through setCount, the field
     * setters and clearNotice.
     */
    private int messageCount;
    private int squareCount;
    private int orderCount;
    private int couponsCount;
    private int tsyCount;
    private int storeCount;
    private int birthCount;
    private int specialCount;
    private int appCount;
    private int forumCount;
    private int imCount;
    private int consultMeNumCount;
    private int myConsultNumCount;
    private int answerNumCount;
    /**
     * Dot fields are flags where any nonzero value means show a dot; there is none for the app
     * category.
     */
    private int messageDot;
    private int squareDot;
    private int orderDot;
    private int couponsDot;
    private int tsyDot;
    private int storeDot;
    private int birthDot;
    private int specialDot;
    private int forumDot;
    private int imDot;
    private int consultMeNumDot;
    private int myConsultNumDot;
    private int answerNumDot;

    /**
     * Zeroes the dot for message, order, coupons, special, forum, im, consultMe, myConsult and
     * answered. The square, tsy, store, birth and app cases are empty, unknown types do nothing,
     * and counts are never touched, so getNoticeCount still reports them.
     */
    public void clearDot(int noticeType) {
        switch (noticeType) {
            case TYPE_MESSAGE:
                messageDot = 0;
                break;
            case TYPE_SQUARE:
                break;
            case TYPE_ORDER:
                orderDot = 0;
                break;
            case TYPE_COUPONS:
                couponsDot = 0;
                break;
            case TYPE_TSY:
                break;
            case TYPE_STORE:
                break;
            case TYPE_BIRTH:
                break;
            case TYPE_SPECIAL:
                specialDot = 0;
                break;
            case TYPE_APP:
                break;
            case TYPE_FORUM:
                forumDot = 0;
                break;
            case TYPE_IM:
                imDot = 0;
                break;
            case TYPE_CONSULTME:
                consultMeNumDot = 0;

                break;
            case TYPE_MYCONSULT:
                myConsultNumDot = 0;
                break;
            case TYPE_ANSWEERED:
                answerNumDot = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes count and dot together; e.g. clearNotice(TYPE_IM) sets imCount and imDot to 0. For
     * app only appCount is zeroed, and that also makes showDot(9) false. Unknown types do nothing.
     */
    public void clearNotice(int noticeType) {
        switch (noticeType) {
            case TYPE_MESSAGE:
                messageCount = 0;
                messageDot = 0;
                break;
            case TYPE_SQUARE:
                squareCount = 0;
                squareDot = 0;
                break;
            case TYPE_ORDER:
                orderCount = 0;
                orderDot = 0;
                break;
            case TYPE_COUPONS:
                couponsCount = 0;
                couponsDot = 0;
                break;
            case TYPE_TSY:
                tsyCount = 0;
                tsyDot = 0;
                break;
            case TYPE_STORE:
                storeCount = 0;
                storeDot = 0;
                break;
            case TYPE_BIRTH:
                birthCount = 0;
                birthDot = 0;
                break;
            case TYPE_SPECIAL:
                specialCount = 0;
                specialDot = 0;
                break;
            case TYPE_APP:
                appCount = 0;
                break;
            case TYPE_FORUM:
                forumCount = 0;
                forumDot = 0;
                break;
            case TYPE_IM:
                imCount = 0;
                imDot = 0;
                break;
            case TYPE_CONSULTME:
                consultMeNumCount = 0;
                consultMeNumDot = 0;

                break;
            case TYPE_MYCONSULT:
                myConsultNumCount = 0;
                myConsultNumDot = 0;
                break;
            case TYPE_ANSWEERED:
                answerNumDot = 0;
                answerNumCount = 0;
                break;
            default:
                break;
        }
    }

    public int getAnswerNumCount() {
        return answerNumCount;
    }

    public int getAnswerNumDot() {
        return answerNumDot;
    }

    public int getAppCount() {
        return appCount;
    }

    public int getConsultMeNumCount() {
        return consultMeNumCount;
    }

    public int getConsultMeNumDot() {
        return consultMeNumDot;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public int getCouponsDot() {
        return couponsDot;
    }

    public int getForumCount() {
        return forumCount;
    }

    public int getForumDot() {
        return forumDot;
    }

    public int getImCount() {
        return imCount;
    }

    public int getImDot() {
        return imDot;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getMessageDot() {
        return messageDot;
    }

    public int getMyConsultNumCount() {
        return myConsultNumCount;
    }

    public int getMyConsultNumDot() {
        return myConsultNumDot;
    }

    /**
     * The literal cases 1 to 14 equal the TYPE_ constants; e.g. getNoticeCount(TYPE_FORUM) returns
     * forumCount. Any other type returns 0.
     */
    public int getNoticeCount(int noticeType) {
        int ndot = 0;
        switch (noticeType) {
            case 1:
                ndot = messageCount;
                break;
            case 2:
                ndot = squareCount;
                break;
            case 3:
                ndot = orderCount;
                break;
            case 4:
                ndot = couponsCount;
                break;
            case 5:
                ndot = tsyCount;
                break;
            case 6:
                ndot = storeCount;
                break;
            case 7:
                ndot = birthCount;
                break;
            case 8:
                ndot = specialCount;
                break;
            case 9:
                ndot = appCount;
                break;
            case 10:
                ndot = forumCount;
                break;
            case 11:
                ndot = imCount;
                break;
            case 12:
                ndot = consultMeNumCount;
                break;
            case 13:
                ndot = myConsultNumCount;
                break;
            case 14:
                ndot = answerNumCount;
                break;
        }
        return ndot;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getOrderDot() {
        return orderDot;
    }

    public int getSquareCount() {
        return squareCount;
    }

    public int getSquareDot() {
        return squareDot;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public int getStoreDot() {
        return storeDot;
    }

    public int getTsyCount() {
        return tsyCount;
    }

    public int getTsyDot() {
        return tsyDot;
    }

    /**
     * These field setters change only the named field, so setting a count leaves its dot alone,
     * unlike setCount for birth and special.
     */
    public void setAnswerNumCount(int answerNumCount) {
        this.answerNumCount = answerNumCount;
    }

    public void setAnswerNumDot(int answerNumDot) {
        this.answerNumDot = answerNumDot;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public void setConsultMeNumCount(int consultMeNumCount) {
        this.consultMeNumCount = consultMeNumCount;
    }

    public void setConsultMeNumDot(int consultMeNumDot) {
        this.consultMeNumDot = consultMeNumDot;
    }

    /**
     * Stores the count for one category; unknown types are ignored. Only birth and special also
     * set their dot here, and other dots stay as they were.
     */
    public void setCount(int type, int count) {
        switch (type) {
            case 1:
                messageCount = count;
                break;
            case 2:
                squareCount = count;
                break;
            case 3:
                orderCount = count;
                break;
            case 4:
                couponsCount = count;
                break;
            case 5:
                tsyCount = count;
                break;
            case 6:
                storeCount = count;
                break;
            case 7:
                birthCount = count;
                // count & 1 keeps the lowest bit: 3 gives dot 1, 4 gives 0, so an even count,
                // including 0, clears the dot; a negative odd count such as -1 also gives 1.
                birthDot = count & 1;
                break;
            case 8:
                specialCount = count;
                specialDot = count & 1;
                break;
            case 9:
                appCount = count;
                break;
            case 10:
                forumCount = count;
                break;
            case 11:
                imCount = count;
                break;
            case 12:
                consultMeNumCount = count;
                break;
            case 13:
                myConsultNumCount = count;
                break;
            case 14:
                answerNumCount = count;
                break;
        }
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public void setCouponsDot(int couponsDot) {
        this.couponsDot = couponsDot;
    }

    public void setForumCount(int forumCount) {
        this.forumCount = forumCount;
    }

    public void setForumDot(int forumDot) {
        this.forumDot = forumDot;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public void setImDot(int imDot) {
        this.imDot = imDot;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageDot(int messageDot) {
        this.messageDot = messageDot;
    }

    public void setMyConsultNumCount(int myConsultNumCount) {
        this.myConsultNumCount = myConsultNumCount;
    }

    public void setMyConsultNumDot(int myConsultNumDot) {
        this.myConsultNumDot = myConsultNumDot;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderDot(int orderDot) {
        this.orderDot = orderDot;
    }

    public void setSquareCount(int squareCount) {
        this.squareCount = squareCount;
    }

    public void setSquareDot(int squareDot) {
        this.squareDot = squareDot;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public void setStoreDot(int storeDot) {
        this.storeDot = storeDot;
    }

    public void setTsyCount(int tsyCount) {
        this.tsyCount = tsyCount;
    }

    public void setTsyDot(int tsyDot) {
        this.tsyDot = tsyDot;
    }

    /**
     * Types with no case here leave noticeDot at 0 and return false.
     */
    public boolean showDot(int moduleId) {
        int noticeDot = 0;
        switch (moduleId) {
            case 1:
                noticeDot = messageDot;
                break;
            case 2:
                noticeDot = squareDot;
                break;
            case 3:
                noticeDot = orderDot;
                break;
            case 4:
                noticeDot = couponsDot;
                break;
            case 5:
                noticeDot = tsyDot;
                break;
            case 6:
                noticeDot = storeDot;
                break;
            case 9:
                // The app category reads its count in place of a dot, so any nonzero appCount,
                // e.g. 2, shows the dot.
                noticeDot = appCount;
                break;
            case 10:
                noticeDot = forumDot;
                break;
            case 11:
                noticeDot = imDot;
                break;
            case 12:
                noticeDot = consultMeNumDot;
                break;
            case 13:
                noticeDot = myConsultNumDot;
                break;
            case 14:
                noticeDot = answerNumDot;
                break;
        }
        // Any nonzero value, negative included, shows the dot.
        if (0 != noticeDot) {
            return true;
        }
        return false;
    }

}
