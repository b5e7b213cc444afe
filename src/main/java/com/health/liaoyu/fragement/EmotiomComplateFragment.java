/*
 * Builds a paged emoji picker. The emoji set chosen by the fragment arguments is cut into pages of
 * 20, each page shown as a 7-column GridView inside a ViewPager. A row of pill indicators tracks
 * the pages: the one for the page in view is 20dp wide and the rest are 3dp. During a swipe,
 * onPageScrolled shifts width between an indicator and its right neighbour in proportion to the
 * offset, and compares the offset with lastOffset to tell the direction. onCreateView runs
 * initViews before initPageListener, so indicatorViews is filled before any scroll callback reads
 * it.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.EmojiGridAdapter;
import com.health.liaoyu.adapter.EmojiPagerAdapter;
import com.health.liaoyu.utils.EmojiUtils;
import com.health.liaoyu.utils.InputHelper;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情,贴图界面
 */
public class EmotiomComplateFragment extends BaseEmojiFragment {

    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Emoji set key taken from the EMOTION_MAP_TYPE argument; it is passed to EmojiUtils, to each
     * grid adapter and to the click listener.
     */
    private int emotionType;

    private LinearLayout indicatorLayout;
    /**
     * One view per page, in page order; setIndicatorCount rebuilds it.
     */
    private ArrayList<View> indicatorViews = new ArrayList<View>();
    /**
     * positionOffset from the previous onPageScrolled call, used to tell a forward swipe from a
     * backward one.
     */
    private float lastOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View contextView = inflater.inflate(R.layout.fragment_complate_emotion, container,false);
        initViews(contextView);
        initPageListener();
        return contextView;
    }


    //IndicatorLayout 3->20
    protected void initPageListener() {
        // Indicator widths move between the 3 and 20 values passed to CommonUtils.dp2px. The 17 used
        // below is their difference.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int count = EmotiomComplateFragment.this.indicatorViews.size();
                // The modulo and the negative fix-up keep index within 0..count-1.
                int index = position % count;
                if (index < 0) {
                    index += count;
                }

                if (index >= EmotiomComplateFragment.this.indicatorViews.size()) {
                    return;
                }

                // Settled on a page: that indicator gets the full 20dp and every other one gets
                // 3dp.
                if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                    View indicator = EmotiomComplateFragment.this.indicatorViews.get(index);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    lp.width = CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 20);
                    indicator.setLayoutParams(lp);
                    for (int i = 0; i < EmotiomComplateFragment.this.indicatorViews.size(); i++) {
                        if (i != index) {
                            View otherIndicator = EmotiomComplateFragment.this.indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) otherIndicator.getLayoutParams();
                            otherLp.width = CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 3);
                            otherIndicator.setLayoutParams(otherLp);
                        }
                    }
                } else if (positionOffset - EmotiomComplateFragment.this.lastOffset > 0) {
                    // Offset rising means the swipe moves toward index+1. Example at density 2
                    // (20dp=40px, 17dp=34px, 3dp=6px), offset 0.5: the current width is 40-17=23px
                    // and the next is 6+17=23px.
                    View indicator = EmotiomComplateFragment.this.indicatorViews.get(index);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    lp.width = (int) (CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 20) - CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 17) * positionOffset);// 20 3
                    indicator.setLayoutParams(lp);

                    // The last page has no right neighbour, so only the current indicator shrinks.
                    int index2 = index + 1;
                    if (index2 < EmotiomComplateFragment.this.indicatorViews.size()) {
                        View indicator2 = EmotiomComplateFragment.this.indicatorViews.get(index2);
                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) indicator2.getLayoutParams();
                        lp2.width = (int) (CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 3) + CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 17) * positionOffset);
                        indicator2.setLayoutParams(lp2);
                    }

                    for (int i = 0; i < EmotiomComplateFragment.this.indicatorViews.size(); i++) {
                        if (i != index && i != index2) {
                            View otherIndicator = EmotiomComplateFragment.this.indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) otherIndicator.getLayoutParams();
                            otherLp.width = CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 3);
                            otherIndicator.setLayoutParams(otherLp);
                        }
                    }
                } else if (positionOffset - EmotiomComplateFragment.this.lastOffset < 0) {
                    // Offset falling means the swipe moves back toward index, so the widths use 1
                    // - positionOffset. Example at density 2, offset 0.25: index gets
                    // (int)31.5=31px and index+1 gets (int)14.5=14px. An unchanged non-zero offset
                    // resizes nothing.
                    int index2 = index + 1;
                    if (index2 < EmotiomComplateFragment.this.indicatorViews.size()) {
                        View indicator2 = EmotiomComplateFragment.this.indicatorViews.get(index2);
                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) indicator2.getLayoutParams();
                        lp2.width = (int) (CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 20) - CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 17) * (1 - positionOffset));
                        indicator2.setLayoutParams(lp2);
                    }
                    View indicator = EmotiomComplateFragment.this.indicatorViews.get(index);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    lp.width = (int) (CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 3) + CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 17) * (1 - positionOffset));
                    indicator.setLayoutParams(lp);

                    for (int i = 0; i < EmotiomComplateFragment.this.indicatorViews.size(); i++) {
                        if (i != index && i != index2) {
                            View otherIndicator = EmotiomComplateFragment.this.indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) otherIndicator.getLayoutParams();
                            otherLp.width = CommonUtils.dp2px(EmotiomComplateFragment.this.getActivity(), 3);
                            otherIndicator.setLayoutParams(otherLp);
                        }
                    }
                }

                // Stored after every call, settled ones included, so the next direction is
                // measured from this offset.
                EmotiomComplateFragment.this.lastOffset = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }


    //初始化变量
    protected void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_complate_emotion_layout);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);
        // arguments comes from the base class and must be non-null before onCreateView runs.
        emotionType = arguments.getInt("EMOTION_MAP_TYPE");
        initEmojiPages();
    }


    //初始化表情信息
    private void initEmojiPages() {

        int screenWidth = CommonUtils.getScreenWidth(this.getActivity());
        int ilPadding = CommonUtils.dp2px(this.getActivity(), 12);
        // Seven items plus eight paddings (two edges and six gaps) fill the width. Example: 1080px
        // with 12dp=36px gives (1080-288)/7=113px per item.
        int itemWidth = (screenWidth - ilPadding * 8) / 7;
        // Three rows plus six paddings: two for the grid's top and bottom padding and four for the
        // two double-height vertical gaps. Example: 113*3+216=555px.
        int gvHeight = itemWidth * 3 + 6 * ilPadding;

        int count = 0;
        List<GridView> pagerList = new ArrayList<GridView>();
        List<String> emojiStrings = new ArrayList<String>();
        for (String emoji : EmojiUtils.getEmojis(emotionType)) {
            emojiStrings.add(emoji);
            count++;

            // 每页放 20 个表情
            if (count == 3 * 7 - 1) {
                // Each page list holds 20 emojis, one fewer than the 21 cells of three 7-column
                // rows.
                pagerList.add(createEmojiGrid(emojiStrings, screenWidth, ilPadding, itemWidth, gvHeight));
                count = 0;
                emojiStrings = new ArrayList<String>();
            }
        }

        // Leftover emojis form a shorter last page; 45 emojis give pages of 20, 20 and 5, and an
        // empty set gives no pages.
        if (emojiStrings.size() > 0) {
            pagerList.add(createEmojiGrid(emojiStrings, screenWidth, ilPadding, itemWidth, gvHeight));
        }


        //3->20
        this.setIndicatorCount(pagerList.size());
        // The indicators already exist when the adapter is set, so page callbacks from the new
        // adapter find indicatorViews filled.
        pagerAdapter = new EmojiPagerAdapter(pagerList);
        viewPager.setAdapter(pagerAdapter);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        // The pager is sized to exactly one grid: full screen width by gvHeight.
        viewPager.setLayoutParams(lp);
    }

    public void setIndicatorCount(int count) {
        // Clears both the list and the layout so that repeated calls don't stack indicators.
        this.indicatorViews.clear();
        this.indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View indicator = new View(getActivity());
            indicatorLayout.addView(indicator);
            indicator.setBackgroundResource(R.drawable.circle_indicator_grey);

            // addView on a LinearLayout creates LinearLayout.LayoutParams, so the cast holds; the
            // params are edited and set back.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
            lp.leftMargin = CommonUtils.dp2px(getActivity(), 3);
            lp.rightMargin = CommonUtils.dp2px(getActivity(), 3);
            lp.height = CommonUtils.dp2px(getActivity(), 3);
            // The first indicator starts wide, matching page 0 before any scroll.
            lp.width = i == 0 ? CommonUtils.dp2px(getActivity(), 20) : CommonUtils.dp2px(getActivity(), 3);
            indicator.setLayoutParams(lp);
            this.indicatorViews.add(indicator);
        }
        // With zero or one page the indicator row is hidden.
        int visibility = count > 1 ? View.VISIBLE : View.GONE;
        indicatorLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(indicatorLayout, visibility);
    }

    /**
     * 创建一个表情的底板
     */
    private GridView createEmojiGrid(List<String> emojiStrings, int screenWidth, int ilPadding, int itemWidth, int gvHeight) {

        GridView gridView = new GridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(ilPadding, ilPadding, ilPadding, ilPadding);
        gridView.setHorizontalSpacing(ilPadding);
        // The vertical spacing is twice the padding, which is why gvHeight counts each vertical
        // gap as two paddings.
        gridView.setVerticalSpacing(ilPadding * 2);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, gvHeight);
        gridView.setLayoutParams(params);

        EmojiGridAdapter adapter = new EmojiGridAdapter(getActivity(), emojiStrings, itemWidth, emotionType);
        gridView.setAdapter(adapter);
        // Taps are handled by an InputHelper listener chosen by the same emotionType that the grid
        // adapter receives.
        gridView.setOnItemClickListener(
            InputHelper.create(getActivity()).getOnItemClickListener(emotionType)
        );
        return gridView;
    }
}
