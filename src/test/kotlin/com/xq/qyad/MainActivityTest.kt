/*
 * Checks MainActivity's platform wiring and tab switching, then that pages keep working after a
 * detach and attach. Page texts and the DramaPointView progress are read through TestSupport
 * helpers, with time advanced by hand so timer-driven states can be compared.
 */
package com.xq.qyad

import app.base.core.event.SignEvent
import app.base.core.util.AdType
import com.gxjj.dmdj.R
import com.xq.qyad.ui.v2.drama.DramaPointView
import com.xq.qyad.ui.v2.drama.DramaBDHomeFragment
import com.xq.qyad.ui.v2.drama.DramaFragmentCSJ
import com.xq.qyad.ui.v2.drama.DramaKsFragment
import com.xq.qyad.ui.v2.dsp.DspBDHomeFragment
import com.xq.qyad.ui.v2.dsp.DspCSJHomeFragment
import com.xq.qyad.ui.v2.dsp.DspKSHomeFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun eachPlatformShowsItsDramaAndVideoPagesAsTabs() {
        // Each ad type maps to the drama and video fragment classes onCreate is expected to pick.
        val platforms = mapOf(
            AdType.VIDEO_BD to (DramaBDHomeFragment::class.java to DspBDHomeFragment::class.java),
            AdType.VIDEO_CSJ to (DramaFragmentCSJ::class.java to DspCSJHomeFragment::class.java),
            AdType.VIDEO_KS to (DramaKsFragment::class.java to DspKSHomeFragment::class.java),
        )
        for ((type, pages) in platforms) {
            val controller = TestSupport.launch(type)
            val activity = controller.get()
            assertEquals(pages.first, activity.dramaPage.javaClass)
            assertEquals(pages.second, activity.videoPage.javaClass)
            assertNotNull(activity.dramaPage.view)
            assertNotNull(activity.videoPage.view)
            assertTrue(activity.dramaPage.isVisible)
            assertFalse(activity.videoPage.isVisible)
            // Tabs are found by their label texts, 小视频 and 短剧, among the window's views.
            TestSupport.click(activity.window.decorView, "小视频")
            assertTrue(activity.videoPage.isVisible)
            assertFalse(activity.dramaPage.isVisible)
        }
        // The video page follows the tabs: its feed and circle pause on the drama tab and go on on its own.
        val bd = TestSupport.launch(AdType.VIDEO_BD).get()
        bd.showTab(true)
        TestSupport.click(bd.videoPage.requireView(), "视频1")
        // One second into the video starts the circle, so a later freeze is measurable.
        TestSupport.advance(1000)
        TestSupport.click(bd.window.decorView, "短剧")
        val circle = TestSupport.view(bd.videoPage.requireView(), R.id.drama_point_view) as DramaPointView
        val progress = circle.progress
        TestSupport.advance(1000)
        // Exact float equality holds because no tick runs while the circle is paused.
        assertEquals(progress, circle.progress)
        TestSupport.click(bd.window.decorView, "小视频")
        TestSupport.advance(1000)
        assertTrue(circle.progress > progress)
    }

    @Test
    fun eachPageTakesANewViewAndKeepsItsEventsAndFeed() {
        // Runs for every AdType entry, each with the video tab shown.
        for (type in AdType.entries) {
            val activity = TestSupport.launch(type).get()
            activity.showTab(true)
            for (page in listOf(activity.dramaPage, activity.videoPage)) {
                // Detach then attach destroys and recreates each page's view, so the page must
                // rebuild its state on the new view.
                activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
                activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
            }
            TestSupport.settle()
            // Posts a SignEvent after the views are recreated, then requires the video page's new
            // view to list 视频1.
            EventBus.getDefault().post(SignEvent(true))
            // The ad type is the assertion message, naming the failing platform.
            assertTrue("$type", TestSupport.texts(activity.videoPage.requireView()).contains("视频1"))
        }
    }
}
