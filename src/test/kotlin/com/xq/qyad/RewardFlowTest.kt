/*
 * Drives MainActivity under Robolectric against StandInServer for each ad platform. Every launch
 * goes through TestSupport.launch, which reloads the server state (edited by an optional prepare
 * block), clears UserManager's cached figures and starts a fresh activity. The tests click visible
 * text or view ids, step the main looper's clock and play reward videos through their dialog's
 * buttons. They then compare dialog texts, started activities and the server's own state, where
 * the loaded user starts at 123456 coins.
 */
package com.xq.qyad

import app.base.core.util.AdType
import app.base.core.util.helper.UserManager
import com.google.gson.JsonObject
import com.gxjj.dmdj.R
import com.xq.qyad.TestSupport.click
import com.xq.qyad.TestSupport.dialogTexts
import com.xq.qyad.TestSupport.resume
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.login.LoginActivity
import com.xq.qyad.ui.v2.drama.DramaPointView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** MainActivity's side: reward videos, result and red-packet dialogs, sign-in, the award popup and the small pages. */
@RunWith(RobolectricTestRunner::class)
class RewardFlowTest {
    /**
     * Reads the coins the server recorded rather than the ones a page shows, so a match proves the
     * reward reached the server.
     */
    private fun coin() = TestSupport.user(StandInServer.state())["coin"].asLong

    /**
     * Pulls started intents until the shadow returns null, which empties the queue. A later call
     * therefore sees only launches made after this one, and the award test relies on that.
     */
    private fun startedActivities(activity: MainActivity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.sorted().toList()

    private fun bdCircleDone(): ActivityController<MainActivity> {
        // A point_interval of 1 lets the video tab's circle fill within the 1200 ms advanced
        // below, so the reward dialog is already up when this returns.
        val bd = TestSupport.launch(AdType.VIDEO_BD) { it.getAsJsonObject("config").addProperty("point_interval", 1) }
        bd.get().showTab(true)
        click(bd.get().videoPage.requireView(), "视频1")
        TestSupport.advance(1200)
        assertTrue(dialogTexts().contains("激励视频 41"))
        return bd
    }

    @Test
    fun redRainFromTheWatchButtonToTheResultDialog() {
        // Covers CSJ on its drama tab and KS on its video tab. Each launchOnTab reloads the state
        // and clears the cooldown, so both rounds start from 123456 coins and 5 rain rounds.
        for ((type, video) in listOf(AdType.VIDEO_CSJ to false, AdType.VIDEO_KS to true)) {
            val controller = TestSupport.launchOnTab(type, video)
            resume(controller) // first the sign dialog, once: only the page on screen is resumed
            assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
            resume(controller) // then the red rain
            TestSupport.advance(3000)
            val page = controller.get().let { if (video) it.videoPage else it.dramaPage }
            click(page.requireView(), "看视频")
            TestSupport.watchVideo()
            assertTrue(dialogTexts(), dialogTexts().contains("金币 +888\n提现券 +10"))
            assertEquals(123456 + 888, coin())
            // One round used: sy_num drops from the 5 in the loaded state to 4.
            assertEquals(4, StandInServer.state().getAsJsonObject("redrain")["sy_num"].asInt)
        }
    }

    @Test
    fun bubbleAndCircleRewardsReachTheServerAndTheResult() {
        val csj = TestSupport.launch(AdType.VIDEO_CSJ) {
            // With sy_time 1 the second bubble task can be claimed when clicked below. Under the
            // default countdown, a click opens nothing.
            it.getAsJsonObject("bubble").getAsJsonArray("task_list")[1].asJsonObject.addProperty("sy_time", 1)
        }
        TestSupport.view(csj.get().dramaPage.requireView(), R.id.reward_bubble).performClick()
        TestSupport.watchVideo()
        assertTrue(dialogTexts().contains("金币 +500"))
        assertEquals(123456 + 500, coin())
        resume(csj) // the reward answer's totals show on the page
        // 123456 + 500 = 123956 coins show as 12.39: the figure is cut to two decimals rather than
        // rounded to 12.40.
        assertEquals("12.39", TestSupport.text(csj.get().dramaPage.requireView(), R.id.coin_text))
        assertEquals("355", TestSupport.text(csj.get().dramaPage.requireView(), R.id.cash_text))

        bdCircleDone()
        TestSupport.watchVideo()
        assertTrue(dialogTexts().contains("金币 +300"))
        assertEquals(123456 + 300, coin())
    }

    @Test
    fun aCancelledVideoLeavesNoRewardAndRestartsTheCircle() {
        val bd = bdCircleDone()
        TestSupport.clickInDialog("关闭")
        assertFalse(dialogTexts().contains("金币"))
        assertEquals(123456, coin())
        val circle = TestSupport.view(bd.get().videoPage.requireView(), R.id.drama_point_view) as DramaPointView
        // The circle starts over after the cancel, so half a second later its progress must lie
        // between 0.3 and 0.7. A circle left full or stopped at zero fails this.
        TestSupport.advance(500)
        assertTrue(circle.progress > 0.3f && circle.progress < 0.7f)
    }

    @Test
    fun signingInTheDialogClearsTheSignReminder() {
        val controller = TestSupport.launch(AdType.VIDEO_CSJ)
        assertTrue(UserManager.getInstance().isSignRemind)
        resume(controller)
        // The first resume brings the sign dialog marking day 3 and 500 coins. Signing then sets
        // sevenSignDays to 3 and adds those 500 coins on the server.
        assertTrue(dialogTexts().contains("▶ 第3天 +500"))
        TestSupport.clickInDialog("签到")
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        assertFalse(UserManager.getInstance().isSignRemind)
        assertEquals(3, StandInServer.state().getAsJsonObject("sign").getAsJsonObject("user")["sevenSignDays"].asInt)
        assertEquals(123456 + 500, coin())
    }

    @Test
    fun theAwardPopupOpensOnceAndNeverWhileAnUpdateIsPending() {
        val award: (JsonObject) -> Unit = { TestSupport.user(it).addProperty("is_xs_award", 1) }
        val ks = TestSupport.launch(AdType.VIDEO_KS, award)
        TestSupport.advance(2500)
        resume(ks)
        // The first resume opens LoginActivity once and the second opens nothing, so the award
        // popup is shown only once.
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities(ks.get()))
        resume(ks)
        assertEquals(emptyList<String>(), startedActivities(ks.get()))

        val update = TestSupport.launch(AdType.VIDEO_BD) { award(it); TestSupport.user(it).addProperty("show_update", 1) }
        TestSupport.advance(2500)
        // With show_update set, two resumes start no LoginActivity and show no dialog, not even
        // the sign dialog other launches show on their first resume.
        repeat(2) { resume(update) }
        assertEquals(emptyList<String>(), startedActivities(update.get()))
        assertEquals("", dialogTexts())
    }

    @Test
    fun thePagesOpenTheirSmallPagesAndLoginKeepsTheUser() {
        fun open(type: AdType, video: Boolean, id: Int): MainActivity {
            val activity = TestSupport.launch(type).get()
            if (video) activity.showTab(true)
            TestSupport.view((if (video) activity.videoPage else activity.dramaPage).requireView(), id).performClick()
            return activity
        }
        open(AdType.VIDEO_BD, false, R.id.d)
        assertTrue(dialogTexts().contains("ID: u10001"))
        open(AdType.VIDEO_BD, true, R.id.rule_button)
        assertTrue(dialogTexts().startsWith("规则"))
        open(AdType.VIDEO_CSJ, false, R.id.coin_layout)
        assertTrue(dialogTexts().startsWith("钱包"))
        // The red-packet icon starts LoginActivity on the CSJ video page but opens a dialog on the
        // KS one.
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities(open(AdType.VIDEO_CSJ, true, R.id.red_packet_icon)))
        open(AdType.VIDEO_KS, false, R.id.iv_banner)
        assertTrue(dialogTexts().startsWith("活动"))
        open(AdType.VIDEO_KS, true, R.id.red_packet_icon)
        assertTrue(dialogTexts().startsWith("积分"))
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities(open(AdType.VIDEO_KS, false, R.id.tv_login)))

        UserManager.getInstance().login = null
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login.window.decorView, "登录")
        assertEquals("u10001", UserManager.getInstance().login.user_id)
        assertTrue(login.isFinishing)
    }
}
