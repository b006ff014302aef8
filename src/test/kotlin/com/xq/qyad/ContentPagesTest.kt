/*
 * Each test launches MainActivity for one ad platform through TestSupport and checks a page by
 * reading view and dialog texts. ContentData and CacheStore are shared across tests, so the test
 * that empties the drama list puts it back in a finally block.
 */
package com.xq.qyad

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.core.event.DramaLockEvent
import app.base.core.util.AdType
import app.base.core.util.helper.CacheStore
import com.gxjj.dmdj.R
import com.kwad.sdk.api.tube.KSTubeParam
import com.xq.qyad.TestSupport.click
import com.xq.qyad.TestSupport.texts
import com.xq.qyad.ui.v2.drama.DramaKsDetailActivity
import com.xq.qyad.ui.v2.drama.DramaPointView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ContentData

/** The content pages of the SDK stand-ins and the views the pages drive. */
@RunWith(RobolectricTestRunner::class)
class ContentPagesTest {
    @Test
    fun bdDramaListTakesTheComponentFragmentAndKeepsOneCustomUserId() {
        val controller = TestSupport.launch(AdType.VIDEO_BD)
        val list = controller.get().dramaPage.childFragmentManager.findFragmentById(R.id.frag_drama_list)!!
        assertTrue(texts(list.requireView()).contains("短剧1"))
        // The id must be 16 lowercase hex characters and survive a second launch unchanged.
        val id = CacheStore.getCustomUserId()
        assertTrue(id.matches(Regex("[0-9a-f]{16}")))
        TestSupport.launch(AdType.VIDEO_BD)
        assertEquals(id, CacheStore.getCustomUserId())
    }

    @Test
    fun csjDramaListLoadsSixtyThenThirtyNearTheEndAndFollowsDramaLock() {
        val controller = TestSupport.launch(AdType.VIDEO_CSJ)
        val list = TestSupport.view(controller.get().dramaPage.requireView(), R.id.recycler_view) as RecyclerView
        // 61 items: the history row plus a first page of 60 dramas; scrolling to position 60 adds
        // 30 more for 91.
        TestSupport.waitFor("page 1") { list.adapter!!.itemCount == 61 }
        // drop(2) skips the header's history text and 更多; the drama picked is outside the history
        // so its lock shows only in its own row.
        val first = texts(list).drop(2).first { it.startsWith("短剧") && it != "短剧3" && it != "短剧8" }
        assertEquals("短剧3 第2集  短剧8 第7集", texts(list)[0])
        EventBus.getDefault().post(DramaLockEvent(first.removePrefix("短剧").toLong(), 5))
        EventBus.getDefault().post(DramaLockEvent(8, 9))
        TestSupport.settle()
        assertEquals("短剧3 第2集  短剧8 第9集", texts(list)[0])
        list.scrollToPosition(60)
        TestSupport.waitFor("page 2") { list.adapter!!.itemCount == 91 }
        list.scrollToPosition(0)
        TestSupport.settle()
        // Checked after page 2 arrives, so the 第5集 set by the lock event must survive the rebuild.
        assertEquals("第5集", texts(list).let { it[it.indexOf(first) + 1] })

        val dramas = ContentData.dramas().toList()
        ContentData.dramas().clear() // the first page fails: the history row shows alone
        try {
            val failed = TestSupport.launch(AdType.VIDEO_CSJ).get().dramaPage.requireView()
            TestSupport.waitFor("the history row") { texts(failed).contains("短剧3 第2集  短剧8 第7集") }
        } finally {
            // Runs even if the wait times out, so later tests see the full list.
            ContentData.dramas().addAll(dramas)
        }
    }

    @Test
    fun ksTubeBlocksLockedEpisodesAndOpensTheChannelWithItsParams() {
        val controller = TestSupport.launch(AdType.VIDEO_KS)
        val page = controller.get().dramaPage.requireView()
        // Episode 3 is locked and shows 已锁定 while episode 2 opens; the channel's tube param
        // carries 2 free episodes.
        click(page, "短剧1 第3集")
        assertTrue(texts(page).contains("已锁定"))
        click(page, "短剧1 第2集")
        assertTrue(texts(page).contains("短剧1 第2集"))
        click(page, "短剧1")
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(DramaKsDetailActivity::class.java.name, started.component!!.className)
        assertEquals(2, (started.getSerializableExtra(DramaKsDetailActivity.EXTRA_PARAM) as KSTubeParam).freeEpisodeCount)
        // The started intent is replayed into a real detail activity, which must show the
        // channel's episodes.
        val detail = org.robolectric.Robolectric.buildActivity(DramaKsDetailActivity::class.java, started).setup().get()
        assertTrue(texts(detail.window.decorView).contains("短剧1 第1集"))
    }

    @Test
    fun bdVideoEventsDriveTheCircleAndItsEndAsksForScene41() {
        // point_interval 2 gives a 2000 ms circle: 1000 ms in, progress is near 0.5, it holds
        // while paused, and 1500 ms after resuming the total is passed and scene 41 is asked for.
        val controller = TestSupport.launch(AdType.VIDEO_BD) { it.getAsJsonObject("config").addProperty("point_interval", 2) }
        controller.get().showTab(true)
        val page = controller.get().videoPage.requireView()
        val circle = TestSupport.view(page, R.id.drama_point_view) as DramaPointView
        click(page, "视频1") // vstart
        TestSupport.advance(1000)
        val half = circle.progress
        // A range rather than exactly 0.5 allows for tick timing.
        assertTrue(half > 0.3f && half < 0.7f)
        click(page, "视频1") // vpause
        TestSupport.advance(1000)
        assertEquals(half, circle.progress)
        click(page, "视频1") // vresume
        TestSupport.advance(1500)
        assertTrue(TestSupport.dialogTexts().contains("激励视频 41"))
    }

    @Test
    fun dpAndKsVideoStartShowsTheBallAndItsRedPacketAsksForScene12() {
        // Both the CSJ and KS video pages: a video start brings the ball labelled +66金币, and
        // clicking its one non-text child, the red-packet icon, asks for scene 12.
        for (type in listOf(AdType.VIDEO_CSJ, AdType.VIDEO_KS)) {
            val controller = TestSupport.launch(type)
            controller.get().showTab(true)
            val page = controller.get().videoPage.requireView()
            click(page, "视频1")
            val ball = TestSupport.view(page, R.id.news_point_view) as ViewGroup
            TestSupport.waitFor("the ball") { texts(ball).contains("+66金币") }
            (0 until ball.childCount).map { ball.getChildAt(it) }.first { it !is android.widget.TextView }.performClick()
            assertTrue(TestSupport.dialogTexts().contains("激励视频 12"))
        }
    }
}
