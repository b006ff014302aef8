/*
 * Checks what MainActivity's pages show from StandInServer's data and how they react to its error
 * answers and refusals. Each test starts from TestSupport.launch, which reloads the server state
 * with that test's edits. The private helpers below search only the drama page, so video tabs are
 * reached through launchOnTab. Red rain and bubble timing is stepped with TestSupport.advance on
 * the main looper's clock.
 */
package com.xq.qyad

import android.view.View
import android.widget.TextView
import app.base.core.event.SignEvent
import app.base.core.util.AdType
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.UserManager
import com.google.gson.JsonObject
import com.gxjj.dmdj.R
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.v2.drama.DramaFragmentCSJ
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The pages' data from the stand-in server: red rain, sign reminder, reward bubble, coins, refusals. */
@RunWith(RobolectricTestRunner::class)
class ServerDataTest {
    private fun csjDrama(prepare: (JsonObject) -> Unit = {}) = TestSupport.launch(AdType.VIDEO_CSJ, prepare)

    /**
     * The cast is needed because the helpers accept any ActivityController; only the drama page is
     * searched.
     */
    private fun page(controller: org.robolectric.android.controller.ActivityController<*>) =
        (controller.get() as MainActivity).dramaPage.requireView()

    private fun view(controller: org.robolectric.android.controller.ActivityController<*>, id: Int) = TestSupport.view(page(controller), id)

    private fun text(controller: org.robolectric.android.controller.ActivityController<*>, id: Int) = TestSupport.text(page(controller), id)

    private fun resume(controller: org.robolectric.android.controller.ActivityController<*>) = TestSupport.resume(controller)

    @Test
    fun redRainShowsOnALaterResumeWhileRoundsAreLeftAndTheCooldownHasPassed() {
        val controller = csjDrama()
        val rain = view(controller, R.id.red_rain_layout)
        resume(controller) // the sign dialog comes first
        assertEquals(View.GONE, rain.visibility)
        // The second resume shows the rain. Three seconds later it is gone, and the hint shows the
        // loaded round count and interval.
        resume(controller)
        assertEquals(View.VISIBLE, rain.visibility)
        TestSupport.advance(3000)
        assertEquals(View.GONE, rain.visibility)
        assertEquals(View.VISIBLE, view(controller, R.id.red_rain_hint).visibility)
        assertEquals("今日剩5个红包", text(controller, R.id.red_rain_count))
        assertEquals("每5分钟一轮", text(controller, R.id.red_rain_round))
        resume(controller) // the cooldown has not passed
        assertEquals(View.GONE, rain.visibility)

        // Clearing the cooldown left by the first rain leaves sy_num 0 as the only reason the rain
        // stays hidden below.
        CacheStore.setLastRedRainTime(0)
        val noRounds = csjDrama { it.getAsJsonObject("redrain").addProperty("sy_num", 0) }
        repeat(2) { resume(noRounds) }
        assertEquals(View.GONE, view(noRounds, R.id.red_rain_layout).visibility)
    }

    @Test
    fun redRainTipShowsOnAllSixPages() {
        for (type in AdType.entries) for (video in listOf(false, true)) {
            val controller = TestSupport.launchOnTab(type, video)
            // Two resumes: the first brings the sign dialog, the second the rain.
            repeat(2) { resume(controller) }
            TestSupport.advance(3000)
            val page = (controller.get() as MainActivity).let { if (video) it.videoPage else it.dramaPage }.requireView()
            assertTrue("$type video=$video", TestSupport.texts(page).containsAll(listOf("今日剩5个红包", "每5分钟一轮")))
        }
    }

    @Test
    fun signReminderFollowsTheNextDayAndSigningWins() {
        val controller = csjDrama()
        assertTrue(UserManager.getInstance().isSignRemind)
        // A SignEvent(true) on the default EventBus clears the reminder at once, and the next
        // resume does not turn it back on.
        EventBus.getDefault().post(SignEvent(true))
        assertFalse(UserManager.getInstance().isSignRemind)
        resume(controller)
        assertFalse(UserManager.getInstance().isSignRemind)

        UserManager.getInstance().setSignRemind(true)
        // The reminder, switched back on by hand, is cleared by a launch whose state holds
        // sevenSignDays 1.
        csjDrama { it.getAsJsonObject("sign").getAsJsonObject("user").addProperty("sevenSignDays", 1) }
        assertFalse(UserManager.getInstance().isSignRemind)
    }

    @Test
    fun rewardBubbleCountsDownAndItsClaimRules() {
        val controller = csjDrama()
        val countdown = view(controller, R.id.reward_countdown) as TextView
        assertEquals("8S", countdown.text.toString()) // 10 s left: 9S, and the timer's first tick at once
        view(controller, R.id.reward_bubble).performClick()
        // During the countdown a click opens no dialog.
        assertNull(ShadowAlertDialog.getLatestDialog())
        TestSupport.advance(5000)
        resume(controller) // the answer of a resume during the countdown starts it again
        assertEquals("8S", countdown.text.toString())
        // Eight seconds after the restart, which showed 8S, the countdown has ended and shows its
        // claim text.
        TestSupport.advance(8000)
        assertEquals("领取奖励", countdown.text.toString())

        // Each finished task_status gives its own toast instead of a video. Because sy_time is 1,
        // the countdown cannot be what blocks the click.
        for ((status, toast) in listOf(4 to "任务已完成", 3 to "气泡视频已达上限")) {
            val done = csjDrama {
                it.getAsJsonObject("bubble").getAsJsonArray("task_list")[1].asJsonObject.apply {
                    addProperty("task_status", status)
                    addProperty("sy_time", 1)
                }
            }
            view(done, R.id.reward_bubble).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun coinsShowCutToTwoDecimalsOnTheCsjAndKsDramaPages() {
        val csj = csjDrama { TestSupport.user(it).addProperty("coin", 12345) }
        // 12345 coins show as 1.23, and 19999 below as 1.99 rather than 2.00: the figure is cut,
        // not rounded, to two decimals.
        assertEquals("1.23", text(csj, R.id.coin_text))
        assertEquals("350", text(csj, R.id.cash_text))

        val ks = TestSupport.launch(AdType.VIDEO_KS) { TestSupport.user(it).addProperty("coin", 19999) }
        // The KS figures are read after a resume, while the CSJ ones are read straight after
        // launch.
        resume(ks)
        assertEquals("1.99", text(ks, R.id.tv_money))
        assertEquals("350", text(ks, R.id.tv_txq))
    }

    @Test
    fun anErrorAnswerAndARefusedSignatureChangeNothing() {
        val controller = csjDrama { it.getAsJsonObject("errors").addProperty("api/coin/info", "busy") }
        // The error answer leaves the coin figure at zero instead of the state's 123456.
        assertEquals("0.00", text(controller, R.id.coin_text))

        val drama = (controller.get() as MainActivity).dramaPage as DramaFragmentCSJ
        // A different signing key gets the reward refused. The finally block clears the key so
        // later launches sign normally.
        System.setProperty("qyad.signKey", "another-key")
        try {
            drama.onRewardBack("100", 28)
            TestSupport.settle()
        } finally {
            System.clearProperty("qyad.signKey")
        }
        // Neither the coins nor the 5 red-rain rounds changed.
        assertEquals(123456, TestSupport.user(StandInServer.state())["coin"].asLong)
        assertEquals(5, StandInServer.state().getAsJsonObject("redrain")["sy_num"].asInt)
        // Even with the key restored, sending the pending rewards brings up no AlertDialog.
        drama.submitPendingRewards(28)
        assertNull(ShadowAlertDialog.getLatestDialog())
    }
}
