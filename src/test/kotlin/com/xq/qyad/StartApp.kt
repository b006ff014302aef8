package com.xq.qyad

import android.view.View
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
        TestSupport.advance(3500)
        controller.pause().resume()
        TestSupport.advance(3500)
        println("== platform ${ConfigManager.adType}: drama tab")
        show(activity)
        activity.showTab(true)
        TestSupport.advance(3500)
        println("== video tab")
        show(activity)
    }

    private fun show(activity: MainActivity) {
        fun pages(fm: FragmentManager, indent: String) {
            for (f: Fragment in fm.fragments) {
                println("$indent${f.javaClass.simpleName}${if (f.isVisible) "" else " (hidden)"}")
                pages(f.childFragmentManager, "$indent  ")
            }
        }
        pages(activity.supportFragmentManager, "page: ")
        println("screen: " + TestSupport.texts(activity.window.decorView).joinToString(" | "))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("dialog: " + TestSupport.texts(it.window!!.decorView as View).joinToString(" | "))
        }
    }
}
