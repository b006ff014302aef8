/*
 * Hosts a short-drama feed from the Kuaishou content SDK next to a coin balance and a timed
 * red-packet banner. onViewCreated wires the clicks, sends the sign, withdraw, red-rain, coin and
 * task requests, and loads the tube page. Each request's inner callback writes its result into a
 * fragment field, and those fields drive later choices. On each resume after the first,
 * checkPopups picks at most one of the login screen, the sign dialog or the red-rain banner. When
 * onRewardBack is called for scene 7 or 28, the ecpm is signed and sent, and the callback holds
 * the granted amount until reportPendingRewards shows it.
 */
package com.xq.qyad.ui.v2.drama

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.base.core.constant.RslInitConstant
import app.base.core.crypto.SignCrypto
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.net.JsonCallback
import app.base.core.util.DeviceInfo
import app.base.core.util.StatisticsTracker
import app.base.core.util.helper.AppLog
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.DialogHelper
import app.base.core.util.helper.UserManager
import com.bumptech.glide.Glide
import com.gxjj.dmdj.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsTubePage
import com.kwad.sdk.api.tube.KSTubeChannelData
import com.kwad.sdk.api.tube.KSTubeParam
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.CWithdrawInfoResponse
import com.xq.qyad.bean.CoinInfoResponse
import com.xq.qyad.bean.dt.CTaskBean
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.bean.sign.MSignInfoResponse
import com.xq.qyad.bean.task.MTaskItem
import com.xq.qyad.bean.task.MTaskResponseData
import com.xq.qyad.databinding.FraDramaKsBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.login.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DramaKsFragment : BaseFragment() {
    private var appContext: Context? = null
    private var countDownTimer: CountDownTimer? = null
    private lateinit var binding: FraDramaKsBinding
    /**
     * Each flag is cleared the first time checkPopups reaches it, so the login screen and the sign
     * dialog are each considered at most once per fragment instance.
     */
    private var firstLoginCheck: Boolean = true
    private var firstSignCheck: Boolean = true
    private var lastEcpm: String = ""
    /**
     * These hold the server-granted amounts for scene 7 (pendingReward1) and scene 28
     * (pendingReward2) until reportPendingRewards displays them; zero means nothing is waiting.
     */
    private var pendingReward1: Long = 0
    private var pendingReward2: Long = 0
    private var pendingScene: Int = 0
    /**
     * This holds the latest red-rain config. It stays null until RedrainCallback succeeds, and
     * while it is null shouldShowRedRain returns false.
     */
    private var redrainInfo: CRedrainBean? = null
    private var signData: MSignData? = null
    /**
     * This is set only from SignEvent; checkPopups shows the sign dialog while it is false.
     */
    private var signSucceeded: Boolean = false
    /**
     * The first onResume after creation skips the sign request and the popup check, because
     * onViewCreated has just sent the same requests.
     */
    private var skipFirstResume: Boolean = true
    private var taskItem: MTaskItem? = null
    private var timerActive: Boolean = false
    /**
     * The current SDK drama page is destroyed before a reload and in onDestroy.
     */
    private var tubePage: KsTubePage? = null
    private var tubeParam: KSTubeParam? = null

    /**
     * Hides the tip bar and asks MainActivity for the scene 28 reward dialog; this throws if the
     * fragment has no host or the host is not a MainActivity.
     */
    fun dismissRewardEntry() {
        binding.layoutRedRainTip.setVisibility(View.GONE)
        (activity as MainActivity?)!!.showRewardDialog(28)
    }

    /**
     * Reads the balances from UserManager, not from any response, so the labels show whatever
     * UserManager holds now; for example, a coin value of 25000 shows as 2.50.
     */
    private fun refreshCoinData() {
        val myCoin = UserManager.getInstance().getCoin()
        val myTxq = UserManager.getInstance().getTxq()
        AppLog.d("DramaKsFragment", "refreshData myCoin = $myCoin")
        AppLog.d("DramaKsFragment", "refreshData myTxq = $myTxq")
        binding.tvMoney.setText(formatMoney(myCoin.toLong()))
        binding.tvTxq.setText(myTxq.toString())
    }

    /**
     * Builds the signed payload for a red-rain video reward. The current time in ms goes both into
     * the encrypted block and into the plain second field, along with the ecpm, the device id and
     * a signature over ecpm and time.
     */
    private fun reportRedRainVideo(ecpm: String, scene: Int) {
        AppLog.d("DramaKsFragment", "onRedRainVideoBack  = ")
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val systemTime = System.currentTimeMillis().toString()
        val bean = CPhoneCollectionBean(
            SignCrypto.getInstance().encrypt(
                systemTime, ecpm, DeviceInfo.getInstance().getDeviceId(),
                SignCrypto.getInstance().sign(ecpm, systemTime), ""
            ),
            systemTime
        )
        HttpClient.getInstance().request(api.reportRedRain(buildBody(bean)), RedRainRewardCallback(this, scene))
    }

    /**
     * Uses the same payload as reportRedRainVideo plus the task id, sent to submitTaskReward;
     * TaskRewardCallback stores the granted amount by scene.
     */
    private fun reportTaskReward(taskId: Long, ecpm: String, scene: Int) {
        // Any amount still waiting is dropped before the new report, so only the answer to this
        // request can fill the slots.
        pendingReward1 = 0
        pendingReward2 = 0
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val systemTime = System.currentTimeMillis().toString()
        val cTaskBean = CTaskBean(
            SignCrypto.getInstance().encrypt(
                systemTime, ecpm, DeviceInfo.getInstance().getDeviceId(),
                SignCrypto.getInstance().sign(ecpm, systemTime), ""
            ),
            systemTime,
            taskId
        )
        HttpClient.getInstance().request(api.submitTaskReward(buildBody(cTaskBean)), TaskRewardCallback(this, scene))
    }

    fun startScaleAnimation() {
        binding.ivBanner.clearAnimation()
        val loadAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.qy_anim_rp_scale
        )
        binding.ivBanner.startAnimation(loadAnimation)
    }

    /**
     * Shows at most one prompt per call, in priority order: nothing while an update prompt is
     * pending, then the login screen if the login record has is_xs_award 1, then the sign dialog
     * if signing has not succeeded, then the red-rain banner. The login and sign checks run only
     * on the first call that gets past the update check.
     */
    private fun checkPopups() {
        if (UserManager.getInstance().showUpdate) {
            return
        }
        if (firstLoginCheck) {
            firstLoginCheck = false
            val login = UserManager.getInstance().getLogin()
            if (login != null && login.getIs_xs_award() == 1) {
                val intent = Intent()
                intent.setClass(requireActivity(), LoginActivity::class.java)
                requireActivity().startActivity(intent)
                return
            }
        }
        if (firstSignCheck) {
            firstSignCheck = false
            if (!signSucceeded) {
                DialogHelper.showSignDialog(activity, signData)
                return
            }
        }
        if (shouldShowRedRain()) {
            showRedRain()
        }
    }

    /**
     * Does nothing when no timer exists; otherwise it cancels the timer and drops the reference,
     * so a repeat call finds null.
     */
    fun cancelCountDown() {
        val countDown = countDownTimer
        if (countDown != null) {
            countDown.cancel()
            timerActive = false
            countDownTimer = null
        }
    }

    /**
     * Converts coins to money at 10000 coins per unit and truncates to two decimals: 19999 becomes
     * 1.9999 and shows as 1.99. The double passes through its string form, so BigDecimal gets the
     * short decimal and not the exact binary value.
     */
    fun formatMoney(gold: Long): String {
        return BigDecimal((gold / 10000.0).toString())
            .setScale(2, BigDecimal.ROUND_DOWN)
            .toString()
    }

    @android.annotation.SuppressLint("SetTextI18n")
    private fun hideRedRainBanner() {
        binding.layoutRedRain.setVisibility(View.GONE)
        binding.tvRemainCount.setText("今日剩${redrainInfo!!.getSy_num()}个红包")
        binding.tvRoundTime.setText("每" + (redrainInfo!!.getCdtime() / 60) + "分钟一轮")
        binding.layoutRedRainTip.setVisibility(View.VISIBLE)
    }

    /**
     * Builds the drama page settings: two free episodes, two unlockable, no SDK unlock dialog and
     * no automatic opening of the player. It then loads the page into
     * content_alliance_ad_container.
     */
    fun loadTubePage2() {
        val pageScene = KsScene.Builder(RslInitConstant.KS_VIDEO_DRAMA_ID).build()
        val params = KSTubeParam.obtain()
            .setFreeEpisodeCount(2)
            .setUnlockEpisodeCount(2)
            .setUserId("")
            .setUserName("")
            .setDisableUnLockTipDialog(true)
            .setDisableAutoOpenPlayPage(true)
            .setDisableShowTubePanelEntry(false)
        // The settings are kept so that channel clicks open the detail screen with the same
        // values.
        tubeParam = params

        // loadTubePage returns null while the SDK has not finished initialising, so the call is
        // retried every 300 ms until a page is returned.
        // A page of an earlier view of this fragment is destroyed before the new one loads.
        tubePage?.destroy()
        tubePage = KsAdSDK.getLoadManager().loadTubePage(pageScene, params)
        if (tubePage == null) {
            // The SDK may not be ready yet; retry shortly.
            // The retries stop with the view.
            viewLifecycleOwner.lifecycleScope.launch { delay(300L); loadTubePage2() }
            return
        }
        tubePage!!.setPageListener(TubePageListener())
        tubePage!!.setVideoListener(TubeVideoListener())
        tubePage!!.setPageInteractListener(object : KsTubePage.InteractListener {
            // Playback of a locked episode is blocked; showAdIfNeeded below only logs, so nothing
            // here unlocks it.
            override fun isNeedBlock(contentItem: KsContentPage.ContentItem): Boolean {
                AppLog.d("DramaKsFragment", "是否需要阻塞短剧播放 isNeedBlock = " + contentItem.tubeData.isLocked)
                return contentItem.tubeData.isLocked
            }

            override fun onTubeChannelClick(channelData: KSTubeChannelData) {
                AppLog.d("DramaKsFragment", "短剧点击事件 onTubeChannelClick")
                activity?.let {
                    DramaKsDetailActivity.start(it, channelData, tubeParam)
                }
            }

            override fun showAdIfNeeded(activity: Activity, contentItem: KsContentPage.ContentItem, callback: KsTubePage.RewardCallback) {
                AppLog.d("DramaKsFragment", "showAdIfNeeded")
            }
        })
        // commitAllowingStateLoss avoids an exception if the swap runs after the activity has
        // saved its state.
        childFragmentManager.beginTransaction()
            .replace(R.id.content_alliance_ad_container, tubePage!!.fragment)
            .commitAllowingStateLoss()
    }

    fun onBannerClick() {
        DialogHelper.openBannerPage(context)
    }

    /**
     * Starts the scene 28 reward video through MainActivity; the reward is handled when
     * onRewardBack arrives with scene 28.
     */
    fun onRedRainClick() {
        (activity as MainActivity?)!!.playRewardVideo(28, "fra_drama_ks")
        binding.layoutRedRainTip.setVisibility(View.GONE)
    }

    /**
     * Routes a finished reward video by scene. Scene 7 reports the task in taskItem, which
     * TaskListCallback must already have set, or the !! throws. Scene 28 reports a red-rain
     * reward, and any other scene is ignored.
     */
    fun onRewardBack(ecpm: String, scene: Int) {
        AppLog.d("DramaKsFragment", "onRewardBack scene = $scene")
        if (scene == 7) {
            reportTaskReward(taskItem!!.getId(), ecpm, scene)
        }
        if (scene == 28) {
            reportRedRainVideo(ecpm, scene)
        }
    }

    fun onRewardCancel(scene: Int) {
        AppLog.d("DramaKsFragment", "onRewardCancel scene = $scene")
    }

    /**
     * Shows the stored amounts once, as strings, and then zeroes both, so a second call shows
     * nothing; when both are zero, no dialog appears.
     */
    fun reportPendingRewards(scene: Int) {
        if (pendingReward1 > 0 || pendingReward2 > 0) {
            val mainActivity = activity as MainActivity?
            mainActivity!!.showRewardResult(scene, pendingReward1.toString(), pendingReward2.toString(), true)
            pendingReward1 = 0
            pendingReward2 = 0
        }
    }

    /**
     * Each request function sends an empty BaseBean body and passes the reply to an inner callback
     * that writes into this fragment.
     */
    fun requestCoinInfo() {
        HttpClient.getInstance().request(
            HttpClient.getInstance().create(ApiService::class.java).getCoinInfo(buildBody(BaseBean<Any>())),
            CoinInfoCallback(this)
        )
    }

    fun requestRedrainData() {
        AppLog.d("DramaKsFragment", "getRedrainData  = ")
        HttpClient.getInstance().request(
            HttpClient.getInstance().create(ApiService::class.java).getRedrainData(buildBody(BaseBean<Any>())),
            RedrainCallback(this)
        )
    }

    fun requestSignInfo() {
        HttpClient.getInstance().request(
            HttpClient.getInstance().create(ApiService::class.java).getSignData(buildBody(BaseBean<Any>())),
            SignInfoCallback(this)
        )
    }

    fun requestTaskList() {
        HttpClient.getInstance().request(
            HttpClient.getInstance().create(ApiService::class.java).getTaskList(buildBody(BaseBean<Any>())),
            TaskListCallback(this)
        )
    }

    fun requestWithdrawInfo() {
        HttpClient.getInstance().request(
            HttpClient.getInstance().create(ApiService::class.java).getWithdrawInfo(buildBody(BaseBean<Any>())),
            WithdrawInfoCallback(this)
        )
    }

    /**
     * Shows the red-rain image and records the show time that shouldShowRedRain uses for the
     * cooldown. After 3 seconds it switches to the tip bar.
     */
    fun showRedRain() {
        StatisticsTracker.getInstance().track("RedRainView", "RedRainView", "SHOW", -1, "")
        Glide.with(requireActivity()).load(R.mipmap.ic_hby).into(binding.ivRedRain)
        binding.layoutRedRain.setVisibility(View.VISIBLE)
        CacheStore.setLastRedRainTime(System.currentTimeMillis())
        Handler().postDelayed({ hideRedRainBanner() }, 3000L)
    }

    /**
     * Returns true only when the config is loaded, the banner is not already visible, packets
     * remain, and more than cdtime seconds have passed since the last show. With cdtime 300, a
     * last show 200000 ms ago gives false and one 300001 ms ago gives true.
     */
    fun shouldShowRedRain(): Boolean {
        val redrainInfo = this.redrainInfo ?: return false
        if (binding.layoutRedRain.getVisibility() == View.VISIBLE) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        val lastShow = CacheStore.getLastRedRainTime()
        return redrainInfo.getSy_num() > 0 && currentTime - lastShow > redrainInfo.getCdtime() * 1000
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and set here, so every method that touches the views needs this to
        // have run first.
        binding = FraDramaKsBinding.inflate(inflater, container, false)
        val view: RelativeLayout = binding.getRoot()
        appContext = context
        return view
    }

    /**
     * Cleanup is tied to the fragment and not to its view, which matches the single EventBus
     * registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
        EventBus.getDefault().unregister(this)
        if (tubePage != null) {
            tubePage!!.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        onPageResume("DramaKsFragment")
        if (skipFirstResume) {
            skipFirstResume = false
        } else {
            requestSignInfo()
            checkPopups()
        }
        // The balances refresh on every resume, including the first.
        refreshCoinData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(event: SignEvent) {
        signSucceeded = event.isSigned()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreate("DramaKsFragment")
        // Registration is needed for onSignResoult. It happens with the first view and is
        // undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        binding.ivBanner.setOnClickListener { onBannerClick() }
        binding.tvLogin.setOnClickListener { DialogHelper.openLoginPage(context) }
        binding.tvLoginTip.setOnClickListener { DialogHelper.openLoginPage(context) }
        binding.btnWatchVideo.setOnClickListener { onRedRainClick() }
        binding.btnClose.setOnClickListener { dismissRewardEntry() }

        // These callbacks can finish in any order, and the fields they fill stay at their defaults
        // until they do.
        requestSignInfo()
        requestWithdrawInfo()
        requestRedrainData()
        requestCoinInfo()
        loadTubePage2()
        requestTaskList()
        startScaleAnimation()
    }

    private fun onRequestDone() {
    }

    fun onPageIdle() {
    }

    companion object

    /**
     * The class is inner so it can call refreshCoinData; the response itself is not read.
     */
    private inner class CoinInfoCallback(fragment: DramaKsFragment) :
        JsonCallback<CoinInfoResponse>(fragment, false) {

        override fun onSuccess(response: CoinInfoResponse) {
            refreshCoinData()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * On failure the previous config, or null, stays in place.
     */
    private inner class RedrainCallback(fragment: DramaKsFragment) :
        JsonCallback<CRedrainResponse>(fragment, false) {

        override fun onSuccess(response: CRedrainResponse) {
            redrainInfo = response.getData()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * Stores the granted amount in the slot for its scene, where it waits for
     * reportPendingRewards; the balance refreshes either way.
     */
    private inner class TaskRewardCallback(fragment: DramaKsFragment, private val scene: Int) :
        JsonCallback<CTaskRewardResponse>(fragment, false) {

        override fun onSuccess(response: CTaskRewardResponse) {
            val coinValue = response.getData().getKeyVal()
            if (scene == 7) {
                pendingReward1 = coinValue
            }
            if (scene == 28) {
                pendingReward2 = coinValue
            }
            refreshCoinData()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * Only scene 28 stores an amount; the balance refreshes for any scene.
     */
    private inner class RedRainRewardCallback(fragment: DramaKsFragment, private val scene: Int) :
        JsonCallback<CTaskRewardResponse>(fragment, false) {

        override fun onSuccess(response: CTaskRewardResponse) {
            if (scene == 28) {
                pendingReward2 = response.getData().getKeyVal()
            }
            refreshCoinData()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * Keeps the task that scene 7 reports use; taskItem stays null until this succeeds.
     */
    private inner class TaskListCallback(fragment: DramaKsFragment) :
        JsonCallback<MTaskResponseData>(fragment, false) {

        override fun onSuccess(response: MTaskResponseData) {
            taskItem = response.getData().getTask_dtjl()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * Every callback is empty, so playback events change nothing in this fragment.
     */
    private class TubeVideoListener : KsContentPage.VideoListener {
        override fun onVideoPlayStart(item: KsContentPage.ContentItem) {
        }

        override fun onVideoPlayPaused(item: KsContentPage.ContentItem) {
        }

        override fun onVideoPlayResume(item: KsContentPage.ContentItem) {
        }

        override fun onVideoPlayCompleted(item: KsContentPage.ContentItem) {
        }

        override fun onVideoPlayError(item: KsContentPage.ContentItem, what: Int, extra: Int) {
        }
    }

    /**
     * Every callback is empty, so page enter, resume, pause and leave events change nothing here.
     */
    private class TubePageListener : KsContentPage.PageListener {
        override fun onPageEnter(item: KsContentPage.ContentItem) {
        }

        override fun onPageResume(item: KsContentPage.ContentItem) {
        }

        override fun onPagePause(item: KsContentPage.ContentItem) {
        }

        override fun onPageLeave(item: KsContentPage.ContentItem) {
        }
    }

    /**
     * signData is what checkPopups passes to the sign dialog.
     */
    private inner class SignInfoCallback(fragment: DramaKsFragment) :
        JsonCallback<MSignInfoResponse>(fragment, false) {

        override fun onSuccess(response: MSignInfoResponse) {
            signData = response.getData()
        }

        override fun onFailure(message: String?) {
        }
    }

    /**
     * The withdraw reply is not read on success or failure.
     */
    private inner class WithdrawInfoCallback(fragment: DramaKsFragment) :
        JsonCallback<CWithdrawInfoResponse>(fragment, false) {

        override fun onSuccess(response: CWithdrawInfoResponse) {
        }

        override fun onFailure(message: String?) {
        }
    }
}
