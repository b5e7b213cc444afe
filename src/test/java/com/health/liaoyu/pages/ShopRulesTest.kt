package com.health.liaoyu.pages

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.health.liaoyu.ChooseCityActivity
import com.health.liaoyu.MyFavouriteActivity
import com.health.liaoyu.R
import com.health.liaoyu.StrategyFloatingActivity
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.entity.MainTopAction
import com.health.liaoyu.entity.ScoreEntity
import com.health.liaoyu.fragement.HappyBirthdayFragment
import com.health.liaoyu.fragement.OrderScoreFragment
import com.health.liaoyu.fragement.XinYiHomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The rules the legacy shop's home, order and favourites screens, the strategy popup and the birthday page's cake shop entry rest on. */
class ShopRulesTest : AppUnderTest() {

    /** The order's points dialog (as the cart order shows it) fills its own layout's views and reports the choice to use points. */
    @Test
    fun thePointsDialogOfAnOrderReportsTheChoiceToUsePoints() {
        val host = launch(FragmentActivity::class.java)
        val score = Gson().fromJson("""{"scored":true,"goodCount":300,"averageScore":100,"rating":50,"reviewCount":20,"praiseRate":3}""", ScoreEntity::class.java)
        var usePoints: Boolean? = null
        OrderScoreFragment.newInstance(score).apply { setListener { usePoints = it } }.show(host.supportFragmentManager, "scoreFragment")
        Screens.settle()

        val dialog = host.supportFragmentManager.findFragmentByTag("scoreFragment")!!.requireView()
        assertEquals("可用300积分", dialog.findViewById<TextView>(R.id.label_two).text.toString())
        clickDialog(host, R.id.cb_two)
        assertEquals(true, usePoints)
    }

    /** On a fresh install no city is saved: the shop home opens and offers to choose one. */
    @Test
    fun theShopHomeOpensBeforeAnyCityIsChosen() {
        val host = launch(FragmentActivity::class.java)
        // The home's resume reads the top task; a device lists the app's own, Robolectric none.
        val tasks = host.getSystemService(android.app.ActivityManager::class.java)
        shadowOf(tasks).setTasks(listOf(android.app.ActivityManager.RunningTaskInfo().apply { topActivity = host.componentName }))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, XinYiHomeFragment.newInstance("newHome")).commitNow()
        Screens.settle()
        assertEquals("单击选择城市", host.findViewById<TextView>(R.id.chooseCity).text.toString())
    }

    /** A search block that carries its own uri sends the home's search there. */
    @Test
    fun theHomesSearchOpensTheUriOfTheSearchBlock() {
        val host = launch(FragmentActivity::class.java)
        val tasks = host.getSystemService(android.app.ActivityManager::class.java)
        shadowOf(tasks).setTasks(listOf(android.app.ActivityManager.RunningTaskInfo().apply { topActivity = host.componentName }))
        val home = XinYiHomeFragment.newInstance("newHome")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        Screens.settle()
        home.parseHomeData("""{"search":{"placeholder":"搜蛋糕","uri":"https://m.portal.example/shop/search"},"layout":{"items":[]}}""")
        host.findViewById<android.view.View>(R.id.search).performClick()
        assertEquals("https://m.portal.example/shop/search", nextStarted()?.dataString)
    }

    /** The birthday page opens with no city saved, and its cake entry opens the cake shop without one. */
    @Test
    fun theBirthdayPagesCakeEntryOpensTheCakeShopBeforeAnyCityIsChosen() {
        val host = launch(FragmentActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HappyBirthdayFragment.newInstance("1")).commitNow()
        Screens.settle()
        host.findViewById<android.view.View>(R.id.cakeLayout).performClick()
        assertEquals("https://m.portal.example/shop/cake?r=birth_detail&cityId=0", nextStarted()?.getStringExtra("url"))
    }

    /** While favourites are edited (swiping off), a tapped tab still turns the pager to its page. */
    @Test
    fun aTabTappedWhileEditingFavouritesShowsItsPage() {
        signIn("13800000057")
        // The favourites' goods list asks for a city first; one is picked as its picker saves it.
        val cities = launch(ChooseCityActivity::class.java, Intent().putExtra("save", true))
        cities.findViewById<ListView>(R.id.listview).run { performItemClick(getChildAt(0), 0, 0) }
        val favourites = launch(MyFavouriteActivity::class.java)
        favourites.findViewById<View>(R.id.edit).performClick()
        favourites.findViewById<TabLayout>(R.id.indicator).getTabAt(1)!!.view.performClick()
        val pager = favourites.findViewById<ViewPager>(R.id.pager)
        // Robolectric draws no frames; the pager's page turn runs as the frames draw it.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        Screens.waitUntil("the second page shown", 3_000) { favourites.window.decorView.draw(frame); pager.width > 0 && pager.scrollX == pager.width }
    }

    /** A strategy the server sent without a description is not shown, and its screen (which holds back) closes. */
    @Test
    fun aStrategyWithoutADescriptionClosesItsScreen() {
        val action = MainTopAction().apply { title = "liaoyu://web"; type = "https://img.example/logo.png"; url = "攻略"; icon = "" }
        val floating = launch(StrategyFloatingActivity::class.java, Intent().putExtra("mainTopAction", action))
        assertTrue(floating.isFinishing)
    }
}
