/*
 * Turns the given tip lines into one text block and sets up a collapsible ExpandableTextView for
 * it. A one-shot pre-draw listener waits until the view has been measured. It lays out the full
 * text with a StaticLayout to count lines, then sets the collapsed and expanded heights, styling,
 * text and expand callbacks. The view is reset and expanded at most once per distinct value of the
 * activity's current-date string, which is kept under the imTipsData key.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.view.ExpandableTextView

class NewImChatSetTipsView(
    private val list: List<String>?,
    private val activity: NewImChatActivity
) {
    operator fun invoke() {
        // Lines are joined with newlines after the header, with no newline after the last one. For
        // example, ["a","b"] gives header + "\na\nb". A null or empty list leaves only the header
        // line.
        var tipsText = "使用提示：\n"
        list?.forEachIndexed { index, it ->
            var item = it
            if (list.size - 1 != index) {
                item += "\n"
            }
            tipsText += item
        }

        AppUtils.show(activity.findViewById<LinearLayout>(R.id.tips_parent_view))

        // The view's width and height are only known after layout, so the measuring is deferred to
        // the first pre-draw pass.
        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Both branches build the layout from the view's own paint, width, alignment,
                // padding and spacing, so the line count matches what the view would wrap to. API
                // 23 and later use the builder; older versions use the constructor.
                val tipsLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val builder = StaticLayout.Builder.obtain(
                        tipsText, 0, tipsText.length,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).paint,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).width
                    )
                    builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    builder.setIncludePad(activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).includeFontPadding)
                    builder.setLineSpacing(
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingExtra,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingMultiplier
                    )
                    builder.build()
                } else {
                    StaticLayout(
                        tipsText, activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).paint,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).width,
                        Layout.Alignment.ALIGN_NORMAL,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingMultiplier,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingExtra,
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).includeFontPadding
                    )
                }

                // 收起高度：两行
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setCLoseHeight(activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).height * 2 + activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingExtra.toInt())
                // 行间距的个数
                val line = if (tipsLayout.lineCount <= 1) 0 else tipsLayout.lineCount - 1
                // 设置最终展开高度
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setOpenHeight(activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).height * tipsLayout.lineCount
                        + (line * activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).lineSpacingExtra).toInt()
                )
                // The heights above treat the view's current height as one line. With height 40,
                // spacing 8 and a 5-line layout, the closed height is 40*2+8=88 and the open
                // height is 40*5+4*8=232. A single-line layout counts zero spacings.
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setMaxLines(2)
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setHasAnimation(true)
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setCloseInNewLine(false)

                // The open and close suffixes share one color resource.
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setOpenSuffixColor(
                    ContextCompat.getColor(
                        activity,
                        2131099800
                    )
                )
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setCloseSuffixColor(
                    ContextCompat.getColor(
                        activity,
                        2131099800
                    )
                )
                // The text is set only after the heights, line limit and colors are configured.
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).setOriginalText(tipsText)
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv)
                    .setOpenAndCloseCallback(object : ExpandableTextView.ExpandListener {
                        // Opening and closing both call the same activity method.
                        override fun onOpen() {
                            activity.startImRcMarginTop()
                        }

                        override fun onClose() {
                            activity.startImRcMarginTop()
                        }

                        // When the expand or collapse animation ends, the activity's timer is
                        // cancelled.
                        override fun onAnimationEnd() {
                            activity.cancelTimer()
                        }
                    })

                // This block runs only when the opposite user and its id are non-null. The id
                // value itself is not used inside.
                NewImChatActivity.getOppositeUser(activity)?.user?.id?.toInt()?.let {
                    val localTempGroupTips: String =
                        MMKVUtils.getString("imTipsData")
                    val groupTips = activity.getCurrentDateString()
                    // If the stored string is empty or differs from today's string, the new one is
                    // stored and the tips are reset and expanded. A later call with the same
                    // string skips this.
                    if (localTempGroupTips.isEmpty() || localTempGroupTips != groupTips) {
                        MMKVUtils.put(
                            "imTipsData",
                            groupTips
                        )
                        activity.findViewById<ExpandableTextView>(R.id.im_tips_tv).reset()
                        activity.setTipsExpend()
                    }
                }
                // The listener removes itself, so this setup runs once rather than on every frame.
                // Returning true lets the current draw proceed.
                activity.findViewById<ExpandableTextView>(R.id.im_tips_tv)
                    .viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        }
        )
    }
}
