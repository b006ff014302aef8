/*
 * ConfigManager.adType picks one drama and video fragment pair in onCreate; both live in one
 * container, and showTab switches them and caps the hidden one's lifecycle. A reward video stays
 * tied to the page shown when it starts, and its reward, close and cancel results reach that page
 * through a when over the six page types.
 */
package com.xq.qyad.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.base.core.util.AdType
import app.base.core.util.ConfigManager
import com.gxjj.dmdj.R
import com.xq.qyad.ui.v2.drama.DramaBDHomeFragment
import com.xq.qyad.ui.v2.drama.DramaFragmentCSJ
import com.xq.qyad.ui.v2.drama.DramaKsFragment
import com.xq.qyad.ui.v2.dsp.DspBDHomeFragment
import com.xq.qyad.ui.v2.dsp.DspCSJHomeFragment
import com.xq.qyad.ui.v2.dsp.DspKSHomeFragment
import standin.RewardVideoAd

/**
 * The start: the platform's drama page and short-video page as two tabs, and the reward videos and
 * dialogs the pages ask for, calling the shown page back by its own names.
 */
class MainActivity : FragmentActivity() {
    lateinit var dramaPage: BaseFragment
    lateinit var videoPage: BaseFragment
    /**
     * Which tab is shown; shownPage reads it and onPostCreate reapplies it.
     */
    private var videoShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Any other adType value, including an unknown one, falls back to the CSJ pair.
        when (ConfigManager.adType) {
            AdType.VIDEO_BD.type -> { dramaPage = DramaBDHomeFragment(); videoPage = DspBDHomeFragment() }
            AdType.VIDEO_KS.type -> { dramaPage = DramaKsFragment(); videoPage = DspKSHomeFragment() }
            else -> { dramaPage = DramaFragmentCSJ(); videoPage = DspCSJHomeFragment() }
        }
        // commitNow adds both pages at once with the video page hidden, so both views exist before
        // a tab click can arrive.
        supportFragmentManager.beginTransaction().add(R.id.main_container, dramaPage)
            .add(R.id.main_container, videoPage).hide(videoPage).commitNow()
        findViewById<View>(R.id.tab_drama)?.setOnClickListener { showTab(false) }
        findViewById<View>(R.id.tab_video)?.setOnClickListener { showTab(true) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Applies the stored tab after onCreate so the initial state gets the same lifecycle caps;
        // with the default false the drama page is resumed and the video page held at STARTED.
        showTab(videoShown)
    }

    fun showTab(video: Boolean) {
        videoShown = video
        val transaction = supportFragmentManager.beginTransaction()
        if (video) transaction.show(videoPage).hide(dramaPage) else transaction.show(dramaPage).hide(videoPage)
        // Only the shown page is resumed (and runs its popups); the hidden one waits at STARTED.
        transaction.setMaxLifecycle(if (video) videoPage else dramaPage, Lifecycle.State.RESUMED)
            .setMaxLifecycle(if (video) dramaPage else videoPage, Lifecycle.State.STARTED)
        transaction.commitNow()
        // Each switch also calls the video page directly to resume or pause it; the KS page's
        // resume call is named onResumeLog. Drama pages get no such call.
        when (val page = videoPage) {
            is DspBDHomeFragment -> if (video) page.onViewResume() else page.onViewPause()
            is DspCSJHomeFragment -> if (video) page.onViewResume() else page.onViewPause()
            is DspKSHomeFragment -> if (video) page.onResumeLog() else page.onViewPause()
        }
    }

    private fun shownPage() = if (videoShown) videoPage else dramaPage

    fun playRewardVideo(scene: Int, source: String = "", name: String = "", extra1: String = "", extra2: String = "") {
        // Captured now, so results go to the page that asked even if the tab changes while the
        // video plays.
        val page = shownPage()
        RewardVideoAd.show(this, scene, object : RewardVideoAd.Listener {
            override fun onReward(ecpm: String) {
                when (page) {
                    is DramaBDHomeFragment -> page.onRedRainRewardBack(ecpm, scene)
                    is DramaFragmentCSJ -> page.onRewardBack(ecpm, scene)
                    is DramaKsFragment -> page.onRewardBack(ecpm, scene)
                    is DspBDHomeFragment -> page.onRewardBack(ecpm, scene)
                    is DspCSJHomeFragment -> page.onRewardBack(ecpm, scene)
                    is DspKSHomeFragment -> page.onRewardBack(ecpm, scene)
                }
            }

            override fun onClose(rewarded: Boolean) {
                // Closing after a reward lets the page handle what it held back; closing without
                // one reports a cancel.
                if (rewarded) showPendingReward(page, scene) else cancelReward(page, scene)
            }
        })
    }

    private fun cancelReward(page: BaseFragment, scene: Int) {
        // A page of none of the six types is ignored here and in the other dispatches.
        when (page) {
            is DramaBDHomeFragment -> page.onRedRainRewardCancel(scene)
            is DramaFragmentCSJ -> page.onRewardCancel(scene)
            is DramaKsFragment -> page.onRewardCancel(scene)
            is DspBDHomeFragment -> page.onRewardCancel(scene)
            is DspCSJHomeFragment -> page.onRewardCancel(scene)
            is DspKSHomeFragment -> page.onRewardCancel(scene)
        }
    }

    private fun showPendingReward(page: BaseFragment, scene: Int) {
        when (page) {
            is DramaBDHomeFragment -> page.showRewardVideo(scene)
            is DramaFragmentCSJ -> page.submitPendingRewards(scene)
            is DramaKsFragment -> page.reportPendingRewards(scene)
            is DspBDHomeFragment -> page.flushPendingReward(scene)
            is DspCSJHomeFragment -> page.showPendingReward(scene)
            is DspKSHomeFragment -> page.submitPendingRewards(scene)
        }
    }

    fun showRewardResult(scene: Int, coin: String, cash: String, show: Boolean) {
        if (!show) return
        val page = shownPage()
        AlertDialog.Builder(this).setTitle("恭喜获得奖励").setMessage("金币 +$coin\n提现券 +$cash")
            .setPositiveButton("好的", null)
            .setOnDismissListener {
                // Runs however the dialog is dismissed; each video page type re-checks its sign
                // dialog and then gets its own drama-point call, while a drama page gets nothing.
                when (page) {
                    is DspBDHomeFragment -> { page.showSignDialogIfNeeded(); page.showDramaPointAgain() }
                    is DspCSJHomeFragment -> { page.showSignDialogIfNeeded(); page.refreshDramaPointView() }
                    is DspKSHomeFragment -> { page.showSignDialogIfNeeded(); page.onDramaPointRequested() }
                }
            }.show()
    }

    /**
     * The open button starts a reward video for the same scene with empty source, name and extras,
     * so its result takes the usual playRewardVideo path.
     */
    fun showRewardDialog(scene: Int) {
        AlertDialog.Builder(this).setTitle("红包").setMessage("看视频拆红包")
            .setPositiveButton("开") { _, _ -> playRewardVideo(scene) }
            .setNegativeButton("关闭", null).show()
    }
}
