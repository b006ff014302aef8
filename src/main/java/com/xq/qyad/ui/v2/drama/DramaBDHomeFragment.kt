/*
 * Embeds the ad SDK's short-drama list in this fragment and runs the reward popups around it.
 * onViewCreated builds the view, creates the drama listener before loading drama content, and
 * fires network requests. The callbacks for those requests fill shared fields: login, pageSize,
 * redRainBean, signData, adLatitude and adLongitude. Two seconds later it fetches sign and
 * red-rain data. Each later onResume re-requests the config and calls showPendingDialogs, which
 * opens at most one of three popups per pass: the login reward activity, the sign dialog or the
 * red-rain view.
 */
package com.xq.qyad.ui.v2.drama

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.baidu.mobads.sdk.api.CPUAdType
import com.baidu.mobads.sdk.api.CPUComponent
import com.baidu.mobads.sdk.api.CPUDramaDetailConfig
import com.baidu.mobads.sdk.api.CPUDramaListener
import com.baidu.mobads.sdk.api.CPUDramaRequestParams
import com.baidu.mobads.sdk.api.CPUDramaResponse
import com.baidu.mobads.sdk.api.CPUManager
import com.gxjj.dmdj.R
import com.xq.qyad.bean.BaseBean
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.sign.MSignInfoResponse
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.home.MLogin
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.databinding.FraDramaBdBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.crypto.SignCrypto
import app.base.core.util.DeviceInfo
import app.base.core.util.StatisticsTracker
import app.base.core.util.helper.AppLog
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.DialogHelper
import app.base.core.util.helper.UserManager
import java.util.UUID
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 百度短剧频道主页。[onViewCreated] 初始化 [CPUManager] 短剧列表并加载，绑定红包雨、账户入口等点击事件；
 * [onResume] 刷新配置并处理登录奖励弹窗、签到弹窗与红包雨动画。
 */
class DramaBDHomeFragment : BaseFragment() {
    private var cpuManager: CPUManager? = null
    /**
     * Built by initDramaListener and handed to loadDramaContent, so initDramaListener must run
     * before initCpuDrama, as it does in onViewCreated.
     */
    private var dramaListener: CPUDramaListener? = null


    /**
     * Set only by SignEvent; it stays false until such an event arrives, so the first
     * pending-dialog pass offers the sign dialog.
     */
    private var signed = false
    /**
     * Together with adLongitude, this is written by RedRainVideoCallback and read as strings by
     * showRewardVideo; both are 0 until a red-rain report succeeds.
     */
    private var adLatitude = 0L
    private var adLongitude = 0L
    private var viewCreated = false

    /**
     * Stays null until RedRainDataCallback succeeds; shouldShowRedRain returns false while it is
     * null.
     */
    private var redRainBean: CRedrainBean? = null
    private var rootView: View? = null

    /**
     * Filled by SignDataCallback; showPendingDialogs may pass it to the sign dialog before that
     * request has returned.
     */
    private var signData: MSignData? = null

    private lateinit var binding: FraDramaBdBinding
    private val tag = "DramaBDHomeFragment"
    /**
     * Defaults to 20 and is overwritten only when the config response carries "page_size".
     */
    private var pageSize = 20

    /**
     * Lets the first onResume skip its work, because onViewCreated has just issued the same config
     * request.
     */
    private var firstResume = true
    /**
     * This flag and awardDialogPending are one-shot: each is cleared the first time it is checked,
     * whether or not its dialog is shown.
     */
    private var loginDialogPending = true
    private var awardDialogPending = true



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FraDramaBdBinding.c(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in onViewCreated, so EventBus stops delivering SignEvent to a
        // destroyed fragment.
        onPageDestroy(tag)
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        onPagePause(tag)
        AppLog.d(tag, "onPause")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(event: SignEvent) {
        signed = event.isSigned
        // Once the user has signed, the sign reminder is switched off so no reminder is raised for
        // a finished sign-in.
        if (signed && UserManager.getInstance().isSignRemind()) {
            UserManager.getInstance().setSignRemind(false)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(tag, "onResume")
        // Because the first resume is skipped, pending dialogs first appear on a later resume, for
        // example after returning from another activity.
        if (firstResume) {
            firstResume = false
            return
        }
        requestDramaConfig()
        showPendingDialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreate(tag)
        viewCreated = true
        initPage()

        requestTaskBall()
        initDramaListener()
        initCpuDrama()
        requestDramaConfig()
        requestWelfare()
        requestUserInfo()
        // The isRegistered check keeps a recreated view from registering twice, which EventBus
        // would reject with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        binding.i.setOnClickListener { openDspPage() }
        binding.j.setOnClickListener { openRedRainTask() }
        binding.d.setOnClickListener { openAccountPage() }
        // Clears any running animation on binding.d before starting the scale animation again.
        binding.d.clearAnimation()
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.qy_anim_rp_scale)
        binding.d.startAnimation(animation)

        // Runs on the main looper two seconds after view creation, so sign and red-rain data
        // arrive after the first batch of requests.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshRedRainData()
        }, 2000)
    }


    /**
     * The two requests are independent; their callbacks fill signData and redRainBean, which later
     * decide the sign and red-rain popups.
     */
    private fun refreshRedRainData() {
        requestSignData()
        requestRedRainData()
    }

    /**
     * Used by the anonymous drama listener so its log lines share this fragment's tag.
     */
    fun getLogTag(): String {
        return tag
    }

    private fun requestUserInfo() {
        // Each request method wraps a bean with buildBody and hands the call to HttpClient; the
        // matching inner callback class writes the result into this fragment's fields.
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getUserInfo(buildBody(BaseBean<Any>())), UserInfoCallback(this))
    }

    private fun requestDramaConfig() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getDramaConfig(buildBody(BaseBean<Any>())), DramaConfigCallback(this))
    }

    private fun requestRedRainData() {
        AppLog.d(tag, "getRedrainData  = ")
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getRedrainData(buildBody(BaseBean<Any>())), RedRainDataCallback(this))
    }

    private fun requestSignData() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getSignData(buildBody(BaseBean<Any>())), SignDataCallback(this))
    }

    private fun requestTaskBall() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getTaskBall(buildBody(CTaskBall(3, ""))), TaskBallCallback(this))
    }

    private fun requestWelfare() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        HttpClient.getInstance().request(api.getWelfare(buildBody(BaseBean<Any>())), WelfareCallback(this))
    }

    private fun initDramaListener() {
        dramaListener = object : CPUDramaListener {
            override fun onADExposed(adType: CPUAdType) {
                // Every listener callback only logs the event; none changes fragment state.
                AppLog.d(getLogTag(), "onADExposed:" + adType.value)
            }

            override fun onADExposureFailed(adType: CPUAdType) {
                AppLog.d(getLogTag(), "onADExposureFailed:" + adType.value)
            }

            override fun onAdClick(adType: CPUAdType) {
                AppLog.d(getLogTag(), "onAdClick:" + adType.value)
            }

            override fun onContentFailed(errorCode: Int, message: String) {
                AppLog.d(getLogTag(), "onContentFailed:" + message)
            }

            override fun onContentLoaded() {
                AppLog.d(getLogTag(), "onContentLoaded:")
            }

            override fun onVideoCollect(response: CPUDramaResponse) {
                AppLog.d(getLogTag(), "onVideoCollect:" + response.dramaSubVideoId)
            }

            override fun onVideoPlay(response: CPUDramaResponse) {
                AppLog.d(getLogTag(), "onVideoPlay:" + response.dramaSubVideoId)
            }
        }
    }

    private fun initCpuDrama() {
        var customUserId = CacheStore.getCustomUserId()
        // The id is read from CacheStore first, so the SDK receives the same id on later launches.
        if (TextUtils.isEmpty(customUserId)) {
            // 首次使用时生成 16 位用户标识并缓存
            customUserId = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
            CacheStore.setCustomUserId(customUserId)
        }
        cpuManager = CPUManager(activity)
        val config = CPUDramaDetailConfig()
        config.setFreeCount(2).setUnLockCount(2)
        val params = CPUDramaRequestParams.Builder().setAppSid("YOUR_BAIDU_APP_SID")
            .setSubChannelId("YOUR_SUB_CHANNEL_ID").setCustomUserId(customUserId).setDetailConfig(config).build()
        // loadDramaContent may return no component or no fragment; in either case the
        // frag_drama_list container is left empty.
        val component: CPUComponent? = cpuManager!!.loadDramaContent(params, dramaListener)
        if (component != null) {
            val supportFragment = component.supportFragment
            if (supportFragment != null) {
                childFragmentManager.beginTransaction().replace(R.id.frag_drama_list, supportFragment).commit()
            }
        }
    }

    private fun shouldShowRedRain(): Boolean {
        val bean = redRainBean ?: return false
        // Returns false while binding.g is already visible, so an open red-rain view is not
        // restarted.
        if (binding.g.visibility == View.VISIBLE) return false
        val now = System.currentTimeMillis()
        val last = CacheStore.getLastRedRainTime()
        // 仍有剩余次数且距上次展示已超过冷却时间
        return bean.sy_num > 0 && (now - last) > bean.cdtime * 1000
    }

    private fun openAccountPage() {
        DialogHelper.openAccount(context)
    }

    private fun reportRedRainVideo(rewardPrice: String, scene: Int) {
        AppLog.d(tag, "onRedRainVideoBack  = ")
        val api = HttpClient.getInstance().create(ApiService::class.java)
        // The same millisecond timestamp is both signed and sent in CPhoneCollectionBean beside
        // the encrypted key.
        val timestamp = System.currentTimeMillis().toString()
        // The key combines timestamp, reward price, device id and a signature of price plus
        // timestamp; the response stores adLatitude and adLongitude.
        val encryptKey = SignCrypto.getInstance().encrypt(
            timestamp,
            rewardPrice,
            DeviceInfo.getInstance().deviceId,
            SignCrypto.getInstance().sign(rewardPrice, timestamp)!!,
            ""
        )
        val reportBean = CPhoneCollectionBean(encryptKey, timestamp)
        HttpClient.getInstance().request(api.reportRedRain(buildBody(reportBean)), RedRainVideoCallback(this, scene))
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 奖励回调
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 领取奖励动作回调
     */
    fun onRedRainRewardBack(rewardPrice: String, scene: Int) {
        AppLog.d(tag, "onRewardBack scene = " + scene)
        // Only scene 28 is reported to the server; any other scene is logged and ignored.
        when (scene) {
            28 -> reportRedRainVideo(rewardPrice, scene)
            else -> {
            }
        }
    }

    fun onRedRainRewardCancel(scene: Int) {
        AppLog.d(tag, "onRewardCancel scene = " + scene)
    }

    private fun openRedRainTask() {
        // Hides the red-rain tip and asks MainActivity to play the reward video for scene 28; the
        // host activity must be MainActivity.
        binding.l.visibility = View.GONE
        val mainActivity = activity as MainActivity?
        mainActivity!!.playRewardVideo(28)
    }

    fun showRewardVideo(scene: Int) {
        val mainActivity = activity as MainActivity?
        mainActivity!!.showRewardResult(scene, adLatitude.toString(), adLongitude.toString(), true)
    }

    /**
     * Sets the sign reminder only when the entry at index sevenSignDays has type 3; when signed is
     * true, it just clears the reminder.
     */
    private fun checkSignReward() {
        if (signed) {
            UserManager.getInstance().setSignRemind(false)
            return
        }
        // Example: if sevenSignDays is 2 and signInfo[2].type is 3, the reminder is set; if
        // sevenSignDays is at or past the list size, the loop finds nothing and the reminder is
        // cleared.
        val now = signData!!.sign.user.sevenSignDays
        val signInfo = signData!!.sign.info
        var i = 0
        val size = signInfo.size
        while (i < size) {
            if (i == now && signInfo[i].type == 3) {
                UserManager.getInstance().setSignRemind(true)
                return
            }
            i++
        }
        UserManager.getInstance().setSignRemind(false)
    }

    /**
     * 处理弹窗
     */
    private fun showPendingDialogs() {
        // When an update prompt is pending, nothing runs and the flags stay set, so the next
        // resume tries again.
        if (UserManager.getInstance().showUpdate) return

        if (loginDialogPending) {
            loginDialogPending = false
            val login: MLogin? = UserManager.getInstance().login
            // Only a logged-in user whose is_xs_award is 1 gets the login reward activity; the
            // return keeps the sign dialog for a later pass.
            if (null != login && login.is_xs_award == 1) {
                val intent = Intent()
                intent.setClass(requireActivity(), LoginDialogActivity::class.java)
                requireActivity().startActivity(intent)
                return
            }
        }

        if (awardDialogPending) {
            awardDialogPending = false
            if (!signed) {
                DialogHelper.showSignDialog(activity, signData)
                return
            }
        }
        // The red-rain view is reached only when neither earlier branch returned.
        if (shouldShowRedRain()) {
            showRedRainView()
        }
    }

    private fun showRedRainView() {
        StatisticsTracker.getInstance().track(
            "RedRainView",
            "RedRainView",
            "SHOW",
            -1,
            ""
        )

        // Glide loads the red-rain image into binding.f, and binding.g becomes visible.
        val request: RequestBuilder<Drawable> = Glide.with(requireContext()).load(R.mipmap.ic_hby)
        request.into(binding.f)
        binding.g.visibility = View.VISIBLE
        // The show time is stored right away, so the cooldown in shouldShowRedRain counts from
        // this display.
        CacheStore.setLastRedRainTime(System.currentTimeMillis())
        // Handler() binds to the current thread's looper, which is the main thread here; the tip
        // replaces the view after 3000 ms.
        Handler().postDelayed({ showRedRainTip() }, 3000L)
    }

    private fun showRedRainTip() {
        binding.g.visibility = View.GONE
        // Example: sy_num 5 and cdtime 600 produce "今日剩5个红包" and "每10分钟一轮".
        binding.n.text = "今日剩" + redRainBean!!.sy_num + "个红包"
        binding.k.text = "每" + redRainBean!!.cdtime / 60 + "分钟一轮"
        binding.l.visibility = View.VISIBLE
    }

    private fun openDspPage() {
        val mainActivity = activity as MainActivity?
        mainActivity!!.playRewardVideo(28, "fra_dsp")
        binding.l.visibility = View.GONE
    }

    fun openIntegralWall() {

    }

    private inner class UserInfoCallback(fragment: DramaBDHomeFragment) : JsonCallback<BaseBean<MLogin>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MLogin>) {
            UserManager.getInstance().login = response.data
        }
    }

    private inner class DramaConfigCallback(fragment: DramaBDHomeFragment) : JsonCallback<BaseBean<Map<String, Int>>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Map<String, Int>>) {
            // A missing key keeps the previous size; for example, {"page_size":30} sets it to 30.
            pageSize = response.data["page_size"] ?: pageSize
        }
    }

    private inner class RedRainDataCallback(fragment: DramaBDHomeFragment) : JsonCallback<CRedrainResponse>(fragment, false) {
        override fun onSuccess(response: CRedrainResponse) {
            // Replaces the bean each time red-rain data is fetched; shouldShowRedRain reads the
            // latest value.
            redRainBean = response.data
        }
    }

    private inner class SignDataCallback(fragment: DramaBDHomeFragment) : JsonCallback<MSignInfoResponse>(fragment, false) {
        override fun onSuccess(response: MSignInfoResponse) {
            signData = response.data
            // checkSignReward dereferences signData, so it must be called only after the
            // assignment above.
            checkSignReward()
        }
    }

    private inner class TaskBallCallback(fragment: DramaBDHomeFragment) : JsonCallback<BaseBean<MTaskBall>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MTaskBall>) {
        }
    }

    private inner class WelfareCallback(fragment: DramaBDHomeFragment) : JsonCallback<BaseBean<Any>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Any>) {
        }
    }

    private inner class RedRainVideoCallback(fragment: DramaBDHomeFragment, scene: Int) : JsonCallback<CTaskRewardResponse>(fragment, false) {
        override fun onSuccess(response: CTaskRewardResponse) {
            // Stores the response's keyVal and txq for showRewardVideo.
            adLatitude = response.data.keyVal
            adLongitude = response.data.txq
        }
    }
}
