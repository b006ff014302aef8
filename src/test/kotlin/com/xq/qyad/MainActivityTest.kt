package com.xq.qyad

import app.base.core.util.AdType
import com.xq.qyad.ui.v2.drama.DramaBDHomeFragment
import com.xq.qyad.ui.v2.drama.DramaFragmentCSJ
import com.xq.qyad.ui.v2.drama.DramaKsFragment
import com.xq.qyad.ui.v2.dsp.DspBDHomeFragment
import com.xq.qyad.ui.v2.dsp.DspCSJHomeFragment
import com.xq.qyad.ui.v2.dsp.DspKSHomeFragment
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
            TestSupport.click(activity.window.decorView, "小视频")
            assertTrue(activity.videoPage.isVisible)
            assertFalse(activity.dramaPage.isVisible)
            controller.pause().stop().destroy()
        }
    }
}
