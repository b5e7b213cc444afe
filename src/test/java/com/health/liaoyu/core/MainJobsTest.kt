/*
 * Checks three jobs of the main frame with a signed-in user. First, the frame opens the link it
 * was started with and switches among its three bottom tabs. Second, a consultant's uploaded voice
 * intro shows and plays from the home list. Third, a newer version is offered and downloaded, and
 * the offer is dropped once that version is no longer newer. Tabs are found by walking the
 * window's views and shown fragments are read from the fragment manager. The backend is prepared
 * through publishVersion or the app's API service before the screens open.
 */
package com.health.liaoyu.core

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.ConsultantSaveDataActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBody
import com.health.liaoyu.new_liaoyu.compose.setting.AccountSettingActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.view.HomeBottomTabView
import com.health.liaoyu.new_liaoyu.view.dialog.HomeLiveDialog
import com.health.liaoyu.new_liaoyu.view.dialog.UpgradeTipDialog
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The main frame, the home tab's consultants, an upgrade. */
// A phone's screen: the home list's three rows fit in it (Robolectric's default 320x470dp holds two).
@Config(qualifiers = "w360dp-h800dp")
class MainJobsTest : AppUnderTest() {

    /**
     * Depth first in child order, so the tabs come in the order they sit in the view tree.
     */
    private fun tabs(view: View): List<HomeBottomTabView> = when (view) {
        is HomeBottomTabView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabs(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only visible fragments that are not dialogs count, so a dialog shown over the frame is not
     * taken for a tab page.
     */
    private fun shownTabs(main: AppMainActivity) =
        main.supportFragmentManager.fragments.filter { it.isVisible && it !is DialogFragment }.map { it.javaClass.simpleName }

    @Test
    fun mainFrameSwitchesTabsAndOpensTheLinkItWasStartedWith() {
        signIn("13812345678")
        // The uri extra carries an app link; the frame is expected to open its target, the account
        // settings, before anything else.
        val main = launch(AppMainActivity::class.java, Intent().putExtra("uri", "liaoyu://accountsetting"))
        assertTrue(followNext("the start link") is AccountSettingActivity)

        // The main frame invites to the first live room the server lists.
        Screens.waitUntil("live invite") { main.supportFragmentManager.fragments.any { it is HomeLiveDialog } }

        val tabs = tabs(main.window.decorView)
        // Exactly three tabs: home, ask and messages.
        assertEquals(3, tabs.size)
        assertEquals(listOf("HomeFragment"), shownTabs(main))
        // Each click is followed by settle so the fragment switch runs before shownTabs reads it.
        tabs[1].performClick()
        Screens.settle()
        assertEquals(listOf("HomeAnswerFragment"), shownTabs(main))
        // Selection moves with the click: the clicked tab is selected and the home tab no longer
        // is.
        assertTrue(tabs[1].getSelect() && !tabs[0].getSelect())
        tabs[2].performClick()
        Screens.settle()
        assertEquals(listOf("HomeMessageFragment"), shownTabs(main))
        tabs[0].performClick()
        Screens.settle()
        assertEquals(listOf("HomeFragment"), shownTabs(main))
    }

    @Test
    fun aConsultantsSavedVoiceIntroPlaysFromTheHomeList() {
        signIn("13900000002")
        // An 8 s recording as the consultant page's recorder writes it (ADTS AAC, 16 kHz: 125 frames of 1024 samples),
        // uploaded as the page does.
        val frame = intArrayOf(0xFF, 0xF1, 0x60, 0x40, 0x01, 0x1F, 0xFC, 0x00)
        // 125 × 8 = 1000 bytes, the 8-byte frame repeated; at 1024 samples per frame and 16 000 Hz
        // that is 125 × 1024 / 16 000 = 8 s.
        val recording = File(app.cacheDir, "intro.aac").apply { writeBytes(ByteArray(125 * 8) { frame[it % 8].toByte() }) }
        var voice = ""
        // The upload runs off the main thread; its success callback stores the uploaded file's
        // address in voice, which the wait below polls.
        QiNiuUtils(launch(ConsultantSaveDataActivity::class.java)).uploadPublicAudio(recording.path, { voice = it }, {})
        Screens.waitUntil("the recording uploaded") { voice.isNotEmpty() }
        // Robolectric's player plays no real media: registering the uploaded source with an 8 000
        // ms duration and no preparation delay lets the app's player prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(8_000, 0))
        // Saves the profile with voice as the intro; blockingFirst waits on the test thread for
        // the server's answer.
        GsonApiHolder().service.commitChatPersonalInfo(ConsultantContentBody("张三", 1, 1985, 3, 1, "", "", "咨询师C",
            "", "", voice, listOf(), "擅长职场问题", "", "", listOf("3"), listOf(), listOf())).blockingFirst()

        // Switches to the user whose home list shows the consultant.
        signIn("13812345678")
        val main = launch(AppMainActivity::class.java)
        Screens.waitUntil("recommended consultants") { Screens.viewTexts(main).contains("咨询师C") }
        // Each with their price; the sort selector names the order the list starts in.
        assertTrue(Screens.viewTexts(main).containsAll(listOf("咨询师A", "擅长情感问题", "1钻/分钟", "咨询师B", "2钻/分钟", "3钻/分钟", "综合")))
        // Only the consultant with a saved intro has a play button (a row being replaced may still show), with its length.
        val intro = Screens.views(main.window.decorView).first { it.id == R.id.discover_recommend_item_call && it.isShown }
        // The 8 matches the 8 000 ms registered for the source above.
        assertEquals("8", intro.findViewById<TextView>(R.id.recommend_item_audio_mins).text.toString())
        intro.performClick()
        // Reads the private mediaPlayer field of the shared PlayAudioUtils instance by reflection,
        // to see whether playback began.
        val player = PlayAudioUtils::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            .get(PlayAudioUtils.instance) as MediaPlayer
        Screens.waitUntil("the intro playing") { player.isPlaying }
    }

    @Test
    fun aNewerVersionIsOfferedItsPackageDownloadsAndNoPromptStaysOnceItIsNoLongerNewer() {
        signIn("13812345678")
        // 20 000 bytes counting 0, 1, 2 and wrapping every 256, so a truncated or reordered
        // download fails the byte comparison.
        val apk = ByteArray(20_000) { it.toByte() }
        // Version 2 is newer than the installed 1, so the frame should offer it with these release
        // notes.
        backend.publishVersion(2, "2.0.0", "修复了一些问题", false, "download/liaoyu-2.0.0.apk", apk)
        val main = launch(AppMainActivity::class.java)
        var offer: View? = null
        Screens.waitUntil("the upgrade offer with the version's changes") {
            // Among the upgrade dialogs that have a view, takes the one whose content text is the
            // published notes.
            offer = main.supportFragmentManager.fragments.filterIsInstance<UpgradeTipDialog>().mapNotNull { it.view }
                .firstOrNull { it.findViewById<TextView>(R.id.upgrade_content_tv).text.toString() == "修复了一些问题" }
            offer != null
        }
        offer!!.findViewById<View>(R.id.upgrade_download).performClick()
        val button = offer!!.findViewById<TextView>(R.id.upgrade_download)
        // The download button's text changing to the install string marks the download as done.
        Screens.waitUntil("the package downloaded") { button.text.toString() == main.getString(R.string.string_install) }
        // The file at the app's apk path must equal the published package byte for byte.
        assertArrayEquals(apk, File(CommonUtils.getApkPath()).readBytes())
        // The latest version is the installed one (1) again: the next start keeps no tip, and no screen prompts.
        backend.publishVersion(1, "1.0", "", false, "download/liaoyu-1.0.apk", apk)
        launch(AppMainActivity::class.java)
        // The static tip is cleared once the frame learns that no newer version exists.
        Screens.waitUntil("the tip dropped") { AppMainActivity.upgradeTip == null }
        // A screen opened afterwards must show no upgrade dialog.
        assertTrue(launch(AccountSettingActivity::class.java).supportFragmentManager.fragments.none { it is UpgradeTipDialog })
    }
}
