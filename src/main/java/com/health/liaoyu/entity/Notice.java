/*
 * Keeps unread dot flags and counts per category for the app, in paired int fields, one pair per
 * TYPE_ constant. Callers pass a type constant to showDot, getNoticeCount, setCount, clearNotice
 * or clearDot, and each method switches on it to reach that category's fields. An unknown type
 * matches no case, so the method returns false or 0, or changes nothing. The class also nests
 * small helpers: a square-size function, two callback interfaces, a background-music state holder
 * for an Agora RTC engine, an RxJava consumer adapter, and a RecyclerView adapter for gift rows.
 */
package com.health.liaoyu.entity;

public class Notice {
    /**
     * The TYPE_ constants 1 to 14 are the keys that every type-taking method below switches on. An
     * int outside them matches no case, so those methods return false or 0, or leave all fields
     * unchanged.
     */
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SQUARE = 2;
    public static final int TYPE_ORDER = 3;
    public static final int TYPE_COUPONS = 4;
    public static final int TYPE_TSY = 5;
    public static final int TYPE_STORE = 6;
    public static final int TYPE_BIRTH = 7;
    public static final int TYPE_SPECIAL = 8;
    public static final int TYPE_APP = 9;
    public static final int TYPE_FORUM = 10;
    public static final int TYPE_IM = 11;
    public static final int TYPE_CONSULTME = 12;//别人的
    public static final int TYPE_MYCONSULT = 13;
    public static final int TYPE_ANSWEERED = 14;

    /**
     * Fields come in pairs per category. The ...Dot field is treated as a flag by showDot, where
     * any nonzero value shows a dot, and the ...Count field is returned by getNoticeCount. All
     * start at 0, meaning nothing to show.
     */
    private int messageDot;
    private int messageCount;
    private int squareDot;
    private int squareCount;
    private int orderDot;
    private int orderCount;
    private int couponsDot;
    private int couponsCount;
    private int tsyDot;
    private int tsyCount;
    private int storeDot;
    private int storeCount;
    /**
     * birthDot and specialDot have no public setter. Only setCount, which derives them from the
     * count, and clearNotice or clearDot write them, and showDot has no case that reads them.
     */
    private int birthDot;
    private int birthCount;
    private int specialDot;
    private int specialCount;
    /**
     * appCount is the only field for TYPE_APP. showDot and getNoticeCount both read it, and
     * clearNotice zeroes it.
     */
    private int appCount;
    private int forumDot;
    private int forumCount;
    private int imDot;
    private int imCount;
    private int consultMeNumDot;
    private int consultMeNumCount;//别人

    private int myConsultNumDot;
    private int myConsultNumCount;

    private int answerNumDot;
    private int answerNumCount;

    public int getMessageDot() {
        return messageDot;
    }

    public void setMessageDot(int messageDot) {
        this.messageDot = messageDot;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getSquareDot() {
        return squareDot;
    }

    public void setSquareDot(int squareDot) {
        this.squareDot = squareDot;
    }

    public int getSquareCount() {
        return squareCount;
    }

    public void setSquareCount(int squareCount) {
        this.squareCount = squareCount;
    }

    public int getOrderDot() {
        return orderDot;
    }

    public void setOrderDot(int orderDot) {
        this.orderDot = orderDot;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCouponsDot() {
        return couponsDot;
    }

    public void setCouponsDot(int couponsDot) {
        this.couponsDot = couponsDot;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public int getTsyDot() {
        return tsyDot;
    }

    public void setTsyDot(int tsyDot) {
        this.tsyDot = tsyDot;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getTsyCount() {
        return tsyCount;
    }

    public void setTsyCount(int tsyCount) {
        this.tsyCount = tsyCount;
    }

    public int getStoreDot() {
        return storeDot;
    }

    public void setStoreDot(int storeDot) {
        this.storeDot = storeDot;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public int getForumDot() {
        return forumDot;
    }

    public void setForumDot(int forumDot) {
        this.forumDot = forumDot;
    }

    public int getForumCount() {
        return forumCount;
    }

    public void setForumCount(int forumCount) {
        this.forumCount = forumCount;
    }

    public int getImDot() {
        return imDot;
    }

    public void setImDot(int imDot) {
        this.imDot = imDot;
    }

    public int getImCount() {
        return imCount;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public int getConsultMeNumDot() {
        return consultMeNumDot;
    }

    public void setConsultMeNumDot(int consultMeNumDot) {
        this.consultMeNumDot = consultMeNumDot;
    }

    public int getConsultMeNumCount() {
        return consultMeNumCount;
    }

    public void setConsultMeNumCount(int consultMeNumCount) {
        this.consultMeNumCount = consultMeNumCount;
    }

    public int getMyConsultNumDot() {
        return myConsultNumDot;
    }

    public void setMyConsultNumDot(int myConsultNumDot) {
        this.myConsultNumDot = myConsultNumDot;
    }

    public int getMyConsultNumCount() {
        return myConsultNumCount;
    }

    public void setMyConsultNumCount(int myConsultNumCount) {
        this.myConsultNumCount = myConsultNumCount;
    }

    public int getAnswerNumDot() {
        return answerNumDot;
    }

    public void setAnswerNumDot(int answerNumDot) {
        this.answerNumDot = answerNumDot;
    }

    public int getAnswerNumCount() {
        return answerNumCount;
    }

    public void setAnswerNumCount(int answerNumCount) {
        this.answerNumCount = answerNumCount;
    }

    /**
     * Picks the dot field for the type and reports whether it is nonzero. For TYPE_APP it reads
     * appCount instead, so an app count of 5 turns the dot on. TYPE_BIRTH, TYPE_SPECIAL and
     * unknown types have no case, so count stays 0 and the result is false.
     */
    public boolean showDot(int type) {
        boolean dot = false;
        int count = 0;
        switch (type) {
            case TYPE_MESSAGE:
                count = messageDot;
                break;
            case TYPE_SQUARE:
                count = squareDot;
                break;
            case TYPE_ORDER:
                count = orderDot;
                break;
            case TYPE_COUPONS:
                count = couponsDot;
                break;
            case TYPE_TSY:
                count = tsyDot;
                break;
            case TYPE_STORE:
                count = storeDot;
                break;
            case TYPE_APP:
                count = appCount;
                break;
            case TYPE_FORUM:
                count = forumDot;
                break;
            case TYPE_IM:
                count = imDot;
                break;
            case TYPE_CONSULTME:
                count = consultMeNumDot;
                break;
            case TYPE_MYCONSULT:
                count = myConsultNumDot;
                break;
            case TYPE_ANSWEERED:
                count = answerNumDot;
                break;
        }
        // Any nonzero value turns the dot on, negative ones included. For example, messageDot = 2
        // or messageDot = -1 both return true.
        if (count != 0) {
            dot = true;
        }
        return dot;
    }

    /**
     * Returns the stored count for the type unchanged, with no range check. Every type constant
     * has a case here, including BIRTH and SPECIAL, which showDot lacks; an unknown type gives 0.
     */
    public int getNoticeCount(int type) {
        int count = 0;
        switch (type) {
            case TYPE_MESSAGE:
                count = messageCount;
                break;
            case TYPE_SQUARE:
                count = squareCount;
                break;
            case TYPE_ORDER:
                count = orderCount;
                break;
            case TYPE_COUPONS:
                count = couponsCount;
                break;
            case TYPE_BIRTH:
                count = birthCount;
                break;
            case TYPE_TSY:
                count = tsyCount;
                break;
            case TYPE_STORE:
                count = storeCount;
                break;
            case TYPE_SPECIAL:
                count = specialCount;
                break;
            case TYPE_APP:
                count = appCount;
                break;
            case TYPE_FORUM:
                count = forumCount;
                break;
            case TYPE_IM:
                count = imCount;
                break;
            case TYPE_CONSULTME:
                count = consultMeNumCount;
                break;
            case TYPE_MYCONSULT:
                count = myConsultNumCount;
                break;
            case TYPE_ANSWEERED:
                count = answerNumCount;
                break;
        }
        return count;
    }

    /**
     * Zeroes both the count and the dot of one category, so afterwards showDot is false and
     * getNoticeCount is 0 for that type. APP has only appCount to reset, and unknown types change
     * nothing.
     */
    public void clearNotice(int type) {
        switch (type) {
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
            case TYPE_BIRTH:
                birthCount = 0;
                birthDot = 0;
                break;
            case TYPE_TSY:
                tsyCount = 0;
                tsyDot = 0;
                break;
            case TYPE_STORE:
                storeCount = 0;
                storeDot = 0;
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
        }
    }


    /**
     * Overwrites only the count for the type and leaves its dot as it was, except for BIRTH and
     * SPECIAL, whose dot is recomputed from the new count. So after setCount(TYPE_MESSAGE, 0) a
     * previously set messageDot still makes showDot true; clearNotice resets both.
     */
    public void setCount(int type, int C) {
        switch (type) {
            case TYPE_MESSAGE:
                messageCount = C;
                break;
            case TYPE_SQUARE:
                squareCount = C;
                break;
            case TYPE_ORDER:
                orderCount = C;
                break;
            case TYPE_COUPONS:
                couponsCount = C;
                break;
            case TYPE_BIRTH:
                birthCount = C;
                // birthDot takes the lowest bit of the count: C = 3 gives 1, C = 4 gives 0, and C
                // = -1 gives 1.
                birthDot = (birthCount & 1);
                break;
            case TYPE_TSY:
                tsyCount = C;
                break;
            case TYPE_STORE:
                storeCount = C;
                break;
            case TYPE_SPECIAL:
                specialCount = C;
                // Same low-bit rule as birthDot: 5 gives 1 and 6 gives 0.
                specialDot = specialCount & 1;
                break;
            case TYPE_APP:
                appCount = C;
                break;
            case TYPE_FORUM:
                forumCount = C;
                break;
            case TYPE_IM:
                imCount = C;
                break;
            case TYPE_CONSULTME:
                consultMeNumCount = C;
                break;
            case TYPE_MYCONSULT:
                myConsultNumCount = C;
                break;
            case TYPE_ANSWEERED:
                answerNumCount = C;
                break;

        }
    }

    /**
     * Zeroes only the dot and keeps the count, for MESSAGE, ORDER, COUPONS, SPECIAL, FORUM, IM,
     * CONSULTME, MYCONSULT and ANSWEERED. SQUARE, TSY, STORE, BIRTH, APP and unknown types are
     * ignored, so their dots are reset only by clearNotice or their setters.
     */
    public void clearDot(int type) {
        switch (type) {
            case TYPE_MESSAGE:
                messageDot = 0;
                break;
            case TYPE_ORDER:
                orderDot = 0;
                break;
            case TYPE_COUPONS:
                couponsDot = 0;
                break;
            case TYPE_SPECIAL:
                specialDot = 0;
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
        }
    }

    /** Sizes of square views. */
    public static class MeasureUtils {
        /** The side of the largest square that fits a width and height. */
        public static int squareSize(int width, int height) {
            // For example, width 300 and height 200 give 200. A negative input is passed through
            // as the minimum unchanged.
            return Math.min(width, height);
        }
    }

    /** A callback without arguments; R is what it returns (Unit for the Kotlin callers). */
    public interface VoidCallback<R> {
        R invoke();
    }

    /** A callback that receives one result; R is what it returns (Unit for the Kotlin callers). */
    public interface ResultCallback2<T, R> {
        R invoke(T t);
    }

    /** The signed-in user's part of a "me" update answer (app.entity.response.ResponseMeUpdate). */
    public static class MeInfo implements java.io.Serializable {
    }

    /**
     * The host's background-music state on the live room's RTC engine (app LiveChannelHelper
     * getEngineStats): the room marks it playing or stopped from the engine's mixing callbacks;
     * refresh() resumes music the engine holds paused while it is marked playing, stop() ends it
     * when the live closes.
     */
    public static class RtcEffectManager {
        /**
         * One shared manager, tied to a single engine object. getInstance replaces it when a
         * different engine is passed, which drops the old manager's playing and stopped flags.
         */
        private static RtcEffectManager instance;
        private final io.agora.rtc.RtcEngine engine;
        /**
         * refresh acts only when playing is true and stopped is false. Because stopped starts
         * true, a fresh manager resumes nothing until both setStopped(false) and setPlaying(true)
         * have been called.
         */
        private boolean playing;
        private boolean stopped = true;

        private RtcEffectManager(io.agora.rtc.RtcEngine engine) {
            this.engine = engine;
        }

        /**
         * Synchronized on the class, so concurrent callers end up sharing one instance. Engines
         * are compared by reference, not equals. Passing null yields a manager whose engine calls
         * are all skipped while its flags still change.
         */
        public static synchronized RtcEffectManager getInstance(io.agora.rtc.RtcEngine engine) {
            if (instance == null || instance.engine != engine) {
                instance = new RtcEffectManager(engine);
            }
            return instance;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * Calls resumeAudioMixing only in the playing-and-not-stopped state. In any other state,
         * or without an engine, the call does nothing, so it can be called repeatedly.
         */
        public void refresh() {
            if (engine != null && playing && !stopped) {
                engine.resumeAudioMixing();
            }
        }

        /**
         * Stops mixing on the engine first, then returns the flags to their initial state. A later
         * refresh therefore does nothing until the flags are set again.
         */
        public void stop() {
            if (engine != null) {
                engine.stopAudioMixing();
            }
            playing = false;
            stopped = true;
        }

        /** Drops the state kept for this engine (the live room's engine is being destroyed). */
        public void release() {
            // Clears the shared reference only if it still points to this manager. Releasing a
            // manager that getInstance already replaced for another engine therefore leaves the
            // newer one in place.
            synchronized (RtcEffectManager.class) {
                if (instance == this) {
                    instance = null;
                }
            }
            // Resetting the flags means a caller still holding this object cannot resume mixing
            // through refresh.
            playing = false;
            stopped = true;
        }
    }

    /** Takes one result of a subscription: subscribed as the onNext consumer, it hands each item to onNext. */
    public abstract static class ResultObserver<T> implements io.reactivex.rxjava3.functions.Consumer<T> {
        public abstract void onNext(T t);

        @Override
        public void accept(T t) {
            onNext(t);
        }
    }

    /** Rows of a user's received gifts: the gift's picture, how many, and when. */
    public static class GiftAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<GiftAdapter.Holder> {
        private final android.content.Context context;
        /**
         * This list is never null: the constructor and setData both turn null into a new empty
         * list, so getItemCount, addData and binding need no null checks.
         */
        private java.util.List<com.health.liaoyu.app.entity.response.ChatGiftEntity.Gift> gifts;

        public GiftAdapter(android.content.Context context, java.util.List<com.health.liaoyu.app.entity.response.ChatGiftEntity.Gift> gifts) {
            this.context = context;
            this.gifts = gifts == null ? new java.util.ArrayList<>() : gifts;
        }

        /**
         * Stores the given list reference itself rather than a copy, then redraws every row.
         */
        public void setData(java.util.List<com.health.liaoyu.app.entity.response.ChatGiftEntity.Gift> gifts) {
            this.gifts = gifts == null ? new java.util.ArrayList<>() : gifts;
            notifyDataSetChanged();
        }

        /**
         * Appends into the list currently held, which is the caller's own list object, so that
         * list grows as well. A null batch is ignored and triggers no refresh.
         */
        public void addData(java.util.List<com.health.liaoyu.app.entity.response.ChatGiftEntity.Gift> more) {
            if (more != null) {
                gifts.addAll(more);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        public Holder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            android.widget.LinearLayout row = new android.widget.LinearLayout(context);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            // 12 dp converted to pixels. At density 3.0 this is 36 px, which makes the image below
            // 144 px square.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            android.widget.ImageView image = new android.widget.ImageView(context);
            // The image is 4 × pad on each side, which is 48 dp square at any density.
            row.addView(image, new android.widget.LinearLayout.LayoutParams(pad * 4, pad * 4));
            android.widget.TextView text = new android.widget.TextView(context);
            text.setPadding(pad, 0, 0, 0);
            row.addView(text);
            return new Holder(row, image, text);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // RecyclerView supplies a position in the range 0 to getItemCount() - 1, so get cannot
            // go out of range while the list is unchanged.
            com.health.liaoyu.app.entity.response.ChatGiftEntity.Gift gift = gifts.get(position);
            // Glide loads the gift picture into the row's image, tied to this adapter's context.
            com.bumptech.glide.Glide.with(context).load(gift.getImg()).into(holder.image);
            // The text is "×", the gift count, two spaces, then the creation time. A null time
            // becomes an empty string, so a count of 3 with no time shows "×3  ".
            holder.text.setText("×" + gift.getGift_count() + "  " + (gift.getCreated_at() == null ? "" : gift.getCreated_at()));
        }

        /**
         * Keeps the image and text views created in onCreateViewHolder, so binding needs no view
         * lookups.
         */
        static class Holder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
            final android.widget.ImageView image;
            final android.widget.TextView text;

            Holder(android.view.View view, android.widget.ImageView image, android.widget.TextView text) {
                super(view);
                this.image = image;
                this.text = text;
            }
        }
    }
}
