/*
 * Extension properties on Fragment for the edit box, counter, star toggle and buttons of the
 * remark dialog, each searched in requireView() on every read. They throw IllegalStateException
 * once the fragment has no view and NullPointerException for a missing id.
 */
package kotlinx.android.synthetic.main.new_remark_dialog

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout new_remark_dialog. */
val Fragment.remark_edit: EditText get() = requireView().findViewById<EditText>(R.id.remark_edit)!!
val Fragment.remark_edit_count: TextView get() = requireView().findViewById<TextView>(R.id.remark_edit_count)!!
val Fragment.add_friend_star_parent: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.add_friend_star_parent)!!
/**
 * A separate lookup from add_friend_star_parent; a listener set on the parent is not set here.
 */
val Fragment.add_friend_star_iv: ImageView get() = requireView().findViewById<ImageView>(R.id.add_friend_star_iv)!!
val Fragment.remark_cancel: TextView get() = requireView().findViewById<TextView>(R.id.remark_cancel)!!
val Fragment.remark_save: TextView get() = requireView().findViewById<TextView>(R.id.remark_save)!!
