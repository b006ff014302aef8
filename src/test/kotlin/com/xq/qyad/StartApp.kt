package com.xq.qyad

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.core.util.ConfigManager
import com.xq.qyad.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * The start under Robolectric (not a test): starts the stand-in server, launches MainActivity for the
 * platform in -Dqyad.adType, lets its looper run and prints what each tab shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StandInServer.start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // This waits out delayed start work, such as the video pages' 2 s delay.
        TestSupport.advance(2500)
        // Popups come on later resumes, one at a time: the award or sign dialog, then the red rain.
        repeat(2) {
            controller.pause().resume()
            // 3.5 s is longer than the red rain's 3 s, so the print comes after it is over.
            TestSupport.advance(3500)
            for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
                println("dialog: " + TestSupport.texts(dialog.window!!.decorView).joinToString(" | ").replace("\n", " "))
                // Dismissing lets the next resume show the next popup and keeps this one out of
                // the next print.
                dialog.dismiss()
            }
        }
        println("== platform ${ConfigManager.adType}: drama tab")
        show(activity)
        activity.showTab(true)
        // 3.5 s covers the video page's 2 s delay before its data.
        TestSupport.advance(3500)
        println("== video tab")
        show(activity)
    }

    private fun show(activity: MainActivity) {
        fun pages(fm: FragmentManager, indent: String) {
            for (f: Fragment in fm.fragments) {
                // Hidden fragments are still listed and marked. Child fragment managers are walked
                // too.
                println("$indent${f.javaClass.simpleName}${if (f.isVisible) "" else " (hidden)"}")
                pages(f.childFragmentManager, "$indent  ")
            }
        }
        pages(activity.supportFragmentManager, "page: ")
        println("screen: " + TestSupport.texts(activity.window.decorView).joinToString(" | ").replace("\n", " "))
    }
}
