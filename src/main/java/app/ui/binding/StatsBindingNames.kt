/*
 * Gives the live strip's names to StatsBinding's fields. Each getter returns the listed field
 * directly, so the field on the right decides the view.
 */
package app.ui.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

// The views of StatsBinding that the home tab's live strip (HomeLiveDataAdapter) reads.

val StatsBinding.containerLayout: ConstraintLayout get() = constraintLayout
val StatsBinding.ivBgCover: ImageView get() = imageLeft
val StatsBinding.iconEnd: ImageView get() = imageRight
val StatsBinding.titleOne: TextView get() = title
/**
 * The two title names map to titleLeft and title in swapped order from what their numbers suggest;
 * check the right-hand side when editing.
 */
val StatsBinding.titleTwo: TextView get() = titleLeft
val StatsBinding.subtitleOne: TextView get() = titleRight
val StatsBinding.subtitleTwo: TextView get() = titleSub
