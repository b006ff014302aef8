/*
 * Hosts a Baidu CPU content feed (CpuAdView) and a countdown widget (DramaPointView). When a
 * countdown finishes, it launches a rewarded video, then signs and encrypts the returned ecpm and
 * posts it to the server. The server's reward amounts are held in pendingRewardTime and
 * pendingRewardCount until flushPendingReward displays them. On view creation it always loads the
 * task ball and the feed; only when ConfigManager.adType is VIDEO_BD does it also load config,
 * wallet and task status, then user info and red-rain data two seconds later. One-shot flags
 * decide which popup showPopups opens, and feed playback events start, pause and resume the
 * countdown.
 */
package com.xq.qyad.ui.v2.dsp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.bumptech.glide.Glide
import com.gxjj.dmdj.R
import com.xq.qyad.bean.BaseBean
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.CoinInfoResponse
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.home.MLogin
import com.xq.qyad.bean.CAdAwardCreate
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.databinding.FraDspHomeBdBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.v2.drama.DramaPointView
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.crypto.SignCrypto
import app.base.core.util.AdType
import app.base.core.util.ConfigManager
import app.base.core.util.DeviceInfo
import app.base.core.util.StatisticsTracker
import app.base.core.util.helper.AppLog
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.DialogHelper
import app.base.core.util.helper.UserManager
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DspBDHomeFragment : BaseFragment() {

    /**
     * Used both as the page name for the onPage* lifecycle reports and as the log tag; the feed
     * listener reads it through logTag.
     */
    private val tag = "DspBDHomeFragment"
    private var rootView: View? = null
    private lateinit var binding: FraDspHomeBdBinding
    /**
     * Public and filled from outside; updateSignState dereferences it with !!, so it must be set
     * before that call whenever signed is false.
     */
    var signData: MSignData? = null
    /**
     * Written only by onSignResoult; gates the sign dialog in showPopups and
     * showSignDialogIfNeeded and short-circuits updateSignState.
     */
    var signed = false
    private var darkMode : Boolean = false
    /**
     * Passed to dramaPointView.start on every countdown start; 20 is kept until ConfigCallback
     * supplies a point_interval value.
     */
    var pointInterval = 20
    /**
     * Set true in onViewCreated and onViewResume, false in onViewPause; onResume resumes the feed
     * and countdown only while it is true.
     */
    private var resumed = false       //页面是否处于可见状态

    /**
     * Filled by the reward callbacks from keyVal and txq, cleared before each circle-reward
     * request and after each flush.
     */
    var pendingRewardTime = 0L
    var pendingRewardCount = 0L

    private var cpuAdView: CpuAdView? = null
    /**
     * Passed unchanged to the CpuAdView constructor together with the request parameters.
     */
    private val adSlotId = 1094

    private val fontSize = CpuLpFontSize.REGULAR

    /**
     * onViewCreated already loads config, so the first onResume after creation skips the reload
     * and the popups; every later VIDEO_BD resume does both.
     */
    private var skipFirstResume = true
    /**
     * Consumed by the first showPopups call that gets past the showUpdate check, whether or not
     * the login dialog actually opens.
     */
    private var showLoginDialog = true
    /**
     * Once cleared by showPopups, showSignDialogIfNeeded is allowed to open the sign dialog.
     */
    private var showRedPacketDialog = true

    /**
     * Stays null until the delayed RedrainCallback succeeds, and while null isRedRainReady always
     * returns false.
     */
    var redrainBean: CRedrainBean? = null

    //转圈视频任务进行中时，不再启动转圈
    private var awaitingReward = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = FraDspHomeBdBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        onPageDestroy(tag)
        // Pairs with the registration in onViewCreated, so events keep arriving across view
        // recreation until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this)

    }

    override fun onPause() {
        super.onPause()
        onPagePause(tag)
        AppLog.d(tag, "onPause")

        // Pauses unconditionally, unlike onViewPause, which acts only while resumed is true.
        pauseDramaPointView()
        cpuAdView?.onPause()
    }

    override fun onResume() {
        super.onResume()

        AppLog.d(tag, "onResume")
        // A system resume restores the feed and countdown only if the page was last marked
        // visible; a page hidden through onViewPause stays paused.
        if (resumed) {
            setBottomVisible(false)
            resumeDramaPointView()
            cpuAdView?.onResume()
        }

        if (ConfigManager.adType == AdType.VIDEO_BD.type) {
            if (skipFirstResume) {
                skipFirstResume = false
            } else {
                loadConfigData()
                showPopups()
            }
        }
    }

    fun onViewPause() {
        AppLog.d(tag, "onViewPause")
        // The guard makes repeated calls pause only once.
        if (resumed) {
            resumed = false
            pauseDramaPointView()
            cpuAdView?.onPause()
        }
    }

    fun onViewResume() {
        AppLog.d(tag, "onResume")
        onPageResume(tag)
        resumed = true
        // Before initAdView has run, only the visible flag and page report are updated.
        if (cpuAdView != null) {
            setBottomVisible(false)
            resumeDramaPointView()
            cpuAdView!!.onResume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(message: SignEvent) {
        signed = message.isSigned
        if (signed) {
            if (UserManager.getInstance().isSignRemind) {
                // A sign event only ever clears isSignRemind, and only when UserManager already
                // reports the sign reminder; an unsigned event leaves isSignRemind untouched.
                UserManager.getInstance().isSignRemind = false
            }
        }
    }

    val logTag: String get() = tag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onPageCreate(tag)

        // resumed is set before the feed exists, so an onResume arriving now only touches the
        // countdown and bottom bar.
        setBottomVisible(false)
        resumed = true

        initPage()
        initDramaPointView()

        loadTaskBall()

        initAdView()

        if (ConfigManager.adType == AdType.VIDEO_BD.type) {
            loadConfigData()
            loadWallet()
            loadTaskStatus()

            // Posted on the main looper so the callbacks run on the UI thread 2000 ms after view
            // creation.
            Handler(Looper.getMainLooper()).postDelayed( {
                loadUserInfo()
                loadRedrainData()
            }, 2000)
        }

        // Registered until onDestroy, so a later view of the same fragment finds it registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        //tip 点击任务进入
        binding.tipGoButton.setOnClickListener {
            openRewardTask()
        }
        //tip 点击关闭
        binding.tipCloseButton.setOnClickListener {
            hideTipView()
        }


        //规则入口
        binding.ruleButton.setOnClickListener {
            showRuleDialog()
        }

        // Clearing first drops any animation still attached to the button before the scale
        // animation is started again.
        binding.ruleButton.clearAnimation()
        val animation: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.qy_anim_rp_scale)
        binding.ruleButton.startAnimation(animation)



    }


    private fun initAdView() {

        // The id is generated once and persisted, so later feed requests reuse the same value.
        var customUserId = CacheStore.getCustomUserId()
        if (TextUtils.isEmpty(customUserId)) {
            val uuid = UUID.randomUUID().toString()
            // A UUID such as 123e4567-e89b-12d3-a456-426614174000 loses its dashes and is cut to
            // its first 16 characters, giving 123e4567e89b12d3.
            customUserId = uuid.replace("-", "").substring(0, 16)
            CacheStore.setCustomUserId(customUserId)
        }

        val requestParameters = CPUWebAdRequestParam.Builder()
            .setLpFontSize(fontSize).setLpDarkMode(darkMode)
            .setCustomUserId(customUserId)
            .addExtra("locknews", "1")
            .setSubChannelId(UserManager.getInstance().subChannelId)
            .build()

        // internalStatusListener is what later receives the feed's playback events that drive the
        // countdown.
        cpuAdView =
            CpuAdView(context, "YOUR_BAIDU_APP_ID", adSlotId, requestParameters, internalStatusListener)

        val rlp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        rlp.addRule(RelativeLayout.CENTER_IN_PARENT)

        // The feed fills the container and is centered in it.
        binding.adContainer.addView(cpuAdView, rlp)
        // Starts loading feed content; load failures only reach loadDataError, which logs them.
        cpuAdView?.requestData()

    }

    private fun initDramaPointView() {
        AppLog.d(tag, "initDramaPointView")
        // Countdown completion is the only listener event with an effect: it starts the circle
        // reward video.
        binding.dramaPointView.setListener(dramaPointViewListener)
    }


    //转圈奖励
    private fun startDramaCircleTask() {

        // Set before the video starts so showDramaPoint cannot restart the countdown while the
        // reward is pending; onRewardBack and onRewardCancel clear it for scene 41.
        awaitingReward = true

        // The cast requires the fragment to be attached to a MainActivity; otherwise it throws.
        val activity = activity as MainActivity
        // Scene 41 is the value that onRewardBack and onRewardCancel match to find this circle
        // video.
        activity.playRewardVideo(41, "fra_dsp", "短视频转圈红包", "", "")

    }

    /**
     * 激励任务，视频完成回调，上报奖励接口。
     * @param ecpm  广告价值
     */
    fun onRewardBack(ecpm: String, scene: Int) {

        AppLog.d(tag, "onRewardBack scene = $scene")
        // Scene 41 comes from the countdown and 28 from the tip button; any other scene is ignored
        // here.
        when (scene) {
            41 -> {

                awaitingReward = false

                sendDramaCircleRewardToServer(ecpm, scene)
            }
            28 -> {

                onRedRainVideoBack(ecpm, scene)

            }
        }
    }

    /**
     * 激励任务，视频取消。
     */
    fun onRewardCancel(scene: Int) {
        AppLog.d(tag, "onRewardCancel scene = $scene")

        when (scene) {

            // Only the circle video is handled on cancel: the flag is cleared first so
            // showDramaPoint restarts the countdown. A cancelled scene 28 does nothing.
            41 -> {

                awaitingReward = false
                showDramaPoint()
            }
        }

    }


    /** 红包雨视频的奖励到服务器 */
    private fun onRedRainVideoBack(ecpm: String, scene: Int) {
        AppLog.d(tag, "onRedRainVideoBack  = ")

        val service = HttpClient.getInstance().create(ApiService::class.java)

        // The same millisecond timestamp string goes into the signature, the encrypted payload and
        // the request body.
        val time = System.currentTimeMillis().toString()
        // sign!! throws a NullPointerException if the signer returns null.
        val sign = SignCrypto.getInstance().sign(ecpm, time)
        val aes = SignCrypto.getInstance().encrypt(
            time,
            ecpm,
            DeviceInfo.getInstance().deviceId,
            sign!!,
            ""
        )

        val body = CPhoneCollectionBean(aes, time)

        val call = service.reportRedRain(buildBody(body))
        // The callback only stores the returned amounts; nothing is shown until flushPendingReward
        // runs.
        HttpClient.getInstance().request(call, RedRainRewardCallback(this, scene))
    }

    /** 视频转圈的奖励到服务器 */
    private fun sendDramaCircleRewardToServer(ecpm: String, scene: Int) {

        Log.d(tag,"sendDramaCircleRewardToServer")

        // Cleared before the request, so a later flush shows only the amounts returned by this
        // request.
        pendingRewardTime = 0
        pendingRewardCount = 0

        val time = System.currentTimeMillis().toString()
        val sign = SignCrypto.getInstance().sign(ecpm, time)
        val aes = SignCrypto.getInstance().encrypt(
            time,
            ecpm,
            DeviceInfo.getInstance().deviceId,
            sign!!,
            ""
        )

        // Unlike the red-rain body, this body also carries the scene number.
        val body = CAdAwardCreate(aes, time, scene)

        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.dramaReward(buildBody(body))
        HttpClient.getInstance().request(call, DramaRewardCallback(this, scene))
    }


    //更新签到状态
    fun updateSignState() {
        // A signed user never gets the reminder, and signData is not read.
        if (signed) {
            UserManager.getInstance().isSignRemind = false
            return
        }

        val sevenSignDays = signData!!.sign.user.sevenSignDays
        val list = signData!!.sign.info

        // The reminder turns on only when the entry at index sevenSignDays has type 3. For
        // example, sevenSignDays = 2 with info[2].type = 3 gives true, while any other type there
        // gives false.
        for (i in list.indices) {
            val day = list[i]
            // If sevenSignDays is outside the list's indices, nothing matches and isSignRemind ends
            // up false.
            if (i == sevenSignDays && day.type == 3) {
                UserManager.getInstance().isSignRemind = true
                return
            }
        }
        UserManager.getInstance().isSignRemind = false
    }

    //红包雨未就绪、自动弹窗已用过且未签到时，弹出签到
    fun showSignDialogIfNeeded() {
        // Opens only when no red rain is due, the automatic sign popup has already been used and
        // the user is not signed.
        if (!isRedRainReady() && !showRedPacketDialog && !signed) {
            DialogHelper.showSignDialog(getActivity(), signData)
        }
    }

    fun showPopups() {

        val showLimit = UserManager.getInstance().showUpdate
        // While showUpdate is true, no popup opens and no one-shot flag is consumed.
        if (showLimit) {
            return
        }

        //登录弹窗只弹一次
        if (showLoginDialog) {
            showLoginDialog = false

            val loginBean = UserManager.getInstance().login
            // A login with is_xs_award == 1 opens LoginDialogActivity and ends this call; the sign
            // and red-rain checks wait for the next call.
            if (loginBean != null && loginBean.is_xs_award == 1) {
                val intent = Intent()
                intent.setClass(requireActivity(), LoginDialogActivity::class.java)
                requireActivity().startActivity(intent)

                return
            }
        }

        //未签到自动弹出一次。签到之后不再弹出
        if (showRedPacketDialog) {
            // Consumed even when the user is already signed, in which case control falls through
            // to the red-rain check.
            showRedPacketDialog = false
            if (!signed) {
                DialogHelper.showSignDialog(getActivity(), signData);
                return
            }

        }

        // Reached only when no earlier dialog returned, so at most one popup opens per call.
        if (isRedRainReady()) showRedRain()


    }

    fun isRedRainReady() : Boolean {
        if (redrainBean == null) return false
        // A visible red-rain layout means a rain is already running, so a second one is not
        // started.
        if (binding.redRainLayout.visibility == View.VISIBLE) return false
        val now = System.currentTimeMillis()
        val lastTime = CacheStore.getLastRedRainTime()
        // cdtime is in seconds. With sy_num 3, cdtime 300 and the last rain 301000 ms ago, 301000
        // > 300000 gives true; 299000 ms ago gives false.
        return if (redrainBean!!.sy_num > 0 && ( now - lastTime) > redrainBean!!.cdtime * 1000) true else false
    }


    //底部导航栏是否显示
    fun setBottomVisible(isShowBottom: Boolean) {
        // The bar is reset before its visibility is applied.
        binding.bottomBar.reset()
        binding.bottomBar.showBottom(isShowBottom)
    }

    private fun showRuleDialog() {
        DialogHelper.showRule(getContext())
    }


    private fun showDramaPoint() {
        AppLog.d(tag, "showDramaPointView")

        // While a circle video is pending, the countdown stays stopped, but hideLoading still
        // runs.
        if (!awaitingReward) {
            AppLog.d(tag, "showDramaPointView start")
            binding.dramaPointView.start(pointInterval)
        }
        hideLoading()

    }

    fun showDramaPointAgain() {

        showDramaPoint()

    }

    private fun pauseDramaPointView() {
        AppLog.d(tag, "pauseDramaPointView")
        binding.dramaPointView.pause()
    }

    private fun resumeDramaPointView() {
        AppLog.d(tag, "resumeDramaPointView")
        binding.dramaPointView.resume()
    }


    fun hideTipView() {
        binding.tipLayout.visibility = View.GONE
    }

    //提示框按钮点击，打开视频任务
    private fun openRewardTask() {
        // Scene 28 routes the reward through onRewardBack to onRedRainVideoBack; the tip is hidden
        // once the video is requested.
        val activity = activity as MainActivity
        activity.playRewardVideo(28, "fra_dsp")
        binding.tipLayout.visibility = View.GONE
    }

    //上报待发放的奖励
    fun flushPendingReward(scene: Int) {

        // Returns only when both values are zero or less; time 0 with count 5 is still shown.
        if (pendingRewardTime <= 0 && pendingRewardCount <= 0) {
            return
        }

        val activity = activity as MainActivity
        activity.showRewardResult(scene, pendingRewardTime.toString(), pendingRewardCount.toString(), true)

        // Zeroed after display, so a second flush without a new reward shows nothing.
        pendingRewardTime = 0
        pendingRewardCount = 0
    }


    private val dramaPointViewListener = object : DramaPointView.DramaPointListener {

        override fun onCircleComplete() {
            startDramaCircleTask()
        }

        override fun onCircleStart() {
        }

        override fun onCircleStop() {
        }
    }


    //获取任务浮球
    private fun loadTaskBall() {
        val service = HttpClient.getInstance().create(ApiService::class.java)
        // The response is ignored by TaskBallCallback, so this request has no effect on the page.
        val call = service.getTaskBall(buildBody(CTaskBall(3, "")))
        HttpClient.getInstance().request(call, TaskBallCallback(this))
    }

    //钱包
    private fun loadWallet() {
        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.getCoinInfo(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, WalletCallback(this))
    }

    //任务达成配置
    private fun loadTaskStatus() {
        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.taskStatus(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, TaskStatusCallback(this))
    }

    //广告分时配置
    private fun loadConfigData() {
        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.getConfig(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, ConfigCallback(this))
    }

    private fun loadUserInfo() {
        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.getUserInfo(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, UserInfoCallback(this))
    }

    private fun loadRedrainData() {
        AppLog.d(tag, "getRedrainData  = ")
        val service = HttpClient.getInstance().create(ApiService::class.java)
        val call = service.getRedrainData(buildBody(BaseBean()))
        HttpClient.getInstance().request(call, RedrainCallback(this))
    }

    fun showRedRain() {

        StatisticsTracker.getInstance().track("RedRainView", "RedRainView", "SHOW", -1, "")

        // Glide loads the rain image bound to this fragment's context.
        val rs = Glide.with(requireContext()).load(R.mipmap.ic_hby)
        rs.into(binding.redRainImage)

        binding.redRainLayout.visibility = View.VISIBLE

        // Recording the time when the rain is shown restarts the cooldown that isRedRainReady
        // measures.
        CacheStore.setLastRedRainTime(System.currentTimeMillis())
        // After 3000 ms the rain is replaced by the tip. For example, sy_num 4 and cdtime 600 show
        // 4 remaining and 10 minutes per round; the integer division turns cdtime 90 into 1.
        Handler().postDelayed({
            binding.redRainLayout.visibility = View.GONE
            binding.tipCountText.text = "今日剩" + redrainBean!!.sy_num + "个红包"
            binding.tipRoundText.text = "每" + (redrainBean!!.cdtime / 60) + "分钟一轮"
            binding.tipLayout.visibility = View.VISIBLE
        }, 3000)
    }


    /**
     * Every method except onLpContentStatus only logs.
     */
    private val internalStatusListener: CpuAdView.CpuAdViewInternalStatusListener = object :
        CpuAdView.CpuAdViewInternalStatusListener {
        override fun onAdImpression(impressionAdNums: String) {

            Log.i(logTag, "onAdImpression: $impressionAdNums")
        }

        override fun onAdClick() {

            Log.i(logTag, "onAdClick: ")
        }

        override fun loadDataError(message: String) {

            Log.i(logTag, "loadDataError: $message")
        }

        override fun onExitLp() {

            Log.d(logTag, "onExitLp: 退出sdk详情页")
        }

        override fun onContentClick() {

            Log.i(logTag, "onContentClick: ")
        }

        override fun onContentImpression(impressionContentNums: String) {

            Log.i(logTag, "onContentImpression: $impressionContentNums")
        }

        // Each value is read by key and used only when it has the expected type; missing or
        // differently typed entries are skipped.
        override fun onLpContentStatus(data: Map<String, Any>) {
            val typeValue = data["type"]
            val contentIdValue = data["contentId"]
            val act = data["act"]
            val vduration = data["vduration"]
            val vprogress = data["vprogress"]
            val webContentH = data["webContentH"]
            val webScroolY = data["webScroolY"]
            val sb = StringBuilder()
            if (typeValue is String) sb.append("type = ").append(typeValue)
            if (contentIdValue is String) sb.append(",contentId = ").append(contentIdValue)
            if (act is String) {
                sb.append(",act =  ").append(act)
                // act is matched case-insensitively: vstart starts the countdown (unless a circle
                // reward is pending), vpause pauses it and vresume resumes it.
                if (act.equals("vstart", true)) {
                    showDramaPoint()
                } else if (act.equals("vpause", true)) {
                    pauseDramaPointView();
                } else if (act.equals("vresume", true)) {
                    resumeDramaPointView();
                }
            }
            // The numeric fields only go into the log line and affect no state.
            if (vduration is Int) {
                sb.append(",vduration =  ").append(vduration)
            }
            if (vprogress is Int) {
                sb.append(",vprogress = ").append(vprogress)
            }
            if (webContentH is Int) {
                sb.append(", webContentH = ").append(webContentH)
            }
            if (webScroolY is Int) {
                sb.append(",webScroolY = ").append(webScroolY)
            }
            Log.d(logTag, "onLpCustomEventCallBack: $sb")
        }
    }

    /**
     * Declared open so DramaRewardCallback can reuse it. On success, it overwrites both pending
     * amounts with keyVal and txq from the response.
     */
    private open inner class RedRainRewardCallback(fragment: DspBDHomeFragment, scene: Int) : JsonCallback<CTaskRewardResponse>(fragment, false) {
        override fun onSuccess(response: CTaskRewardResponse) {
            pendingRewardTime = response.data.keyVal
            pendingRewardCount = response.data.txq
        }
    }

    /**
     * Adds nothing, so circle rewards are stored exactly like red-rain rewards.
     */
    private inner class DramaRewardCallback(fragment: DspBDHomeFragment, scene: Int) : RedRainRewardCallback(fragment, scene)

    private inner class TaskBallCallback(fragment: DspBDHomeFragment) : JsonCallback<BaseBean<MTaskBall>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MTaskBall>) {
        }
    }

    private inner class WalletCallback(fragment: DspBDHomeFragment) : JsonCallback<CoinInfoResponse>(fragment, false) {
        override fun onSuccess(response: CoinInfoResponse) {
            // Coin and txq are stored in UserManager rather than on this page.
            UserManager.getInstance().coin = response.data.coin
            UserManager.getInstance().txq = response.data.txq
        }
    }

    private inner class TaskStatusCallback(fragment: DspBDHomeFragment) : JsonCallback<BaseBean<Any>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Any>) {
        }
    }

    private inner class ConfigCallback(fragment: DspBDHomeFragment) : JsonCallback<BaseBean<Map<String, Int>>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Map<String, Int>>) {
            // A missing point_interval key keeps the current value: with no key the default 20
            // remains, and with 30 the next countdown start uses 30.
            pointInterval = response.data["point_interval"] ?: pointInterval
        }
    }

    private inner class UserInfoCallback(fragment: DspBDHomeFragment) : JsonCallback<BaseBean<MLogin>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MLogin>) {
            // showPopups reads this login for its is_xs_award check; because the request is
            // delayed by two seconds, an earlier showPopups call sees the previously stored login.
            UserManager.getInstance().login = response.data
        }
    }

    private inner class RedrainCallback(fragment: DspBDHomeFragment) : JsonCallback<CRedrainResponse>(fragment, false) {
        override fun onSuccess(response: CRedrainResponse) {
            // The next showPopups or showSignDialogIfNeeded call reads this through
            // isRedRainReady.
            redrainBean = response.data
        }
    }
}
