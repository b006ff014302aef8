package com.xq.qyad

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.core.util.AdType
import app.base.core.util.ConfigManager
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.UserManager
import com.google.gson.JsonObject
import com.xq.qyad.ui.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

/** Starts the stand-in server on a fresh state and MainActivity for a platform; runs the main looper. */
object TestSupport {
    /**
     * Only the last launch is kept, so each launch can destroy the one before and leave one
     * MainActivity alive.
     */
    private var last: ActivityController<MainActivity>? = null

    /** Destroys the activity of the last launch, loads the state (changed by prepare) and starts MainActivity. */
    fun launch(type: AdType, prepare: (JsonObject) -> Unit = {}): ActivityController<MainActivity> {
        // Old dialogs are dismissed first, so dialogTexts and clickInDialog only see the new
        // launch's dialogs.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        // A controller already destroyed is skipped so its lifecycle calls are not run a second
        // time.
        last?.takeIf { !it.get().isDestroyed }?.pause()?.stop()?.destroy()
        StandInServer.start()
        StandInServer.load("stubs/server-state.json")
        prepare(StandInServer.state())
        // UserManager is a singleton that keeps the last launch's login and totals. Clearing them
        // leaves the page with only the server's values.
        UserManager.getInstance().login = null
        UserManager.getInstance().coin = 0
        UserManager.getInstance().txq = 0
        ConfigManager.adType = type.type
        // Settling here lets the first answers arrive before the caller asserts.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { last = it; settle() }
    }

    /** Launches with no red-rain cooldown on the given tab; waits out the video pages' 2 s delay before their red-rain data. */
    fun launchOnTab(type: AdType, video: Boolean): ActivityController<MainActivity> {
        // A last red-rain time of 0 counts the cooldown as passed.
        CacheStore.setLastRedRainTime(0)
        return launch(type).also { it.get().showTab(video); advance(2500) }
    }

    /** Pauses and resumes the activity (the pages check their popups), then lets the answers arrive. */
    fun resume(controller: ActivityController<*>) {
        controller.pause().resume()
        settle()
    }

    /** Lets the server's answers arrive and runs what they post to the main looper. */
    fun settle() {
        // idle() runs only what is already due and never moves the clock. The sleeps give about
        // 600 ms of real time for answers from other threads.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(15)
        }
    }

    fun user(state: JsonObject): JsonObject = state.getAsJsonObject("user")

    /** Runs the main looper (and its clock) until the condition holds, while server answers arrive. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // 500 rounds of 10 ms is about 5 s before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Lets the main looper's clock run on by the given milliseconds, in small steps. */
    fun advance(ms: Long) {
        // The time runs in whole 100 ms steps and the rest is dropped: advance(150) runs 100 ms,
        // and advance(50) runs nothing.
        for (i in 0 until ms / 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The texts of the dialogs on screen. */
    fun dialogTexts(): String = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .joinToString(" | ") { texts(it.window!!.decorView).joinToString(" | ") }

    /** Clicks the button with this text in the newest dialog on screen. */
    fun clickInDialog(text: String) = click(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView, text)

    /** Watches the reward video on screen to the end, then closes it. */
    fun watchVideo() {
        // The order matters: closing before watching to the end is the cancel path.
        clickInDialog("看完视频")
        clickInDialog("关闭")
    }

    fun view(root: View, id: Int): View = root.findViewById(id)!!

    fun text(root: View, id: Int) = (view(root, id) as TextView).text.toString()

    /**
     * A hidden view gives nothing, including its children. Only TextViews, buttons among them,
     * give text.
     */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            // The match needs the exact whole text on a clickable TextView. The first one in
            // depth-first order wins.
            v is TextView && v.isClickable && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val view = find(root) ?: throw AssertionError("no \"$text\" on screen: ${texts(root)}")
        view.performClick()
        settle()
    }
}
