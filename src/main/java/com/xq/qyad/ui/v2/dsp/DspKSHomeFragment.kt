/*
 * Hosts a KsAdSDK content-page video feed in a fragment and adds a reward loop on top of it:
 * playback callbacks drive a floating point view, a timed red-packet rain appears, and reward
 * videos play through the host MainActivity. onViewCreated loads the content page, wires its
 * listeners and attaches its fragment. Only when the configured ad type is the KS video type does
 * it start the server fetches, whose callbacks fill shared fields such as redrainBean and the
 * pending reward amounts. Each later onResume fetches again and runs checkPopups. The activity
 * reports reward-video results back through onRewardBack, and submitPendingRewards shows any
 * amounts the report callback has stored.
 */
package com.xq.qyad.ui.v2.dsp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.gxjj.dmdj.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.xq.qyad.bean.BaseBean
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.home.MLogin
import com.xq.qyad.bean.task.MTaskResponseData
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.databinding.FraDspHomeKsBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.task.NewsPointView

import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.constant.RslInitConstant
import app.base.core.crypto.SignCrypto
import app.base.core.util.AdType
import app.base.core.util.ConfigManager
import app.base.core.util.DeviceInfo
import app.base.core.util.StatisticsTracker
import app.base.core.util.helper.AppLog
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.DialogHelper
import app.base.core.util.helper.UserManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DspKSHomeFragment : BaseFragment() {
    private var rootView: View? = null
    private lateinit var binding: FraDspHomeKsBinding
    val logTag = "DspKSHomeFragment"


    /**
     * Set by loadContentPage2. setupContentListeners and attachContentPage dereference it with !!,
     * so both must run after it.
     */
    private var contentPage: KsContentPage? = null

    /**
     * True after onViewCreated or onResumeLog and cleared by onViewPause. onResume restores the
     * bottom view and the point view only while it is true.
     */
    private var resumed = false


    /**
     * Updated from SignEvent. When true, both checkPopups and showSignDialogIfNeeded skip the sign
     * dialog.
     */
    private var signed = false
    /**
     * Passed to the sign dialog as is; updateSignReward reads it with !!, so it must be non-null
     * whenever that method runs.
     */
    private var signData: MSignData? = null

    /**
     * While null, the point view has no listener yet. The first showPoint call installs one and
     * fetches the ball. The listener's callbacks then set this field, and later calls only show
     * the ball.
     */
    private var taskBall: MTaskBall? = null

    /**
     * Filled by RedrainCallback. While it is null, isRedrainReady returns false, so no red rain
     * can start.
     */
    private var redrainBean: CRedrainBean? = null
    /**
     * Written by ReportCallback, then shown and reset to zero by submitPendingRewards.
     */
    private var pendingRewardOne = 0L
    private var pendingRewardTwo = 0L

    /**
     * Makes the first onResume after creation skip its fetch and popup pass, because onViewCreated
     * has just fetched the same data.
     */
    private var skipFirstResume = true

    /**
     * One-shot flag: checkPopups clears it the first time it reaches the login step, so the login
     * award screen is tried at most once per fragment instance.
     */
    private var loginAwardPending = true

    /**
     * One-shot flag for the sign step in checkPopups. Once cleared, only showSignDialogIfNeeded
     * can still open the sign dialog.
     */
    private var signPopupPending = true

    fun loadContentPage2() {
        // Builds a scene from the configured channel id and asks the SDK load manager for the
        // content page. No listeners are attached here.
        val contentPageScene: KsScene = KsScene.Builder(RslInitConstant.KS_VIDEO_CHANNEL_ID).build()
        contentPage = KsAdSDK.getLoadManager().loadContentPage(contentPageScene)
    }

    /**
     * Must run after loadContentPage2. Playback start, pause and resume are forwarded to the
     * point-view helpers, while completion and errors are only logged.
     */
    fun setupContentListeners() {
        //视频与信息流事件监听设置
        contentPage!!.setPageListener(KsPageListener())
        contentPage!!.setVideoListener(object : KsContentPage.VideoListener {
            override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem) {
                AppLog.d("ContentPage", "视频PlayCompleted: $contentItem")
            }

            override fun onVideoPlayError(
                contentItem: KsContentPage.ContentItem,
                i: Int,
                i1: Int
            ) {
                AppLog.d("ContentPage", "视频PlayError: $contentItem")
            }

            override fun onVideoPlayPaused(contentItem: KsContentPage.ContentItem) {
                AppLog.d("ContentPage", "视频PlayPaused: $contentItem")
                pauseDramaPointView()
            }

            override fun onVideoPlayResume(contentItem: KsContentPage.ContentItem) {
                AppLog.d("ContentPage", "视频PlayResume: $contentItem")
                resumeDramaPointView()
            }

            override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem) {
                AppLog.d("ContentPage", "视频PlayStart: $contentItem")
                showDramaPointView()
            }

        })
        contentPage!!.setShareListener { shareData ->
            logShare(
                shareData
            )
        }

    }

    private fun logShare(shareData: String) {
        AppLog.d("ContentPage", "TestContentAllianceActivity onClickShareButton shareData: $shareData")
    }

    //初始化关键节点点
    fun initDramaPointView() {
        AppLog.d(logTag, "initDramaPointView")
        binding.newsPointView.setFragmentActivity(activity)
    }

    /**
     * Also returns false while the rain layout is visible, so a running rain isn't restarted.
     * Example: cdtime 300 gives 300000 ms, so with rain last shown at time T it is ready only when
     * sy_num > 0 and now − T > 300000.
     */
    fun isRedrainReady(): Boolean{
        if (redrainBean == null) return false
        if (binding.redRainLayout.visibility == View.VISIBLE){
            return  false
        }
        val currentTimeMillis = System.currentTimeMillis()
        val lastRedBagShowTime = CacheStore.getLastRedRainTime()
        return redrainBean!!.sy_num > 0 && (currentTimeMillis - lastRedBagShowTime > redrainBean!!.cdtime * 1000)
    }

    fun openPointsPage(){
        DialogHelper.showPointsPage(context)
    }
    /**
     * Plays the scene-12 reward video through MainActivity. The cast throws if the fragment is
     * hosted by any other activity.
     */
    private fun onGetRedPacketClick(){
        Log.d(logTag, "onGetRedPClick")
        (activity as MainActivity).playRewardVideo(12, "fra_dsp_ks", "小视频转圈红包", "", "")
    }

    /**
     * Signs the ecpm with a fresh timestamp, then encrypts the timestamp, ecpm, device id and
     * signature into one payload sent with the same timestamp. signature!! throws if sign returns
     * null. ReportCallback stores the returned amounts.
     */
    fun reportRedrainVideo(ecpm:String, scene: Int) {
        AppLog.d(logTag, "onRedRainVideoBack  = ")
        val apiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val timestamp = System.currentTimeMillis().toString()
        val signCrypto = SignCrypto.getInstance()
        val deviceId = DeviceInfo.getInstance().getDeviceId()
        val signature =
            SignCrypto.getInstance().sign(ecpm, timestamp)
        val encryptedData = signCrypto.encrypt(timestamp, ecpm, deviceId, signature!!, "")

        val bean = CPhoneCollectionBean(encryptedData, timestamp)
        HttpClient.getInstance().request(apiService.reportRedRain(buildBody(bean)),
            ReportCallback(this, scene)
        )
    }

    /**
     * Scene 12 hands the ecpm to the point view, scene 28 reports it to the server, and any other
     * scene is ignored.
     */
    fun onRewardBack(ecpm: String, scene: Int) {
        AppLog.d(logTag, "onRewardBack scene = $scene")
        when (scene) {
            12 -> {
                binding.newsPointView.onRedPacketReward(ecpm, 12)
            }

            28 -> {
                reportRedrainVideo(ecpm, scene)
            }
        }
    }
    fun onRewardCancel(scene: Int){
        AppLog.d(logTag, "onRewardCancel scene = $scene")
    }

    fun onDramaPointRequested(){
        showDramaPointView()
    }

    /**
     * Hides the red-packet entry before asking the activity for the scene-28 dialog, so it can't
     * be tapped again while the dialog is open.
     */
    fun openRewardDialog(){
        //点击红包再弹框
        binding.redPacketLayout.visibility = View.GONE
        (activity as MainActivity).showRewardDialog(28)
    }

    /**
     * Runs only if either amount is positive. Zeroing both afterwards keeps the same reward from
     * being shown twice. Example: 50 and 0 are shown as "50" and "0", then both become 0.
     */
    fun submitPendingRewards(scene: Int) {
        if (pendingRewardOne > 0 || pendingRewardTwo > 0) {
            (activity as MainActivity).showRewardResult(
                scene, pendingRewardOne.toString(), pendingRewardTwo.toString(), true
            )
            pendingRewardOne = 0L
            pendingRewardTwo = 0L
        }
    }



    // 生命周期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the fragment framework adds the returned root itself.
        binding = FraDspHomeKsBinding.inflate(inflater,container,false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        onPageDestroy(logTag)
        // Matches the registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        onPagePause(logTag)
        AppLog.d(logTag, "onPause")
        pauseDramaPointView()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(logTag, "onResume")
        // Only when resumed is set; onViewPause can clear it while the fragment itself stays
        // resumed.
        if (resumed) {
            setBottomVisible(false)
            resumeDramaPointView()
        }
        // Refetching and popups happen only in KS video mode; otherwise onResume does nothing
        // further.
        if (ConfigManager.adType == (AdType.VIDEO_KS.type)) {
            if (skipFirstResume) {
                skipFirstResume = false
                return
            }
            fetchAdStatus()
            checkPopups()
        }
    }

    fun onViewPause() {
        AppLog.d(logTag, "onViewPause")
        // The guard makes repeated onViewPause calls pause only once until resumed is set again.
        if (resumed) {
            resumed = false
            pauseDramaPointView()
        }
    }

    fun onResumeLog() {
        AppLog.d(logTag, "onResume")
        onPageResume(logTag)
        // Re-arms the restore branch in onResume.
        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreate(logTag)
        setBottomVisible(false)
        resumed = true
        // The order matters: the content page must be loaded before listeners are set and before
        // its fragment is attached.
        initDramaPointView()
        loadContentPage2()
        setupContentListeners()
        attachContentPage()




        if (ConfigManager.adType == AdType.VIDEO_KS.type) {
            fetchAdStatus()
            fetchTaskList()
            fetchUserInfo()
            // Banner and red-rain data are requested 2 seconds later. Until RedrainCallback runs,
            // redrainBean stays null and no rain can start.
            Handler(Looper.getMainLooper()).postDelayed({
                fetchBannerConfig()
                fetchRedrainData()
            }, 2000)

            // Clears any previous animation first, so restarting doesn't stack a second scale
            // animation on the icon.
            binding.redPacketIcon.clearAnimation()
            val rpAnim = AnimationUtils.loadAnimation(context, R.anim.qy_anim_rp_scale)
            binding.redPacketIcon.startAnimation(rpAnim)

        } else {
            binding.redPacketIcon.visibility = View.INVISIBLE
        }
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        //开启激励广告
        binding.rewardVideoButton.setOnClickListener {
            // 点击打开激励广告
            openRewardPage()
        }

        //拆开红包
        binding.rewardDialogButton.setOnClickListener {
            //点击红包
            openRewardDialog()
        }
        binding.redPacketIcon.setOnClickListener {
            //点击积分
            openPointsPage()
        }
    }

    /**
     * Delivered on the main thread. A signed result also clears any pending sign reminder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(message: SignEvent) {
        signed = message.isSigned()
        if (signed) {
            if (UserManager.getInstance().isSignRemind()) {
                UserManager.getInstance().setSignRemind(false)
            }
        }
    }

    /**
     * Turns the reminder on only if the entry at index sevenSignDays has type 3. Example:
     * sevenSignDays 2 with info[2].type 3 gives true. An index beyond the list gives false.
     */
    private fun updateSignReward() {
        if (signed) {
            UserManager.getInstance().setSignRemind(false)
            return
        }
        val signDay = signData!!.sign.user.sevenSignDays
        val signInfoList = signData!!.sign.info
        for (index in signInfoList.indices) {
            if (index == signDay && signInfoList[index].type == 3) {
                UserManager.getInstance().setSignRemind(true)
                return
            }
        }
        UserManager.getInstance().setSignRemind(false)
    }


    fun attachContentPage() {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val container = R.id.container
        // replace keeps a single content fragment in the container. commitAllowingStateLoss lets
        // the commit go through even after state is saved, but the change may be lost on restore.
        transaction.replace(container, contentPage!!.fragment).commitAllowingStateLoss()
    }

    fun showSignDialogIfNeeded() {
        // Works only after checkPopups has used up the sign step, and only when no red rain is due
        // and the user hasn't signed.
        if (!isRedrainReady() && !signPopupPending && !signed) {
            DialogHelper.showSignDialog(activity, signData)
        }
    }

    // 按序弹出窗口
    private fun checkPopups() {
        // A pending update blocks every popup. Each step that shows something returns, so one pass
        // shows at most one popup, in the order login award, sign dialog, red rain.
        if (UserManager.getInstance().showUpdate) {
            return
        }
        if (loginAwardPending) {
            loginAwardPending = false
            val user = UserManager.getInstance().login
            // The login award screen opens only for a logged-in user whose is_xs_award is 1.
            if (user != null && user.is_xs_award == 1) {
                val intent = Intent()
                intent.setClass(requireActivity(), LoginDialogActivity::class.java)
                requireActivity().startActivity(intent)
                return
            }
        }
        if (signPopupPending) {
            signPopupPending = false
            if (!signed) {
                DialogHelper.showSignDialog(activity, signData)
                return
            }
        }
        if (isRedrainReady()) {
            showRedRain()
        }
    }


    private fun setBottomVisible(isShowBottom: Boolean) {
        // Resets the bottom view before setting its visibility.
        binding.bottomView.reset()
        binding.bottomView.showBottom(isShowBottom)
    }

    // 小组件相关----------------------------------
    private fun pauseDramaPointView(){
        // These three helpers only log, apart from showDramaPointView, which goes on to showPoint.
        AppLog.d(logTag, "pauseDramaPointView")
    }

    private fun resumeDramaPointView(){
        AppLog.d(logTag, "resumeDramaPointView")
    }

    private fun showDramaPointView(){
        AppLog.d(logTag, "showDramaPointView")
        showPoint()
    }

    fun showPoint(){
        AppLog.d(logTag, "showPoint")
        // taskBall is still null, so the listener is installed here and a ball is fetched.
        if (taskBall == null){
            AppLog.d(logTag,"showPoint taskBall == null")
            binding.newsPointView.setListener(object : NewsPointView.Listener{
                override fun onRedPacketClick() {
                    AppLog.d(logTag, "showPoint onGetRPCLick")
                    onGetRedPacketClick()
                }

                override fun onBallSelected(ball: MTaskBall) {
                    taskBall = ball
                }

                override fun onBallUpdated(ball: MTaskBall) {
                    taskBall = ball
                }

            })
            fetchTaskBall()
        } else
            binding.newsPointView.showBall()
    }

    fun showRedRain(){
        // Records a show event for the red rain.
        StatisticsTracker.getInstance().track("RedRainView", "RedRainView", "SHOW", -1, "")

        Glide.with(requireContext())
            .load(R.mipmap.ic_hby)
            .into(binding.redRainImage)

        binding.redRainLayout.visibility = View.VISIBLE
        // The time is saved at once, so isRedrainReady stays false for the next cdtime seconds.
        CacheStore.setLastRedRainTime(System.currentTimeMillis())

        // After 3 s the rain is hidden and the packet entry appears with its counts. cdtime / 60
        // is integer division: 600 shows 10 minutes, 90 shows 1.
        Handler().postDelayed({
            binding.redRainLayout.visibility = View.GONE
            binding.remainText.text = "今日剩" + redrainBean!!.sy_num + "个红包"
            binding.roundText.text = "每" + redrainBean!!.cdtime / 60 + "分钟一轮"
            binding.redPacketLayout.visibility = View.VISIBLE
        }, 3000)
    }


    fun openRewardPage() {
        (activity as MainActivity).playRewardVideo(28,"fra_dsp_ks")
        binding.redPacketLayout.visibility = View.GONE
    }

    //Fetch data
    fun fetchUserInfo() {
        // The response replaces the stored login, which checkPopups reads for the login award
        // check.
        val apiService: ApiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val call = apiService.getUserInfo(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, UserInfoCallback(this))
    }

    fun fetchAdStatus() {
        val apiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val call = apiService.getAdStatus(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, AdStatusCallback(this))
    }

    fun fetchRedrainData() {
        AppLog.d(logTag, "getRedrainData  = ")
        val apiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val call = apiService.getRedrainData(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, RedrainCallback(this))
    }

    fun fetchBannerConfig() {
        val apiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val call = apiService.getBannerConfig(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, BannerCallback(this))
    }

    fun fetchTaskBall() {
        val apiService: ApiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        // Requests a ball with arguments 3 and "". The callback shows the ball but doesn't store
        // the response.
        val call = apiService.getTaskBall(buildBody(
            CTaskBall(
                3,
                ""
            )
        ))
        HttpClient.getInstance().request(call, TaskBallCallback(this))
    }

    fun fetchTaskList() {
        val apiService = HttpClient.getInstance().create(
            ApiService::class.java
        )
        val call = apiService.getTaskList(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, TaskListCallback(this))
    }

    /**
     * Stores the two amounts from the report response; they reach the screen only when
     * submitPendingRewards is called.
     */
    private inner class ReportCallback(fragment: DspKSHomeFragment, scene: Int) : JsonCallback<CTaskRewardResponse>(fragment, false) {
        override fun onSuccess(response: CTaskRewardResponse) {
            pendingRewardOne = response.data.keyVal
            pendingRewardTwo = response.data.txq
        }
    }

    /**
     * Passing the fragment with false ties the request to this fragment through JsonCallback.
     */
    private inner class UserInfoCallback(fragment: DspKSHomeFragment) : JsonCallback<BaseBean<MLogin>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MLogin>) {
            UserManager.getInstance().login = response.data
        }
    }

    private inner class AdStatusCallback(fragment: DspKSHomeFragment) : JsonCallback<BaseBean<Any>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Any>) {
        }
    }

    /**
     * Fills the red-rain data that isRedrainReady and showRedRain read.
     */
    private inner class RedrainCallback(fragment: DspKSHomeFragment) : JsonCallback<CRedrainResponse>(fragment, false) {
        override fun onSuccess(response: CRedrainResponse) {
            redrainBean = response.data
        }
    }

    private inner class BannerCallback(fragment: DspKSHomeFragment) : JsonCallback<BaseBean<Any>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Any>) {
        }
    }

    /**
     * The returned data isn't kept; taskBall is set only through the point-view listener.
     */
    private inner class TaskBallCallback(fragment: DspKSHomeFragment) : JsonCallback<BaseBean<MTaskBall>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MTaskBall>) {
            binding.newsPointView.showBall()
        }
    }

    private inner class TaskListCallback(fragment: DspKSHomeFragment) : JsonCallback<MTaskResponseData>(fragment, false) {
        override fun onSuccess(response: MTaskResponseData) {
        }
    }

    /**
     * All callbacks are empty. As a nested class that isn't inner, it holds no reference to the
     * fragment.
     */
    private class KsPageListener : KsContentPage.PageListener {
        override fun onPageEnter(item: KsContentPage.ContentItem) {
        }

        override fun onPageResume(item: KsContentPage.ContentItem) {
        }

        override fun onPagePause(item: KsContentPage.ContentItem) {
        }

        override fun onPageLeave(item: KsContentPage.ContentItem) {
        }
    }
}
