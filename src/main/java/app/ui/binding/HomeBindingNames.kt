/*
 * Gives HomeBinding's fields the names the ask tab's code uses. Each getter returns a field
 * directly, with no lookup or copy. Several names point at fields with unrelated names, so the
 * field on the right, not the name on the left, decides which view is touched.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// The views of HomeBinding that the ask tab (HomeAnswerFragment) reads.

val HomeBinding.recyclerView: RecyclerView get() = titleLayout
val HomeBinding.homeAnswerTestAnswer: View get() = statsLayout
val HomeBinding.homeAnswerTestAnswerParent1: View get() = rowOne
val HomeBinding.homeAnswerTestAnswerParent2: View get() = rowTwo
val HomeBinding.homeAnswerTestAnswerParent3: View get() = rowThree
val HomeBinding.homeAnswerTestAnswerContent1: TextView get() = labelOne
val HomeBinding.homeAnswerTestAnswerContent2: TextView get() = labelTwo
val HomeBinding.homeAnswerTestAnswerContent3: TextView get() = labelThree
val HomeBinding.footerText: TextView get() = subtitle
val HomeBinding.homeAnswerNewDataTv: TextView get() = content
/**
 * footerText and offlineTipView are also declared on ProfileBinding; Kotlin picks between them by
 * receiver type. This one yields the included TitleBarBinding, not a plain view.
 */
val HomeBinding.offlineTipView: TitleBarBinding get() = toolbar
