/*
 * Binds the discover feed, where each ListItem's view type picks one of eight layouts: a banner
 * carousel, live rooms, a five-column grid of category links, recommended people with optional
 * voice clips, a live footer and notices with a collapsible nested list. convertItem switches on
 * the view type, and most taps go to CommonUtils.openLink with the host activity. Voice clips from
 * all recommend rows share one lazily created MediaPlayer, with currentVoice and animationDrawable
 * tracking the loaded clip and the animating icon; releasePlayer frees the player. Two inner
 * adapters bind the category grid and the nested notices, and tapping a nested notice reports its
 * id through LiaoyuApi before opening its link.
 */
package com.health.liaoyu.app.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.response.BannerItem;
import com.health.liaoyu.app.entity.response.DiscoverTypeItem;
import com.health.liaoyu.app.entity.response.ListItem;
import com.health.liaoyu.app.entity.response.Notice;
import com.health.liaoyu.app.entity.response.Voice;
import com.health.liaoyu.utils.CommonUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.IOException;
import java.util.List;

public class DiscoverListAdapter extends BaseMultiItemQuickAdapter {
    /**
     * One flag shared by every notice row and flipped only by the iv_more tap. Binding never sets
     * the list's visibility from it, so it assumes the list starts visible and the first tap hides
     * it.
     */
    boolean noticeExpanded = true;
    /**
     * Adapter position of the category-grid row bound most recently; stays -1 until such a row is
     * bound.
     */
    int typeListPosition = -1;
    private FragmentActivity activity;
    /**
     * Created on the first togglePlay and then reused for every recommend row's clip;
     * releasePlayer releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The Voice whose URL was last given to the player. togglePlay compares by reference, so only
     * this same object can resume from a saved position without reloading.
     */
    private Voice currentVoice;
    /**
     * Animation of the icon in the row that started playback last; the completion, error and pause
     * paths stop it and rewind it to frame 0.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (ListItem) item);
    }

    public DiscoverListAdapter(List<ListItem> data, FragmentActivity activity) {
        super(data);
        this.activity = activity;
        // Each int is a view type the item reports, mapped to the layout inflated for it;
        // convertItem switches on the same numbers. Types 4 and 7 have no case there, so their
        // layouts show exactly as inflated.
        addItemType(0, R.layout.app_item_fragment_discover_banner);
        addItemType(1, R.layout.app_item_fragment_discover_live);
        addItemType(2, R.layout.app_item_fragment_discover_chat_filter_list);
        addItemType(3, R.layout.app_item_fragment_discover_recommend);
        addItemType(4, R.layout.app_item_fragment_discover_live_header);
        addItemType(5, R.layout.app_item_fragment_discover_live_footer);

        addItemType(6, R.layout.app_item_fragment_discover_notice);
        addItemType(7, R.layout.app_item_fragment_discover_notice_list);
    }

    /**
     * Fills a recycled row from the item's sub-object for its view type; each case reads only that
     * one field (banner list, live, type list, recommend or notice).
     */
    protected void convertItem(BaseViewHolder helper, ListItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                // A new BannerImageAdapter is built over the item's banner list on every bind. The
                // lifecycle observer ties the carousel to the activity's lifecycle.
                Banner banner = helper.getView(R.id.fragment_discover_banner);
                banner.setAdapter(new BannerImageAdapter(item.getBannerList()) {
                    @Override
                    public void onBindView(Object holder, Object data, int position, int size) {
                        bindImage((BannerImageHolder) holder, (BannerItem) data, position, size);
                    }

                    // Loads each banner image with corners rounded by 30 pixels and makes a tap
                    // open that banner's own URL.
                    public void bindImage(BannerImageHolder holder, BannerItem data, int position, int size) {
                        //图片加载自己实现
                        Glide.with(holder.itemView)
                                .load(data.getImageUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openLink(activity, data.getUrl());
                            }
                        });
                    }
                })
                        .addBannerLifecycleObserver(activity)
                        .setIndicator(new CircleIndicator(getContext()));
                break;

            case 1:
                // liveType 1 picks the video icons and any other type the chat icons. Within each
                // pair, liveStatus 0 picks the "un" drawable and any other status the active one;
                // for example, type 2 with status 1 shows ly_main_chatting.
                if (item.getLive().getLiveType() == 1) {

                    helper.setImageDrawable(R.id.live_icon, item.getLive().getLiveStatus() == 0
                            ? this.activity.getResources().getDrawable(R.drawable.ly_main_unvideoing)
                            : this.activity.getResources().getDrawable(R.drawable.ly_main_videoing));
                } else {

                    helper.setImageDrawable(R.id.live_icon, item.getLive().getLiveStatus() == 0
                            ? this.activity.getResources().getDrawable(R.drawable.ly_main_unchatting)
                            : this.activity.getResources().getDrawable(R.drawable.ly_main_chatting));

                }
                // Only the first tag is shown, so the tag list must hold at least one entry.
                helper.setText(R.id.live_tab, item.getLive().getTags().get(0));


                ImageView imageView2 = helper.getView(R.id.iv_avatar);
                Glide.with(getContext()).load(item.getLive().getAvatar()).into(imageView2);
                helper.setText(R.id.live_name, "" + item.getLive().getName());
                helper.setText(R.id.live_introduction, "" + item.getLive().getAnchor().getIntroduction());
                // %d formats the hot count as a decimal integer; a count of 1520 gives "热度 1520".
                helper.setText(R.id.live_hot, "" + String.format("热度 %d", item.getLive().getHot()));
                helper.getView(R.id.layout_ping).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openLink(activity, item.getLive().getUrl());
                    }
                });

                break;
            case 2:
                // Recorded before the grid is built, so the field always tracks the last grid row
                // bound.
                typeListPosition = helper.getAdapterPosition();
                DiscoverTypeAdapter discoverTypeAdapter = new DiscoverTypeAdapter(R.layout.app_item_fragment_discover_type, item.getTypeList(), this.activity);
                RecyclerView chat_filter_list = (RecyclerView) helper.getView(R.id.RecyclerView);
                // Five columns that fill row by row; twelve types, for example, lay out as rows of
                // 5, 5 and 2.
                GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
                manager.setOrientation(RecyclerView.VERTICAL);
                chat_filter_list.setLayoutManager(manager);
                chat_filter_list.setAdapter(discoverTypeAdapter);
                break;
            case 3:
                ImageView recommend_icon = helper.getView(R.id.iv_header);
                Glide.with(getContext()).load(item.getRecommend().getAvatar()).into(recommend_icon);

                helper.setText(R.id.recommend_name, item.getRecommend().getName() + "");
                // A null title clears the view, so a recycled row does not keep the previous
                // person's title.
                if (item.getRecommend().getTitle() != null) {
                    helper.setText(R.id.recommend_title, item.getRecommend().getTitle() == null ? "" : item.getRecommend().getTitle() + "");
                } else {
                    helper.setText(R.id.recommend_title, "");
                }
                helper.setText(R.id.recommend_introduction, item.getRecommend().getIntroduction() + "");
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openLink(activity, item.getRecommend().getUrl());
                    }
                });
                // The button is shown first and hidden again if anything in this block throws. A
                // recommend with no button object fails at getText and ends up with the button
                // hidden.
                try {
                    helper.setVisible(R.id.recommend_button, true);
                    helper.setText(R.id.recommend_button, item.getRecommend().getButton().getText());
                    helper.getView(R.id.recommend_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.openLink(activity, item.getRecommend().getButton().getUrl());
                        }
                    });
                } catch (Exception e) {
                    helper.setVisible(R.id.recommend_button, false);
                }

                // The voice row appears only when the recommend carries a voice. The duration is
                // shown as the raw value with no unit or formatting added.
                if (item.getRecommend().getVoice() != null) {

                    View layout_call = helper.getView(R.id.ll_call);
                    helper.setVisible(R.id.ll_call, true);
                    helper.setText(R.id.tv_call_mill, item.getRecommend().getVoice().getDuration() + "");

                    ImageView iv_call = helper.getView(R.id.iv_call);
                    layout_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's own icon is passed so that togglePlay animates the row
                            // that was tapped.
                            togglePlay(item.getRecommend().getVoice(), iv_call);
                        }
                    });
                } else {
                    helper.setVisible(R.id.ll_call, false);
                }
                break;
            case 5:
                // The footer ignores its item and always opens HomepageActivity.
                helper.getView(R.id.item_live_footer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(getContext(), HomepageActivity.class));
                    }
                });
                break;
            case 6:
                // The header shows the item's notice, and a tap on the header opens that notice's
                // first link, so the notice needs at least one link.
                Notice data = item.getNotice();
                RecyclerView noticeList = (RecyclerView) helper.getView(R.id.RecyclerView_notice_list);
                helper.setText(R.id.tv_notice, "" + data.getContent());
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openLink(activity, item.getNotice().getLinks().get(0).getUrl());
                    }
                });

                // Toggles the nested list on each tap and keeps the shared flag in step with what
                // it just did.
                helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noticeExpanded) {
                            noticeExpanded = false;
                            noticeList.setVisibility(View.GONE);
                        } else {
                            noticeExpanded = true;
                            noticeList.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // With exactly one notice no nested adapter is set. Otherwise the nested list
                // starts at index 1: four notices put indexes 1 to 3 into the nested list.
                if (!(item.getNoticeList().size() == 1)) {
                    // This is a view over the item's own list, so removals in the nested list
                    // persist while rebinds keep every notice.
                    NoticeAdapter noticeAdapter = new NoticeAdapter(R.layout.app_item_fragment_discover_notice, item.getNoticeList().subList(1, item.getNoticeList().size()), this.activity);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    noticeList.setLayoutManager(linearLayoutManager);
                    noticeList.setAdapter(noticeAdapter);
                }
                break;
        }
    }

    /**
     * Pauses and releases the shared player and stops the current icon animation; does nothing if
     * no clip was ever played.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Tapping while playing pauses and saves the position on the playing Voice; tapping again resumes
     * from there, or loads the URL when another clip is loaded or no position is saved.
     */
    private void togglePlay(Voice data, ImageView imageView) {
        if (data == null) {

            Toast.makeText(activity, "当前语音为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listeners are attached once, when the player is created. Completion and error both
        // rewind the animation to frame 0 so the icon looks idle again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The toast shows the raw what and extra codes. Returning false means the
                    // platform also calls the completion listener after this.
                    Toast.makeText(activity, "what:" + what + "|extra:" + extra, Toast.LENGTH_SHORT).show();
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    return false;
                }
            });
        }

        try {
            // While anything is playing, a tap on any voice row only pauses, and data is not
            // looked at. The position is saved on currentVoice, so a second tap is needed to start
            // a different clip.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // The position is kept on the playing Voice object, so each clip resumes from its
                // own point.
                currentVoice.setPlayPosition(mediaPlayer.getCurrentPosition());
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            } else {
                // Resumes without reloading only when the same Voice object is tapped and it has a
                // positive saved position. For example, pausing at 4200 ms and tapping again seeks
                // to 4200 and starts.
                if (data == currentVoice && data.getPlayPosition() > 0) {
                    mediaPlayer.seekTo(data.getPlayPosition());
                    mediaPlayer.start();
                } else {
                    // reset returns the player to the idle state, which setDataSource requires.
                    // currentVoice is assigned before the URL check, so an empty URL still becomes
                    // the current clip.
                    mediaPlayer.reset();
                    currentVoice = data;
                    if (TextUtils.isEmpty(data.getAudioUrl())) {
                        Toast.makeText(activity, "音频错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mediaPlayer.setDataSource(data.getAudioUrl());
                    // prepareAsync returns at once, and playback begins in the prepared callback
                    // below.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // A clip reloaded after another one played still resumes from its own
                            // saved point. For example, if A is paused at 3000 ms and B then plays
                            // and pauses, tapping A reloads it and seeks to 3000.
                            if (data.getPlayPosition() > 0) {
                                mp.seekTo(data.getPlayPosition());
                            }
                            mp.start();
                        }
                    });
                }
                // The icon starts animating at once, before the player is prepared.
                imageView.setImageResource(R.drawable.anim_chat_play_audio);
                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
            }
        } catch (IOException e) {
            // setDataSource can throw IOException; the animation is only rewound when one exists.
            e.printStackTrace();
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }


    /**
     * Binds the notices after the first in the same layout as the header notice. A tapped notice
     * is reported, opened and then removed from this adapter's data.
     */
    class NoticeAdapter extends BaseQuickAdapter {
        FragmentActivity activity;

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (Notice) item);
        }

        public NoticeAdapter(int layoutResId, List<Notice> data, FragmentActivity activity) {
            super(layoutResId, data);
            this.activity = activity;
        }

        protected void convertItem(BaseViewHolder helper, Notice item) {
            helper.setText(R.id.tv_notice, "" + item.getContent());
            // The reused layout has the expand arrow, which is hidden for nested rows.
            helper.setVisible(R.id.iv_more, false);

            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The notice id goes to the server first; then the first link opens, which
                    // requires at least one link. The notice is removed from this adapter's list
                    // and the whole list is redrawn.
                    loadAndToast("" + item.getId());
                    CommonUtils.openLink(NoticeAdapter.this.activity, item.getLinks().get(0).getUrl());
                    NoticeAdapter.this.getData().remove(item);
                    NoticeAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sends the notice id to LiaoyuApi.loadNotices and shows any non-empty message from the
     * response as a long toast. onFinish and onError do nothing.
     */
    private void loadAndToast(String id) {
        LiaoyuApi.loadNotices(id, new ApiCallback<ResponseData>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int code, ResponseData data) {
                // No toast is shown once the activity is finishing or when the response body is
                // null.
                if (activity.isFinishing() || data == null) {
                    return;
                }

                if (data.getString("status").equals("0")) {
                }

                if (!TextUtils.isEmpty(data.getString("message"))) {
                    Toast.makeText(activity, data.getString("message"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });
    }

    /**
     * Binds one cell of the five-column category grid: its icon, its title, and a tap that opens
     * the type's URL.
     */
    class DiscoverTypeAdapter extends BaseQuickAdapter {
        FragmentActivity activity;

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (DiscoverTypeItem) item);
        }

        public DiscoverTypeAdapter(int layoutResId, List<DiscoverTypeItem> data, FragmentActivity activity) {
            super(layoutResId, data);
            this.activity = activity;
        }

        protected void convertItem(BaseViewHolder helper, DiscoverTypeItem item) {
            ImageView imageView = helper.getView(R.id.iv_discover_icon);
            Glide.with(this.activity).load(item.getIcon()).into(imageView);
            helper.setText(R.id.iv_discover_title, item.getTitle());
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openLink(DiscoverTypeAdapter.this.activity, item.getUrl());
                }
            });
        }
    }
}
