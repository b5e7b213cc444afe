/*
 * Presents a swipeable stack of recommended shop items, fetched page by page; a left swipe
 * dismisses an item and a right swipe likes and collects it. onCreate reads the source from the
 * launch link and calls setupCards, which attaches the adapter and listeners and starts the first
 * loadCards. Each successful page is appended to cards and moves cursor forward.
 * SwipeFlingAdapterView then drives the flow: removeFirstCard drops index 0, the swipe callbacks
 * report feedback, and onCardsRunningLow fetches more while no request is pending. A like made
 * while logged out goes through LoginActivity and is completed in onActivityResult.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CakeMainHotItem;
import com.health.liaoyu.entity.CakeMainHotResp;
import com.health.liaoyu.utils.AppUtil;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.SwipeFlingAdapterView;

import java.util.ArrayList;

public class GuessLovelyActivity extends BaseActivity implements SwipeFlingAdapterView.OnFlingListener, SwipeFlingAdapterView.OnItemClickListener {
    @BindView(R.id.swipe_view)
    SwipeFlingAdapterView swipeView;
    @BindView(R.id.iv_love_back)
    ImageView iv_back;
    @BindView(R.id.iv_love_share)
    ImageView iv_share;
    @BindView(R.id.iv_delate)
    ImageView iv_delate;
    @BindView(R.id.iv_love)
    ImageView iv_love;
    @BindView(R.id.ll_action)
    LinearLayout ll_action;

    /**
     * Read from the stored account in setupCards and reused for every later page request.
     */
    private int userId;
    private final int pageSize = 20;
    private final int startPage = 1;
    /**
     * Paging token: null for the first request, then replaced by each non-empty page's subtitle.
     * It is also sent with every feedback report.
     */
    private String cursor;

    /**
     * Guards paging: true means no fetch is in flight. It is cleared when a fetch starts and set
     * again when a fetch succeeds or fails.
     */
    private boolean loading = true;

    private CardAdapter cardAdapter;
    /**
     * Backing list for CardAdapter; removeFirstCard deletes index 0 when the swipe view reports
     * that the first card is gone.
     */
    private ArrayList<CakeMainHotItem> cards = new ArrayList<>();
    /**
     * Item right-swiped while logged out, held until login returns on request code 2, and cleared
     * once handled.
     */
    private CakeMainHotItem pendingLikeItem;
    /**
     * Passed to the list API, and used as the detail page's r extra when an item has no brand; a
     * data Uri's r parameter replaces it.
     */
    private String source = "guesslike";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_love);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Uri scheme = intent.getData();
        if (scheme != null) {
            try {
                source = scheme.getQueryParameter("r");
            } catch (Exception e) {
            }
        }
        setupCards();

    }


    public void setupCards() {
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);
        cardAdapter = new CardAdapter();
        swipeView.setAdapter(cardAdapter);
        userId = PrefUtils.getAccount(this).getUserId();
        // Cleared before the first fetch so that onCardsRunningLow can't start a second request
        // until this response arrives.
        loading = false;
        loadCards(userId, cursor);


    }

    public void loadCards(int userId, String cursor) {
        // Requests pageSize items after cursor. Both the error and success callbacks set loading
        // back to true, so a failed page can be requested again the next time cards run low.
        BirthdayApi.getGuessLikeList(userId, pageSize, source, cursor, new ApiCallback<CakeMainHotResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {
                loading = true;
                // On error the action buttons are hidden; cards already in the stack stay.
                ll_action.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(int code, CakeMainHotResp resp) {
                loading = true;
                if (isFinishing()) {
                    return;
                }
                // A missing or empty page hides the buttons and leaves cursor unchanged.
                if (resp == null || resp.getItems() == null || resp.getItems().size() == 0) {
                    ll_action.setVisibility(View.GONE);
                    return;
                }
                // The response's subtitle field carries the cursor for the next page.
                GuessLovelyActivity.this.cursor = resp.getSubtitle();

                if (cardAdapter != null) {
                    cardAdapter.addCards(resp.getItems());
                    ll_action.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.iv_love_share)
    public void doShare() {
    }

    @OnClick(R.id.iv_love_back)
    public void goBack() {
        finishPage();
    }

    @OnClick(R.id.iv_delate)
    public void delateShop() {
        try {
            // A null top card listener is treated as an empty stack; any exception here is
            // answered with the loading toast instead.
            if (swipeView.getTopCardListener() != null) {
                swipeView.getTopCardListener().swipeLeft();
            } else {
                showToast("没有更多商品啦～");
            }
        } catch (Exception e) {
            showToast("正在加载哦～");
        }

    }

    @OnClick(R.id.iv_love)
    public void loveShop() {
        try {
            if (swipeView.getTopCardListener() != null) {
                // Logged-out users are sent to login on request code 1; the swipe itself is
                // replayed in onActivityResult after a successful login.
                if (!MyApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(AppUtil.enterAnim(getApplicationContext()), AppUtil.exitAnim(getApplicationContext()));
                    return;
                }
                swipeView.getTopCardListener().swipeRight();

            } else {

                showToast("没有更多商品啦～");


            }
        } catch (Exception e) {
            showToast("正在加载哦～");

        }

    }

    public void openDetail(CakeMainHotItem cakeMainHotItem) {
        trackEvent("detail");
        Intent intent = new Intent();
        intent.setClass(this, NewShopItemDetailActivity.class);
        intent.putExtra("itemId", cakeMainHotItem.getItemId());
        intent.putExtra("unitId", cakeMainHotItem.getLabel());
        // The detail page gets the item's brand as its r value when the brand is non-empty,
        // otherwise this screen's source; unitId carries the item's label.
        intent.putExtra("r", StringUtils.isEmpty(cakeMainHotItem.getBrand()) ? source : cakeMainHotItem.getBrand());
        startActivity(intent);
    }

    public void trackEvent(String eventName) {
        AppUtil.onEvent(this, "recommend", eventName);
    }

    @Override
    public void onItemClick(MotionEvent e, View cardView, Object data) {
        // Clicks on card views without a Holder tag are ignored.
        if (!(cardView.getTag() instanceof Holder)) {
            return;
        }

        // Raw screen coordinates are compared against llCard's on-screen rectangle, so only taps
        // inside the card body open details; taps elsewhere on the card view do nothing.
        Rect r = new Rect();
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        ((Holder) cardView.getTag()).llCard.getGlobalVisibleRect(r);
        if (r.contains(x, y)) {
            openDetail((CakeMainHotItem) data);
        }
    }

    @Override
    public void removeFirstCard() {
        if (cardAdapter != null) {
            cardAdapter.removeCard(0);
        }
    }

    @Override
    public void onSwipeLeft(Object dataObject) {
        // Buttons are reset first because onScroll leaves them highlighted during the drag.
        resetCardButtons();
        reportFeedback((CakeMainHotItem) dataObject, false);
        trackEvent("slide_left");
    }

    @Override
    public void onSwipeRight(Object dataObject) {
        resetCardButtons();
        // A right swipe while logged out has already removed the card, so it is kept and
        // collected through onActivityResult once login succeeds.
        if (!MyApplication.getInstance().isLoggedIn()) {
            pendingLikeItem = (CakeMainHotItem) dataObject;
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(intent, 2);
            overridePendingTransition(AppUtil.enterAnim(getApplicationContext()), AppUtil.exitAnim(getApplicationContext()));
            return;
        }
        CakeMainHotItem item = (CakeMainHotItem) dataObject;
        reportFeedback(item, true);
        collectItem(item);
        trackEvent("slide_right");
    }

    @Override
    public void onCardsRunningLow(int itemsInAdapter) {
        // More cards are fetched only when no fetch is pending and fewer than three remain in
        // cards; the itemsInAdapter argument is not consulted. Example: with two cards left and
        // loading true, loading becomes false and the next page after cursor is requested.
        if (loading && cards.size() < 3) {
            loading = false;
            loadCards(userId, cursor);
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent, float direction) {
        // A direction of 0 restores both buttons; a negative direction highlights the delete
        // button and a positive one the love button.
        if (direction == 0) {
            resetCardButtons();
        } else if (direction < 0) {
            iv_delate.setImageResource(R.drawable.btn_delate_color_small);
            iv_delate.setAlpha(scrollProgressPercent);
            // Scale grows linearly with progress. At 0.5 the highlighted button is drawn at 1.15
            // times its size with alpha 0.5, and the other button fades to alpha 0.5.
            iv_delate.setScaleX(1F + 0.3F * scrollProgressPercent);
            iv_delate.setScaleY(1F + 0.3F * scrollProgressPercent);
            iv_love.setAlpha(1 - scrollProgressPercent);
        } else if (direction > 0) {
            iv_love.setImageResource(R.drawable.btn_like_color_small);
            iv_love.setAlpha(scrollProgressPercent);
            iv_love.setScaleX(1F + 0.3F * scrollProgressPercent);
            iv_love.setScaleY(1F + 0.3F * scrollProgressPercent);
            iv_delate.setAlpha(1 - scrollProgressPercent);
        }

    }

    public void collectItem(CakeMainHotItem topCard) {
        BirthdayApi.setCollected(topCard.getItemId() + "", true, new ApiCallback<BaseResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                showToast("收藏成功");
            }
        });
    }

    public void reportFeedback(CakeMainHotItem topCard, boolean isLike) {
        if (topCard == null) return;
        // Feedback type 2 marks a like and 1 a dismissal. A null item sends nothing, and the
        // response is ignored.
        int type = isLike ? 2 : 1;
        BirthdayApi.sendGuessFeedback(topCard.getItemId(), cursor, type, new ApiCallback<BaseResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
            }
        });

    }

    /**
     * Puts both buttons back to full opacity, normal scale and their white icons, undoing what
     * onScroll changed.
     */
    public void resetCardButtons() {
        iv_delate.setAlpha(1F);
        iv_delate.setScaleX(1F);
        iv_delate.setScaleY(1F);

        iv_delate.setImageResource(R.drawable.btn_delate_white_small);

        iv_love.setAlpha(1F);
        iv_love.setScaleX(1F);
        iv_love.setScaleY(1F);
        iv_love.setImageResource(R.drawable.btn_like_white_small);


    }

    public void finishPage() {
        finish();
    }

    /**
     * Adapts the activity's cards list to the swipe view. It holds no list of its own, so
     * removeFirstCard and loadCards change what it shows through cards.
     */
    private class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            // An empty list yields null; otherwise the position is read straight from cards.
            if (cards == null || cards.size() == 0) {
                return null;
            }
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift as cards are removed from the front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            Holder holder;
            // A recycled view already keeps its Holder in the tag; a new one is inflated and
            // tagged, and onItemClick relies on that tag to find llCard.
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.card_shop_like, parent, false);
                // configure view holder
                holder = new Holder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }
            CakeMainHotItem item = cards.get(position);
            // The item's subtitle is passed to Glide as the image source, with a default image
            // shown until it loads.
            Glide.with(GuessLovelyActivity.this).load(item.getSubtitle()).placeholder(R.drawable.default_img).into(holder.ivShop);
            holder.tvName.setText(item.getTitle());
            holder.tvDesc.setText(item.getName());
            holder.tvPrice.setText("￥" + item.getPrice());
            return rowView;
        }

        public void addCards(ArrayList<CakeMainHotItem> newCards) {
            cards.addAll(newCards);

            notifyDataSetChanged();
        }

        public void removeCard(int position) {
            if (position > -1 && position < cards.size()) {
                cards.remove(position);
                notifyDataSetChanged();
            }


        }

    }

    /**
     * Card view holder; ButterKnife fills its fields from the card layout when it is constructed,
     * and getView stores it in the view's tag.
     */
    static class Holder {
        @BindView(R.id.iv_shop_icon)
        ImageView ivShop;
        @BindView(R.id.tv_shop_name)
        TextView tvName;
        @BindView(R.id.tv_shop_price)
        TextView tvPrice;
        @BindView(R.id.tv_shop_desc)
        TextView tvDesc;
        @BindView(R.id.ll_shop_card)
        LinearLayout llCard;

        Holder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the love button while logged out; the right swipe is replayed
        // on the top card and then goes through onSwipeRight.
        if (resultCode == RESULT_OK && requestCode == 1 && swipeView.getTopCardListener() != null) {
            swipeView.getTopCardListener().swipeRight();
        }
        // Request code 2 completes the like stored by onSwipeRight, and pendingLikeItem is cleared
        // before the requests are sent. A login that doesn't return RESULT_OK leaves the item set
        // until the next logged-out right swipe replaces it.
        if (resultCode == RESULT_OK && requestCode == 2 && pendingLikeItem != null) {
            CakeMainHotItem item = pendingLikeItem;
            pendingLikeItem = null;
            reportFeedback(item, true);
            collectItem(item);
            trackEvent("slide_right");
        }
    }
}
