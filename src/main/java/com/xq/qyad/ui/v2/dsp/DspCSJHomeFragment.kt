/*
 * Hosts a full-screen short-drama feed from the DPSdk content SDK as a child fragment, and layers
 * reward features over it: a floating task ball, a red-packet icon, a timed red-rain overlay, and
 * sign-in and newcomer dialogs. onViewCreated starts the widget load. Only when
 * ConfigManager.adType is VIDEO_CSJ does it also request sign, drama-config and user-info data,
 * with config and red-rain data following two seconds later. Inner callback classes write
 * responses into fragment fields, and checkDialogs on later resumes reads those fields to pick at
 * most one popup. onRewardBack routes a finished reward video by scene: 12 for the task ball's red
 * packet, 28 for red rain.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.dp.DPPageState
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.gxjj.dmdj.R
import com.xq.qyad.bean.BaseBean
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.home.MLogin
import com.xq.qyad.bean.sign.MSignInfoResponse
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.databinding.FraDspCsjBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.task.NewsPointView
import app.base.core.crypto.SignCrypto
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DspCSJHomeFragment : BaseFragment() {
    /**
     * One-shot flags. checkDialogs clears each the first time it reaches that dialog, whether or
     * not the dialog is shown, so each is offered at most once per fragment instance.
     */
    private var showSignDialog = true
    private var showLoginDialog = true

    private var signData: MSignData? = null
    private var dramaWidget: IDPWidget? = null
    private var rootView: View? = null
    private lateinit var binding: FraDspCsjBinding
    private val tag = "DspCSJHomeFragment"

    /**
     * True while the fragment counts as the visible page. onViewCreated and onViewResume set it,
     * onViewPause clears it, and onResume reads it.
     */
    private var viewVisible = false
    /**
     * Set only through the newsPointView listener. While it is null, every video play registers
     * the listener again and requests the ball again.
     */
    private var taskBall: MTaskBall? = null
    /**
     * Latest red-rain data from RedRainCallback. Until that response arrives it is null, which
     * keeps isRedRainAvailable false.
     */
    private var redRainBean: CRedrainBean? = null

    /**
     * Lets the first onResume skip the sign refresh, because onViewCreated has already requested
     * sign info for the same start.
     */
    private var firstResume = true
    /**
     * Reward values from the red-rain report response, held until showPendingReward displays them
     * and sets them back to zero.
     */
    private var pendingRewardId = 0L
    private var pendingRewardTime = 0L
    /**
     * Sign state from SignEvent. When true, checkSignState, checkDialogs and
     * showSignDialogIfNeeded skip sign reminders and dialogs.
     */
    private var signDone = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FraDspCsjBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        onPageDestroy(tag)
        // Registration happens in onViewCreated but removal only here, so the isRegistered guard
        // there keeps a recreated view from registering twice.
        EventBus.getDefault().unregister(this)
    }
    override fun onHiddenChanged(hidden: Boolean) {
        AppLog.d(tag, "onHiddenChanged hidden = $hidden")
        super.onHiddenChanged(hidden)
        // The drama widget runs as a child fragment, so the hidden state is forwarded to it by
        // hand and it sees the same state as this fragment.
        dramaWidget?.fragment?.let {
            AppLog.d(tag, "onHiddenChanged onHiddenChanged = $hidden")
            it.onHiddenChanged(hidden)
        }
    }

    override fun onPause() {
        super.onPause()
        onPagePause(tag)
        AppLog.d(tag, "onPause")
        pauseDramaPointView()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(tag, "onResume")
        if (viewVisible) {
            setBottomVisible(false)
            resumeDramaPointView()
        }
        // Later resumes refresh sign info and then run checkDialogs. The sign request is
        // asynchronous, so checkDialogs here still reads the signData from the previous response.
        if (ConfigManager.adType == AdType.VIDEO_CSJ.type) {
            if (firstResume) {
                firstResume = false
            } else {
                requestSignInfo()
                checkDialogs()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(message: SignEvent) {
        // Delivered on the main thread. A signed event also clears any pending sign reminder.
        signDone = message.isSigned()
        if (signDone && UserManager.getInstance().isSignRemind()) {
            UserManager.getInstance().setSignRemind(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreate(tag)
        setBottomVisible(false)
        viewVisible = true
        initDramaPointView()
        loadDrawWidget()
        if (ConfigManager.adType == AdType.VIDEO_CSJ.type) {
            requestSignInfo()
            requestDramaConfig()
            requestUserInfo()
            // These two requests run two seconds after the others. Red rain cannot show until the
            // red-rain response fills redRainBean.
            Handler(Looper.getMainLooper()).postDelayed({
                requestConfig()
                requestRedRainData()
            }, 2 * 1000)

            binding.redPacketIcon.clearAnimation()
            // 加载动画
            val scaleAnimation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.qy_anim_rp_scale)

            binding.redPacketIcon.startAnimation(scaleAnimation)
        }else{
            binding.redPacketIcon.visibility = View.INVISIBLE
        }
        // 注册事件监听
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        binding.redRainLoginButton.setOnClickListener {
            onRedRainLoginClick()
        }

        binding.redRainOpenButton.setOnClickListener {
            onRedRainDialogOpen()
        }
        binding.redPacketIcon.setOnClickListener {
            openLoginPage()
        }
    }

    private fun loadDrawWidget() {
        if (DPSdk.isStartSuccess()) {
            if (dramaWidget == null) {
                createDrawWidget(true)
            } else {
                showDramaWidget()
            }
        } else {
            // The content SDK may still be starting. This retries every 400 ms with no limit until
            // isStartSuccess is true.
            // The retries stop with the view.
            viewLifecycleOwner.lifecycleScope.launch { delay(400); loadDrawWidget() }
        }
    }

    private fun requestUserInfo() {
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        // checkDialogs later reads the login that UserInfoCallback stores for the newcomer dialog.
        HttpClient.getInstance().request(apiService.getUserInfo(buildBody(BaseBean())), UserInfoCallback(this))
    }

    private fun requestSignInfo() {
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(apiService.getSignData(buildBody(BaseBean())), SignInfoCallback(this))
    }
    private fun requestRedRainData() {
        AppLog.d(tag, "getRedrainData  = ")
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(apiService.getRedrainData(buildBody(BaseBean())), RedRainCallback(this))
    }


    /**
     * 获取配置信息
     */
    private fun requestConfig() {
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(apiService.getConfig(buildBody(BaseBean())), ConfigCallback(this))
    }

    private fun requestDramaPoint() {
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        // The returned ball data is not kept here. TaskBallCallback only tells newsPointView to
        // show its ball.
        HttpClient.getInstance().request(
            apiService.getTaskBall(buildBody(CTaskBall(3, ""))),
            TaskBallCallback(this)
        )
    }

    private fun requestDramaConfig() {
        val apiService = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(apiService.getDramaConfig(buildBody(BaseBean())), DramaConfigCallback(this))
    }

    /**
     * 初始化短剧浮标
     */
    private fun initDramaPointView() {
        AppLog.d(tag, "initDramaPointView")
        // The point view gets the host activity before any listener or ball request reaches it.
        binding.newsPointView.setFragmentActivity(activity)
    }

    /**
     * Builds the drama feed widget. Its draw listener drives the task ball from playback: play
     * shows it, while pause and continue call the log-only pause and resume hooks. Its ad listener
     * logs each ad event. With visible true and a non-null widget, the fragment is attached at
     * once; otherwise it is only stored in dramaWidget.
     */
    private fun createDrawWidget(visible: Boolean) {
        val widget = DPSdk.factory().createDraw(
            DPWidgetDrawParams.obtain().adOffset(49).drawContentType(3)
                .progressBarStyle(2)
                .hideClose(true, null).showGuide(false).drawChannelType(1)
                .hideChannelName(true).hideFollow(true).enableRefresh(false)
                .listener(object : IDPDrawListener() {
                    override fun onDPPageChange(position: Int) {
                        AppLog.d(tag, "onDPPageChange: $position")
                        onPageChanged(position)
                    }

                    override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
                        AppLog.d(tag, "onDPRequestSuccess")
                    }

                    override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
                        AppLog.d(tag, "onDPRequestFail")
                    }

                    override fun onDPVideoPlay(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPVideoPlay")
                        showDramaPointView()
                    }

                    override fun onDPVideoPause(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPVideoPause")
                        pauseDramaPointView()
                    }

                    override fun onDPVideoContinue(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPVideoContinue")
                        resumeDramaPointView()
                    }

                    override fun onDPVideoCompletion(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPVideoCompletion: ")
                    }

                    override fun onDPVideoOver(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPVideoOver")
                    }

                    override fun onDPClickAuthorName(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPClickAuthorName")
                    }

                    override fun onDPClickAvatar(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPClickAvatar")
                    }

                    override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
                        AppLog.d(tag, "onDPClickLike")
                    }

                    override fun onDPClickComment(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPClickComment")
                    }

                    override fun onDPPageStateChanged(pageState: DPPageState) {
                        AppLog.d(tag, "onDPPageStateChanged pageState = $pageState")
                    }

                    override fun onDPClose() {
                        AppLog.d(tag, "onDPClose")
                    }

                    override fun onDPClickShare(map: Map<String, Any>) {
                        AppLog.d(tag, "onDPClickShare $map")
                    }

                    override fun onDPRefreshFinish() {
                        AppLog.d(tag, "onDPRefreshFinish")
                    }

                    override fun onDPRequestStart(map: Map<String, Any>?) {
                        AppLog.d(tag, "onDPRequestStart")
                    }
                }).adListener(object : IDPAdListener() {
                    override fun onDPAdRequest(map: Map<String, Any>) {
                        super.onDPAdRequest(map)
                        AppLog.d(tag, "onDPAdRequest")
                    }

                    override fun onDPAdRequestSuccess(map: Map<String, Any>) {
                        super.onDPAdRequestSuccess(map)
                        AppLog.d(tag, "onDPAdRequestSuccess")
                    }

                    override fun onDPAdRequestFail(code: Int, msg: String, map: Map<String, Any>) {
                        super.onDPAdRequestFail(code, msg, map)
                        AppLog.d(tag, "onDPAdRequestFail")
                    }

                    override fun onDPAdShow(map: Map<String, Any?>) {
                        super.onDPAdShow(map)
                        // Flattens the ad map into one log line, with one （key == value） pair per
                        // entry, before calling onAdShown.
                        val stringBuffer = StringBuffer()
                        for (entry in map.entries) {
                            val key = entry.key
                            val value = entry.value
                            println(key)
                            println(value)
                            stringBuffer.append("（$key == $value）")
                        }
                        AppLog.d(tag, "onDPAdShow：$stringBuffer")
                        onAdShown()
                    }

                    override fun onDPAdClicked(map: Map<String, Any?>) {
                        super.onDPAdClicked(map)
                        AppLog.d(tag, "onDPAdClicked")
                    }

                    override fun onDPAdPlayPause(map: Map<String, Any?>) {
                        super.onDPAdPlayPause(map)
                        AppLog.d(tag, "onDPAdPlayPause")
                    }

                    override fun onDPAdPlayContinue(map: Map<String, Any?>) {
                        super.onDPAdPlayContinue(map)
                        AppLog.d(tag, "onDPAdPlayContinue")
                    }

                    override fun onDPAdPlayComplete(map: Map<String, Any?>) {
                        super.onDPAdPlayComplete(map)
                        AppLog.d(tag, "onDPAdPlayComplete")
                    }

                    override fun onDPAdPlayStart(map: Map<String, Any?>) {
                        super.onDPAdPlayStart(map)
                        AppLog.d(tag, "onDPAdPlayStart")
                    }

                    override fun onDPAdFillFail(map: Map<String, Any?>) {
                        super.onDPAdFillFail(map)
                        AppLog.d(tag, "onDPAdFillFail")
                    }
                }))

        dramaWidget = widget
        if (visible && widget != null) {
            showDramaWidget()
        }
    }

    /**
     * True only when four things hold: red-rain data exists, the overlay is not already on screen,
     * sy_num is above zero, and more than cdtime seconds have passed since the last show. For
     * example, with cdtime = 300 and a last show 200000 ms ago, 200000 > 300000 is false, so it
     * waits; past 300000 ms it turns true.
     */
    private fun isRedRainAvailable(): Boolean {
        val data = redRainBean ?: return false

        // 红雨正在显示时不再弹出
        if (binding.redRainView.visibility == View.VISIBLE) return false

        val timeNow = System.currentTimeMillis()
        val lastShowTime = CacheStore.getLastRedRainTime()
        // cdtime is scaled from seconds to milliseconds to compare with the stored millisecond
        // timestamp.
        return data.sy_num > 0 && (timeNow - lastShowTime > data.cdtime * 1000)
    }

    // 刷新视图
    fun refreshDramaPointView() {
        showDramaPointView()
    }

    /**
     * 打开登陆页面
     */
    private fun openLoginPage() {
        DialogHelper.openLoginPage(context)
    }

    /**
     * 点击抢红包
     */
    private fun onGetRedPClick() {
        // 点击抢红包触发激励视频
        Log.d(tag, "onGetRedPClick")
        // Scene 12 sends this video's result to the onRewardBack branch that credits
        // newsPointView.
        val cscene = 12
        val id = "fra_dsp_csj"
        val name = "小视频转圈红包"
        (activity as MainActivity).playRewardVideo(cscene, id, name, "", "")
    }

    /**
     * 红雨相关
     */
    private fun onRedRainLoginClick() {
        // Scene 28 sends the finished video to reportRedRainVideo through onRewardBack. The dialog
        // is hidden right after the video is requested.
        val cscene = 28
        val id = "fra_dsp_csj"
        (activity as MainActivity).playRewardVideo(cscene, id)
        binding.redRainDialog.visibility = View.GONE
    }

    private fun onRedRainDialogOpen() {
        binding.redRainDialog.visibility = View.GONE
        // Hides the red-rain dialog first, then hands scene 28 to MainActivity's reward dialog
        // instead of playing the video directly.
        val cscene = 28
        (activity as MainActivity).showRewardDialog(cscene)
    }

    /**
     * Reports a finished red-rain video. The current millisecond timestamp is signed together with
     * ecpm. Then timestamp, ecpm, device id and signature are encrypted into one payload, which is
     * posted with the plain timestamp. RedPacketCallback keeps the returned reward for
     * showPendingReward.
     */
    private fun reportRedRainVideo(ecpm: String, cscene: Int) {
        AppLog.d(tag, "onRedRainVideoBack  = ")
        val apiService = HttpClient.getInstance().create(ApiService::class.java)

        //上传数据
        val timestamp = System.currentTimeMillis().toString()
        val signCrypto: SignCrypto = SignCrypto.getInstance()
        val deviceid = DeviceInfo.getInstance().getDeviceId()
        // sign must return non-null here; a null result throws before any request is sent.
        val signature: String = SignCrypto.getInstance().sign(ecpm, timestamp)!!
        val p = signCrypto.encrypt(timestamp, ecpm, deviceid, signature, "")

        val h = CPhoneCollectionBean(p, timestamp)

        HttpClient.getInstance().request(
            apiService.reportRedRain(buildBody(h)),
            RedPacketCallback(this, cscene)
        )
    }

    // 看完广告激励回调回来
    fun onRewardBack(ecpm: String, scene: Int) {
        AppLog.d(tag, "onRewardBack scene = $scene")
        // Scenes other than 12 and 28 are ignored.
        when (scene) {
            12 -> binding.newsPointView.onRedPacketReward(ecpm, 12)
            28 -> reportRedRainVideo(ecpm, scene)
        }
    }

    /**
     * 激励广告取消
     */
    fun onRewardCancel(scene: Int) {
        AppLog.d(tag, "onRewardCancel scene = $scene")
    }

    /**
     * Shows the sign dialog only after checkDialogs has used its one-time sign slot, and only if
     * red rain would not show and the user has not signed.
     */
    fun showSignDialogIfNeeded() {
        if (!isRedRainAvailable() && !showSignDialog && !signDone) {
            DialogHelper.showSignDialog(activity, signData)
        }
    }

    fun showPendingReward(scene: Int) {
        // Shows the stored red-rain reward once. Either value above zero triggers it, and both are
        // passed as strings. Both are then zeroed, so a second call shows nothing until a new
        // report response arrives.
        if (pendingRewardId > 0L || pendingRewardTime > 0L) {
            (activity as MainActivity).showRewardResult(
                scene,
                pendingRewardId.toString(),
                pendingRewardTime.toString(),
                true
            )
            pendingRewardId = 0L
            pendingRewardTime = 0L
        }
    }

    private fun onAdShown() {
    }

    private fun onPageChanged(position: Int) {

    }

    /**
     * Sets the sign reminder from the latest signData, so it must run after signData is assigned;
     * SignInfoCallback does that just before calling it. Only the entry whose index equals
     * sevenSignDays can match. For sevenSignDays = 2 the reminder turns on only if info[2].type is
     * 3, and an index past the list leaves it off.
     */
    private fun checkSignState() {
        if (signDone) {
            UserManager.getInstance().setSignRemind(false)
            return
        }

        val data = signData!!
        val signDay = data.sign.user.sevenSignDays
        // 遍历遇到当天的时候是否激活了
        for (i in data.sign.info.indices) {
            if (i == signDay && data.sign.info[i].type == 3) {
                UserManager.getInstance().setSignRemind(true)
                return
            }
        }
        UserManager.getInstance().setSignRemind(false)
    }

    /**
     * Shows at most one popup per call, checked in order. Nothing shows while an update is
     * pending. Next come the newcomer dialog when login.is_xs_award is 1, then the sign dialog
     * when not signed, then red rain when available. The login and sign flags are cleared even
     * when their dialog is skipped, so later calls go straight to the red-rain check.
     */
    private fun checkDialogs() {
        if (UserManager.getInstance().showUpdate) {
            // 不显示
            return
        }else{
            if (showLoginDialog) {
                showLoginDialog = false
                UserManager.getInstance().getLogin()?.apply {
                    if (is_xs_award == 1) {
                        // 展示新人弹窗
                        val intent = Intent()
                        intent.setClass(requireActivity(), LoginDialogActivity::class.java)
                        requireActivity().startActivity(intent)
                        return
                    }
                }
            }


            if (showSignDialog) {
                showSignDialog = false
                if (!signDone) {
                    DialogHelper.showSignDialog(activity, signData)
                    return
                }
            }

        }
        if (isRedRainAvailable()) {
            showRedRain()
            return
        }
    }

    private fun setBottomVisible(isShowBottom: Boolean) {
        // reset runs before showBottom each time, so the bottom view always starts from its reset
        // state.
        binding.bottomView.reset()
        binding.bottomView.showBottom(isShowBottom)
    }

    // 显示浮标
    private fun showDramaPointView() {
        AppLog.d(tag, "showDramaPointView")
        setupDramaPointView()
    }

    private fun pauseDramaPointView() {
        AppLog.d(tag, "pauseDramaPointView")
    }

    private fun resumeDramaPointView() {
        AppLog.d(tag, "resumeDramaPointView")
    }

    private fun setupDramaPointView() {
        // On the first path the listener is attached before the request, so ball selections and
        // updates reach taskBall. Once taskBall is set, later plays only show the existing ball.
        if (taskBall == null) {
            binding.newsPointView.setListener(object : NewsPointView.Listener {
                override fun onRedPacketClick() {
                    onGetRedPClick()
                }

                override fun onBallSelected(ball: MTaskBall) {
                    taskBall = ball
                }

                override fun onBallUpdated(ball: MTaskBall) {
                    taskBall = ball
                }
            })
            requestDramaPoint()
        } else {
            binding.newsPointView.showBall()
        }
    }

    /**
     * Requires dramaWidget to be set; createDrawWidget and loadDrawWidget call this only after it
     * is assigned. replace swaps out whatever dp_container held before.
     */
    private fun showDramaWidget() {
        // 展示
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.dp_container, dramaWidget!!.fragment)
        transaction.commit()
    }

    fun onViewPause() {
        AppLog.d(tag, "onViewPause")
        // Repeated calls are ignored while the view is already paused.
        if (!viewVisible) return
        viewVisible = false
        pauseDramaPointView()
    }

    fun onViewResume() {
        AppLog.d(tag, "onResume")
        onPageResume(tag)
        viewVisible = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AppLog.d(tag, "setUserVisibleHint isVisibleToUser = $isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)

        // Forwards the visibility hint to the drama widget's fragment, which the child fragment
        // does not get by itself.
        dramaWidget?.fragment?.let {
            AppLog.d(tag, "setUserVisibleHint setUserVisibleHint = $isVisibleToUser")
            it.setUserVisibleHint(isVisibleToUser)
        }
    }

    //显示红雨信息
    private fun showRedRain() {
        // The show time is saved when the overlay appears, so the cooldown in isRedRainAvailable
        // counts from that moment. The visible overlay also blocks a second call meanwhile. After
        // 3 s the overlay gives way to the dialog, which shows sy_num and cdtime in minutes. For
        // example, cdtime = 300 gives 5 minutes per round, and integer division drops any
        // remainder.
        StatisticsTracker.Companion.getInstance()
            .track("RedRainView", "RedRainView", "SHOW", -1, "")
        com.bumptech.glide.Glide.with(requireContext())
            .load(R.mipmap.ic_hby)
            .into(binding.redRainImage)
        binding.redRainView.visibility = View.VISIBLE
        CacheStore.setLastRedRainTime(System.currentTimeMillis())
        Handler().postDelayed({
            binding.redRainView.visibility = View.GONE
            // redRainBean is non-null here because checkDialogs reaches showRedRain only after
            // isRedRainAvailable has checked it.
            binding.redRainCountText.text = "今日剩" + redRainBean!!.sy_num + "个红包"
            binding.redRainRoundText.text = "每" + redRainBean!!.cdtime / 60 + "分钟一轮"
            binding.redRainDialog.visibility = View.VISIBLE
        }, 3000)
    }

    /**
     * The callbacks are inner classes so onSuccess can write straight into this fragment's fields.
     * Each one also passes the fragment to JsonCallback.
     */
    private inner class UserInfoCallback(fragment: DspCSJHomeFragment) : JsonCallback<BaseBean<MLogin>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MLogin>) {
            UserManager.getInstance().login = response.data
        }
    }

    private inner class SignInfoCallback(fragment: DspCSJHomeFragment) : JsonCallback<MSignInfoResponse>(fragment, false) {
        override fun onSuccess(response: MSignInfoResponse) {
            // signData must be assigned before checkSignState, which dereferences it with !!.
            signData = response.data
            checkSignState()
        }
    }

    private inner class RedRainCallback(fragment: DspCSJHomeFragment) : JsonCallback<CRedrainResponse>(fragment, false) {
        override fun onSuccess(response: CRedrainResponse) {
            redRainBean = response.data
        }
    }

    private inner class ConfigCallback(fragment: DspCSJHomeFragment) : JsonCallback<BaseBean<Map<String, Int>>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Map<String, Int>>) {
        }
    }

    private inner class TaskBallCallback(fragment: DspCSJHomeFragment) : JsonCallback<BaseBean<MTaskBall>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MTaskBall>) {
            // Only shows the ball; taskBall is set through the newsPointView listener instead.
            binding.newsPointView.showBall()
        }
    }

    private inner class DramaConfigCallback(fragment: DspCSJHomeFragment) : JsonCallback<BaseBean<Map<String, Int>>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Map<String, Int>>) {
        }
    }

    private inner class RedPacketCallback(fragment: DspCSJHomeFragment, scene: Int) : JsonCallback<CTaskRewardResponse>(fragment, false) {
        override fun onSuccess(response: CTaskRewardResponse) {
            // keyVal and txq from the red-rain report are kept as the pending reward that
            // showPendingReward displays.
            pendingRewardId = response.data.keyVal
            pendingRewardTime = response.data.txq
        }
    }
}
