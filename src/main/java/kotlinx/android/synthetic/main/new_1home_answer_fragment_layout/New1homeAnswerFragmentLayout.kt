/*
 * Extension properties on Fragment for the views of the home answer page; each read calls
 * requireView().findViewById with the id and asserts the result with `!!`. There is no caching, so
 * a method that touches the same view many times searches the tree each time and may keep the view
 * in a local. Reading any of them before onCreateView returns or after onDestroyView throws
 * IllegalStateException from requireView(). An id absent from the fragment's view throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.new_1home_answer_fragment_layout

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Accessors that the removed kotlin-android-extensions plugin generated for layout new_1home_answer_fragment_layout. */
val Fragment.answer_home_rf_view: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.answer_home_rf_view)!!
/**
 * This is its own lookup, apart from answer_home_rf_view; neither accessor reaches the other's
 * view.
 */
val Fragment.answer_home_scroll: NestedScrollView get() = requireView().findViewById<NestedScrollView>(R.id.answer_home_scroll)!!
/**
 * Typed as plain View, like the other parent and container accessors here, so only View members
 * such as setVisibility and setOnClickListener are reachable without a cast.
 */
val Fragment.home_answer_emotion_ask_parent: View get() = requireView().findViewById<View>(R.id.home_answer_emotion_ask_parent)!!
/**
 * Each read repeats the tree search, so setting the adapter, the layout manager and the
 * decorations costs less through one local.
 */
val Fragment.home_answer_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.home_answer_list)!!
val Fragment.home_answer_logo: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_logo)!!
val Fragment.home_answer_new_data_parent: View get() = requireView().findViewById<View>(R.id.home_answer_new_data_parent)!!
val Fragment.home_answer_new_data_tv: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_new_data_tv)!!
val Fragment.home_answer_setting_img: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_setting_img)!!
val Fragment.home_answer_talent_type_img: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_talent_type_img)!!
val Fragment.home_answer_talent_type_text: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_talent_type_text)!!
/**
 * The talent voice parent, select image and text are three separate ids; changing one does not
 * change the others.
 */
val Fragment.home_answer_talent_voice_parent: View get() = requireView().findViewById<View>(R.id.home_answer_talent_voice_parent)!!
val Fragment.home_answer_talent_voice_select_img: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_talent_voice_select_img)!!
val Fragment.home_answer_talent_voice_text: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_talent_voice_text)!!
val Fragment.home_answer_test_answer: View get() = requireView().findViewById<View>(R.id.home_answer_test_answer)!!
val Fragment.home_answer_test_answer_title: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_test_answer_title)!!
/**
 * The three test-answer parents and their contents are numbered 1 to 3, with no indexed accessor,
 * so code that walks them by position must map each number to its property itself.
 */
val Fragment.home_answer_test_answer_parent_1: View get() = requireView().findViewById<View>(R.id.home_answer_test_answer_parent_1)!!
val Fragment.home_answer_test_answer_parent_2: View get() = requireView().findViewById<View>(R.id.home_answer_test_answer_parent_2)!!
val Fragment.home_answer_test_answer_parent_3: View get() = requireView().findViewById<View>(R.id.home_answer_test_answer_parent_3)!!
/**
 * Content views match their parents by number only; nothing here ties content_1 to parent_1.
 */
val Fragment.home_answer_test_answer_content_1: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_test_answer_content_1)!!
val Fragment.home_answer_test_answer_content_2: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_test_answer_content_2)!!
val Fragment.home_answer_test_answer_content_3: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_test_answer_content_3)!!
val Fragment.home_answer_user_answer_type_img: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_user_answer_type_img)!!
val Fragment.home_answer_user_answer_type_parent: View get() = requireView().findViewById<View>(R.id.home_answer_user_answer_type_parent)!!
val Fragment.home_answer_user_answer_type_text: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_user_answer_type_text)!!
/**
 * Typed TextView; if the layout holds another type under this id, the cast throws
 * ClassCastException.
 */
val Fragment.home_answer_user_focus: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_user_focus)!!
val Fragment.home_answer_user_name: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_user_name)!!
val Fragment.home_answer_user_name_parent: View get() = requireView().findViewById<View>(R.id.home_answer_user_name_parent)!!
val Fragment.home_answer_user_photo: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_user_photo)!!
/**
 * A plain View, so any widget inside it needs a lookup of its own.
 */
val Fragment.home_answer_user_voice: View get() = requireView().findViewById<View>(R.id.home_answer_user_voice)!!
val Fragment.home_answer_wallet_img: ImageView get() = requireView().findViewById<ImageView>(R.id.home_answer_wallet_img)!!
val Fragment.home_answer_wallet_tv: TextView get() = requireView().findViewById<TextView>(R.id.home_answer_wallet_tv)!!
