/*
 * Gives ProfileBinding's fields the names the home tab's code uses. Each getter returns one field
 * directly, and the field on the right decides which view is meant, whatever the name on the left
 * suggests. Two names can share one view, and some names also exist on other bindings, where the
 * receiver type decides which property applies.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

// The views of ProfileBinding that the home tab (HomeFragment and its collectors) reads.

val ProfileBinding.homeUserPhoto: ImageView get() = avatar
val ProfileBinding.homeUserVipIv: ImageView get() = badgeView
val ProfileBinding.labelOne: TextView get() = tagOne
val ProfileBinding.labelThree: TextView get() = tagThree
/**
 * Note the cross-over: labelFour reads tagTwo, while labelOne and labelThree read the tags with
 * matching numbers.
 */
val ProfileBinding.labelFour: TextView get() = tagTwo
val ProfileBinding.settingButton: View get() = versionIcon
val ProfileBinding.concernButton: View get() = rowUsername
val ProfileBinding.homeTalentVoiceParent: View get() = headerBar
val ProfileBinding.actionIcon: View get() = forwardIcon
val ProfileBinding.infoRow: View get() = lowerRow
val ProfileBinding.infoText: TextView get() = title
val ProfileBinding.iconTwo: ImageView get() = footerRowIcon
val ProfileBinding.nameText: TextView get() = name
val ProfileBinding.footerIcon: ImageView get() = imageOne
/**
 * footerText is also declared on HomeBinding; Kotlin picks the one that matches the receiver.
 */
val ProfileBinding.footerText: TextView get() = versionValue
val ProfileBinding.homeNotPayImg: ImageView get() = image1
val ProfileBinding.homeText: TextView get() = toolbarTitle
val ProfileBinding.recommendedFilterTv1: TextView get() = summaryTitle
val ProfileBinding.recommendedFilterTv2: TextView get() = summaryValue
/**
 * chipOne and badgeRow both return badgeLayout, so a change made through either name shows up
 * under the other.
 */
val ProfileBinding.chipOne: View get() = badgeLayout
val ProfileBinding.badgeRow: View get() = badgeLayout
val ProfileBinding.recommendedFilterMoreNumTv: TextView get() = badgeTitle
val ProfileBinding.recommendedFilterMoreNumMaxTv: TextView get() = versionTitle
/**
 * Returns the included bar's own TitleBarBinding, so its reconnection views are reached through a
 * second binding.
 */
val ProfileBinding.offlineTipView: TitleBarBinding get() = toolbar
