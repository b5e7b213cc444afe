/*
 * Extension properties on Activity for the back image, tab bar and pager of the teacher focus
 * list; each read calls findViewById again, and `!!` fails with NullPointerException on a missing
 * id.
 */
package kotlinx.android.synthetic.main.activity_teacher_focus_list

import android.app.Activity
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_teacher_focus_list. */
val Activity.teacher_focus_back: ImageView get() = findViewById<ImageView>(R.id.teacher_focus_back)!!
val Activity.teacher_focus_tb: TabLayout get() = findViewById<TabLayout>(R.id.teacher_focus_tb)!!
val Activity.teacher_focus_vp: ViewPager2 get() = findViewById<ViewPager2>(R.id.teacher_focus_vp)!!
