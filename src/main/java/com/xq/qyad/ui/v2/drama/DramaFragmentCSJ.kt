/*
 * Shows a three-column grid of dramas from DJXSdk together with the user's watch history, coin and
 * cash balances, a countdown reward bubble and a red-rain prompt. onViewCreated starts several
 * server requests through HttpClient, each answered by a JsonCallback that fills a field such as
 * signData, redRainBean or taskItem. It then waits for the SDK to start before loading the first
 * drama page and the history together, and scrolling near the end loads further pages. Reward
 * videos are played by MainActivity, which hands the result back through onRewardBack; the server
 * reply is parked in pendingCoin and pendingCash until submitPendingRewards shows it. EventBus
 * events update episode progress in both lists and the signed state.
 */
package com.xq.qyad.ui.v2.drama

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.core.crypto.SignCrypto
import app.base.core.event.DramaLockEvent
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.util.DeviceInfo
import app.base.core.util.StatisticsTracker
import app.base.core.util.helper.AppLog
import app.base.core.util.helper.CacheStore
import app.base.core.util.helper.DialogHelper
import app.base.core.util.helper.ToastUtil
import app.base.core.util.helper.UserManager

import com.bumptech.glide.Glide
import com.bytedance.sdk.djx.DJXDramaLog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.gxjj.dmdj.R
import com.xq.qyad.bean.BaseBean
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.CoinInfoResponse
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse
import com.xq.qyad.bean.home.CRedrainResponse
import com.xq.qyad.bean.home.MLogin
import com.xq.qyad.bean.sign.MSignInfoResponse
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.dt.CTaskBean
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.bean.task.MTaskBubbleData
import com.xq.qyad.bean.task.MTaskItem
import com.xq.qyad.databinding.FraDramaCsjBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.v2.drama.adapter.DramaFraController

import java.math.BigDecimal
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DramaFragmentCSJ : BaseFragment() {

    private val adapter: DramaFraController = DramaFraController()

    private var context: Context? = null
    /**
     * Last drama page loaded successfully. requestDramaPage sets it only on success, so a failed
     * next-page request asks for the same page again on the next scroll.
     */
    private var page = 1
    private var dramaList: ArrayList<DJXDrama>? = null
    private var historyList: ArrayList<DJXDrama>? = null
    /**
     * Guards the scroll listener so that only one next-page request is in flight. It is cleared
     * when that request succeeds or fails.
     */
    private var loadingMore = false
    private var signData: MSignData? = null
    /**
     * Set by SignEvent. It decides whether the sign dialog is shown and whether a sign reminder is
     * stored.
     */
    private var signed = false
    /**
     * The first onResume follows onViewCreated, which has already requested the same data, so that
     * pass is skipped.
     */
    private var firstResume = true
    /**
     * checkLoginAward and checkSignDialog make each startup dialog come up at most once per
     * fragment instance.
     */
    private var checkLoginAward = true
    private var checkSignDialog = true
    private var firstLoad = true
    /**
     * Reward amounts from the last reward reply. They wait here until submitPendingRewards
     * displays them and resets both to 0.
     */
    private var pendingCoin: Long = 0
    private var pendingCash: Long = 0
    private var taskItem: MTaskItem? = null
    private var redRainBean: CRedrainBean? = null
    /**
     * Counts finished requests in fetchDataAndRefreshUi, whether they succeeded or failed. When it
     * reaches requestTotal, refreshUi runs once with both lists.
     */
    var completedRequests = 0
    val requestTotal = 2
    //倒计时定时任务
    private var countdownTimer: CountDownTimer? = null
    /**
     * Largest remaining bubble time seen since the last bubble reply. handleTaskBubble uses it to
     * size the countdown.
     */
    private var maxRewardSeconds = 0

    private lateinit var binding: FraDramaCsjBinding

    /**
     * Called once when a bubble reply arrives and then on every timer tick and on finish, so each
     * call takes one second off sy_time. While time remains, the label shows the seconds. At zero
     * or below, the bubble switches to the claim label, starts its scale animation and stops the
     * timer. Example: sy_time 3 becomes 2 and shows "2S"; the next two calls reach 0 and switch
     * the bubble.
     */
    private fun updateRewardCountdown() {
        taskItem!!.sy_time = taskItem!!.sy_time - 1
        if (taskItem!!.sy_time > 0) {
            binding.rewardCountdown.text = taskItem!!.sy_time.toString() + "S"
            if (maxRewardSeconds < taskItem!!.sy_time) {
                maxRewardSeconds = taskItem!!.sy_time
            }
            // Stops any claim animation left from an earlier zero state while the countdown is
            // running again.
            binding.rewardBubble.clearAnimation()
        } else {
            binding.rewardCountdown.text = "领取奖励"
            val shakeAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.qy_anim_rp_scale)
            binding.rewardBubble.startAnimation(shakeAnimation)
            //关闭倒计时任务
            cancelRewardCountdown()
        }
    }

    //刷新ui
    private fun refreshUi() {
        AppLog.d("DramaFragment", "refreshUI")
        // Both click listeners are set to empty lambdas, so item and more clicks do nothing here.
        adapter.setMoreClickListener {
        }
        // A failed request leaves its list null, and the adapter keeps what it had.
        historyList?.let { adapter.setDataDramaHisList(it) }
        dramaList?.let { adapter.setDataDramaList(it) }
        adapter.setClickListener {
        }
        adapter.requestModelBuild()
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.isRefreshing = false
        }
    }

    //加载历史记录
    private fun loadDramaHistory() {
        // History is only reloaded once the first drama page has arrived and the SDK is up, so a
        // resume before the initial load does not start a separate history request.
        if (dramaList != null && DJXSdk.isStartSuccess()) {
            requestDramaHistory(object : DramaCallback {
                override fun onSuccess2(f: ArrayList<DJXDrama>) {
                    historyList = f
                    adapter.setDataDramaHisList(historyList!!)
                    adapter.requestModelBuild()
                }

                override fun onError2(e: Exception) {
                }
            })
        }
    }

    //请求任务奖励
    private fun requestTaskReward(id: Long, tradeid: String, scene: Int) {
        // Cleared before the request, so a failed reply leaves nothing for submitPendingRewards to
        // show.
        pendingCoin = 0
        pendingCash = 0
        val api = HttpClient.getInstance().create(ApiService::class.java)
        // The same timestamp goes into the token and into the body model. The token combines the
        // timestamp, the trade id, the device id and a signature of trade id and timestamp.
        val ts = System.currentTimeMillis().toString()
        val token = SignCrypto.getInstance()
            .encrypt(ts, tradeid, DeviceInfo.getInstance().getDeviceId(), SignCrypto.getInstance().sign(tradeid, ts), "")
        val model = CTaskBean(token, ts, id)
        HttpClient.getInstance().request(api.submitTaskReward(buildBody(model)), taskRewardCallback(this, scene))
    }

    private fun setupScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The grid uses GridLayoutManager, which extends LinearLayoutManager, so this cast
                // succeeds. A null manager gives counts of 0.
                val lm = recyclerView.layoutManager as LinearLayoutManager?
                val totalItemCount = lm?.itemCount ?: 0
                val lastVisible = lm?.findLastVisibleItemPosition() ?: 0
                if (!loadingMore) {
                    // Loads more when the last visible item is within three of the end. Example:
                    // with 60 items, last visible index 57 gives 60 <= 60, which triggers a load.
                    if (totalItemCount <= lastVisible + 3) {
                        loadingMore = true
                        loadNextPage()
                    }
                }
                //埋点
                uploadDramaLog(DJXDramaLog.DramaEvent.APP_ACTIVATE)
            }
        })
    }

    /**
     * Searches the bubble task list for the first task with scene 7, stores it as taskItem and
     * shows the bubble. A reply without such a task leaves the bubble as it was. The data must not
     * be null.
     */
    private fun handleTaskBubble(data: MTaskBubbleData?) {
        maxRewardSeconds = 0
        val taskList = data!!.task_list
        val size = taskList.size
        for (i in 0 until size) {
            val task = taskList[i]
            if (task.scene == 7) {
                taskItem = task
                // The first call takes one second off straight away and records the time left.
                // Example: sy_time 10 shows "9S" and sets maxRewardSeconds to 9, so the timer runs
                // for 9000 ms. If sy_time was 1, it drops to 0, the claim state shows and no timer
                // starts.
                updateRewardCountdown()
                binding.rewardBubble.visibility = View.VISIBLE
                if (maxRewardSeconds > 0) {
                    startRewardCountdown(maxRewardSeconds * 1000L)
                }
                break
            }
        }
    }


    /**
     * Reads cached values from UserManager rather than calling the server. Coins go through
     * formatGold and the txq value is shown unformatted.
     */
    private fun refreshBalance() {
        val myCoin = UserManager.getInstance().getCoin()
        val myTxq = UserManager.getInstance().getTxq()
        AppLog.d("DramaFragment", "refreshData myCoin = $myCoin")
        AppLog.d("DramaFragment", "refreshData myTxq = $myTxq")
        binding.coinText.text = formatGold(myCoin)
        binding.cashText.text = myTxq.toString()
    }

    /**
     * Starts the history request and the first page request in parallel. The shared counter makes
     * refreshUi run only after both have answered, in whichever order they finish.
     */
    private fun fetchDataAndRefreshUi() {
        AppLog.d("DramaFragment", "fetchDataAndRefreshUI start")
        completedRequests = 0
        // 请求观看历史
        requestDramaHistory(object : DramaCallback {
            override fun onError2(e: Exception) {
                completedRequests++
                if (completedRequests == requestTotal) refreshUi()
            }

            override fun onSuccess2(f: ArrayList<DJXDrama>) {
                historyList = f
                completedRequests++
                if (completedRequests == requestTotal) refreshUi()
            }
        })
        // 请求全部短剧
        requestDramaPage(1, object : DramaCallback {
            override fun onError2(e: Exception) {
                completedRequests++
                if (completedRequests == requestTotal) refreshUi()
            }

            override fun onSuccess2(f: ArrayList<DJXDrama>) {
                // requestDramaPage has already set page to 1 before calling back, so a refresh
                // replaces the list instead of appending to it.
                if (page == 1) {
                    dramaList = f
                } else {
                    dramaList!!.addAll(f)
                }
                completedRequests++
                if (completedRequests == requestTotal) refreshUi()
            }
        })
    }

    private fun startRewardCountdown(milliseconds: Long) {
        // Only one countdown runs at a time. A new bubble answer replaces the one running, so its
        // time left is counted from now.
        cancelRewardCountdown()
        // Ticks every second. Both onTick and onFinish take a second off through
        // updateRewardCountdown, and the zero branch cancels the timer.
        countdownTimer = object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateRewardCountdown()
            }

            override fun onFinish() {
                updateRewardCountdown()
            }
        }.start()
    }

    // 请求短剧数据
    private fun requestDramaPage(page: Int, callback: DramaCallback) {
        AppLog.d("DramaFragment", "getDramaData page = $page")
        // The first page asks for 60 dramas and later pages ask for 30. If DJXSdk.service() is
        // null, no request is made and no callback ever runs.
        DJXSdk.service()?.requestAllDrama(
            page, if (page == 1) 60 else 30, true,
            object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<out DJXDrama>?, map: Map<String, Any?>?) {
                    if (list != null) {
                        // The returned list is shuffled in place before it is handed to the
                        // callback, so the order differs between loads.
                        Collections.shuffle(list)
                        AppLog.d("DramaFragment", "getDramaData onSuccess = ${list.size}")
                        for (j in list.indices) {
                            val s = list[j]
                            AppLog.d("DramaFragment", "getDramaData pos = $j, s = $s")
                        }
                        // The page number is recorded only after a non-null list arrives. A null
                        // list logs and invokes neither callback.
                        this@DramaFragmentCSJ.page = page
                        @Suppress("UNCHECKED_CAST")
                        callback.onSuccess2(list as ArrayList<DJXDrama>)
                        AppLog.d("DramaFragment", "getDramaData onSuccess end ")
                    } else {
                        AppLog.d("DramaFragment", "getDramaData onSuccess but list  = 0")
                    }
                }

                // Clears loadingMore here as well as in the callbacks, so scrolling can trigger a
                // retry.
                override fun onError(code: Int, msg: String?) {
                    AppLog.d("DramaFragment", "getDramaData onError s = $msg")
                    loadingMore = false
                    callback.onError2(RuntimeException("Error $code: $msg"))
                }
            })
    }

    /**
     * Safe to call when no timer exists. Clearing the field lets startRewardCountdown and
     * onDestroy call it repeatedly.
     */
    private fun cancelRewardCountdown() {
        countdownTimer?.let {
            it.cancel()
            countdownTimer = null
        }
    }

    /**
     * Common result interface for page and history requests, so fetchDataAndRefreshUi can count
     * both kinds the same way.
     */
    interface DramaCallback {
        fun onSuccess2(f: ArrayList<DJXDrama>)
        fun onError2(e: Exception)
    }

    class MyItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds a 10 px gap below every grid item and no other spacing.
            outRect.set(0, 0, 0, 10)
        }
    }

    /**
     * Skips logging until the SDK has started, so events from early scrolls or resumes are
     * dropped.
     */
    private fun uploadDramaLog(scene: DJXDramaLog.DramaEvent) {
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().uploadDramaHomeLog(DJXDramaLog.obtain(scene))
        }
    }

    // 加载历史记录
    private fun requestDramaHistory(callback: DramaCallback) {
        AppLog.d("DramaFragment", "getDramaHistoryData")
        // Always asks for the first 30 history entries. A null list from the SDK reaches neither
        // callback.
        DJXSdk.service()?.getDramaHistory(1, 30,
            dramaHistoryCallback(callback)
        )
    }

    /**
     * Polls every 300 ms until the SDK reports a successful start, then loads the first data once.
     * The coroutine runs in lifecycleScope, so polling stops when the fragment's lifecycle ends.
     */
    private fun loadInitialData() {
        AppLog.d("DramaFragment", "getFirstData")
        if (DJXSdk.isStartSuccess()) {
            AppLog.d("DramaFragment", "sdk初始化 success")
            fetchDataAndRefreshUi()
        } else {
            AppLog.d("DramaFragment", "sdk还未初始化")
            lifecycleScope.launch {
                delay(300)
                loadInitialData()
            }
        }
    }

    /**
     * Stores the returned login data in UserManager, where showStartupDialogs later reads it for
     * the login award check.
     */
    private fun requestUserInfo() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getUserInfo(buildBody(model)), userInfoCallback(this))
    }

    /**
     * The reply fills signData and updates the stored sign reminder through updateSignState.
     */
    private fun requestSignData() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getSignData(buildBody(model)), signDataCallback(this))
    }

    //请求红包雨数据
    private fun requestRedRainData() {
        AppLog.d("DramaFragment", "getRedrainData  = ")
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getRedrainData(buildBody(model)), redRainCallback(this))
    }

    //请求余额数据
    private fun requestBalanceInfo() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getCoinInfo(buildBody(model)), balanceCallback(this))
    }

    private fun requestTaskBubble() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getTaskBubble(buildBody(model)), taskBubbleCallback(this))
    }

    private fun requestWelfareList() {
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val model = BaseBean<Any>()
        HttpClient.getInstance().request(api.getWelfare(buildBody(model)), welfareCallback(this))
    }

    /**
     * Shows coins in units of 10000 with two decimals, rounded down. Example: 123456 becomes
     * 12.3456, which is shown as 12.34. The value goes through a string so that BigDecimal works
     * from the decimal text.
     */
    private fun formatGold(gold: Long): String {
        return BigDecimal((gold / 10000.0).toString()).setScale(2, BigDecimal.ROUND_DOWN)
            .toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FraDramaCsjBinding.inflate(inflater, container, false)
        val view = binding.root
        context = getContext()
        return view
    }

    /**
     * Stops the countdown so it cannot touch the binding after destruction, and removes the
     * EventBus registration made in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelRewardCountdown()
        EventBus.getDefault().unregister(this@DramaFragmentCSJ)
    }

    /**
     * Copies the newest watched episode index into every entry with the matching id, first in the
     * drama list and then in the history list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDramaLock(message: DramaLockEvent) {
        AppLog.d(
            "DramaFragment",
            "查看了新的剧集"
        )
        //更新数据
        for (i in 0 until (dramaList?.size ?: 0)) {
            // Changes to the drama list are not rebuilt here. They appear at the adapter's next
            // model build.
            if (dramaList!![i].id == message.id) {
                AppLog.d(
                    "DramaFragment",
                    "查看了新的剧集 ID = " + message.id
                            + ", index = "
                            + message.index
                )
                dramaList!![i].index = message.index
            }
        } //更新历史记录
        for (j in 0 until (historyList?.size ?: 0)) {
            if (historyList!![j].id == message.id) {
                AppLog.d(
                    "DramaFragment",
                    "查看了新的剧集 ID = " + message.id
                            + ", index = "
                            + message.index
                )
                historyList!![j].index = message.index
                // History matches rebuild the adapter immediately, once for each matching entry.
                adapter.setDataDramaHisList(historyList!!)
                adapter.requestModelBuild()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        onPagePause("DramaFragment")
        uploadDramaLog(DJXDramaLog.DramaEvent.STAY_CATEGORY)
    }

    /**
     * Each return to the page refreshes the balance and the bubble and logs an enter event. Later
     * resumes also reload sign data and history and may show a startup dialog.
     */
    override fun onResume() {
        super.onResume()
        onPageResume("DramaFragment")
        if (firstResume) {
            firstResume = false
        } else {
            requestSignData()
            showStartupDialogs()
            loadDramaHistory()
        }
        // This uses cached values. The server balance requested in onViewCreated reaches the
        // screen through balanceCallback, which calls this again.
        refreshBalance()
        requestTaskBubble()
        uploadDramaLog(DJXDramaLog.DramaEvent.ENTER_CATEGORY)
    }

    /**
     * Records the sign result and turns the sign reminder off once the user has signed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResoult(message: SignEvent) {
        signed = message.isSigned
        if (signed) {
            if (UserManager.getInstance().isSignRemind()) {
                UserManager.getInstance().setSignRemind(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreate("DramaFragment")
        // The check keeps a recreated view from registering the same fragment twice. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this@DramaFragmentCSJ))
            EventBus.getDefault().register(this@DramaFragmentCSJ)

        // With no dramas loaded, pulling down only stops the spinner. Otherwise both lists are
        // reloaded, and refreshUi stops the spinner.
        binding.refreshLayout.setOnRefreshListener {
            if (dramaList == null || dramaList!!.isEmpty()) {
                if (binding.refreshLayout.isRefreshing) {
                    binding.refreshLayout.isRefreshing = false
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    fetchDataAndRefreshUi()
                }
            }
        }
        val mLayoutManager = GridLayoutManager(getContext(), 3)
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.addItemDecoration(MyItemDecoration())
        binding.recyclerView.itemAnimator = null
        // The adapter is a controller: data setters only stage the lists, and requestModelBuild
        // redraws the grid.
        binding.recyclerView.setController(adapter)
        setupScrollListener()

        binding.rewardBubble.setOnClickListener {
            onRewardTaskClick()
        }
        binding.coinLayout.setOnClickListener {
            DialogHelper.showWalletPage(getContext())
        }
        binding.cashLayout.setOnClickListener {
            DialogHelper.showWalletPage(getContext())
        }
        binding.redRainWatch.setOnClickListener {
            watchRedRainVideo()
        }
        binding.redRainClose.setOnClickListener {
            hideRedRainHint()
        }
        // These server requests are independent and their replies may arrive in any order. The
        // drama data waits for the SDK through loadInitialData.
        requestSignData()
        requestWelfareList()
        requestTaskBubble()
        requestBalanceInfo()
        requestRedRainData()
        requestUserInfo()
        GlobalScope.launch(Dispatchers.Main) {
            loadInitialData()
        }
    }

    /**
     * Appends the next page to the existing list and redraws. loadingMore is reset when the
     * request finishes, whatever the result.
     */
    private fun loadNextPage() {
        requestDramaPage(page + 1,
            object : DramaCallback {
                override fun onSuccess2(f: ArrayList<DJXDrama>) {
                    if (dramaList == null) dramaList = ArrayList() // the first page failed
                    dramaList!!.addAll(f)
                    adapter.setDataDramaList(dramaList!!)
                    adapter.requestModelBuild()
                    loadingMore = false
                }

                override fun onError2(e: Exception) {
                    loadingMore = false
                }
            })
    }

    /**
     * Requires a taskItem from a bubble reply. Clicks do nothing while time remains, status 4 and
     * status 3 show their own messages, and only otherwise is a scene 7 reward video requested
     * from MainActivity.
     */
    private fun onRewardTaskClick() {
        if (taskItem!!.task_status == 4) {
            ToastUtil.show("任务已完成")
            return
        }
        if (taskItem!!.sy_time > 0) return
        if (taskItem!!.task_status == 3) {
            ToastUtil.show("气泡视频已达上限")
            return
        }
        // Assumes the hosting activity is MainActivity. Its reward result comes back through
        // onRewardBack.
        val mainActivity = (getActivity() as MainActivity?)!!
        mainActivity.playRewardVideo(7, "fra_drama_csj")
    }

    private fun onRedRainVideoBack(tradeid: String, scene: Int) {
        AppLog.d("DramaFragment", "onRedRainVideoBack  = ")
        // Reports a finished red-rain video using the same timestamped token scheme as
        // requestTaskReward. The reply fills the pending reward amounts.
        val api = HttpClient.getInstance().create(ApiService::class.java)
        val ts = System.currentTimeMillis().toString()
        val token = SignCrypto.getInstance()
            .encrypt(ts, tradeid, DeviceInfo.getInstance().getDeviceId(), SignCrypto.getInstance().sign(tradeid, ts)!!, "")
        val model = CPhoneCollectionBean(token, ts)
        HttpClient.getInstance().request(api.reportRedRain(buildBody(model)), redRainVideoCallback(this, scene))
    }

    /**
     * Called with the value from a finished reward video, which is passed on as the trade id.
     * Scene 7 claims the bubble task for the current taskItem, and scene 28 reports the red-rain
     * video.
     */
    fun onRewardBack(ecpm: String, scene: Int) {
        AppLog.d("DramaFragment", "onRewardBack scene = $scene")
        if (scene == 7) {
            requestTaskReward(taskItem!!.id, ecpm, scene)
        }
        if (scene == 28) {
            onRedRainVideoBack(ecpm, scene)
        }
    }

    fun onRewardCancel(scene: Int) {
        AppLog.d("DramaFragment", "onRewardCancel scene = $scene")
    }

    private fun hideRedRainHint() {
        binding.redRainHint.visibility = View.GONE
    }


    /**
     * Shows the pending coin and cash through MainActivity once, then clears them, so a second
     * call shows nothing until a new reward reply arrives.
     */
    fun submitPendingRewards(scene: Int) {
        if (pendingCoin > 0 || pendingCash > 0) {
            val mainActivity = activity as MainActivity?
            mainActivity!!.showRewardResult(scene, pendingCoin.toString(), pendingCash.toString(), true)
            pendingCoin = 0
            pendingCash = 0
        }
    }

    private fun onEmptyRefresh() {
    }

    fun onEmptyHide() {
    }

    /**
     * Shows at most one prompt per call, in priority order: login award, then sign dialog, then
     * red rain. While an update is pending, nothing is shown and the one-time flags are left
     * untouched.
     */
    private fun showStartupDialogs() {
        if (UserManager.getInstance().showUpdate) return

        // 1. 登录奖励弹窗
        if (checkLoginAward) {
            // The flag is cleared before the check, so the login award is considered only once
            // even if its condition is false.
            checkLoginAward = false
            val login = UserManager.getInstance().getLogin()
            login?.takeIf { it.is_xs_award == 1 }?.let {
                val intent = Intent().apply {
                    setClass(requireActivity(), LoginDialogActivity::class.java)
                }
                requireActivity().startActivity(intent)
                return
            }
        }

        // 2. 签到弹窗
        if (checkSignDialog) {
            // Cleared before the check, so a user who has already signed is never asked again by
            // this instance.
            checkSignDialog = false
            if (!signed) {
                DialogHelper.showSignDialog(getActivity(), signData)
                return
            }
        }

        // 3. 红包雨
        if (shouldShowRedRain()) {
            showRedRain()
        }
    }

    /**
     * Red rain needs loaded data, a hidden red-rain layout, rounds left, and more than cdtime
     * seconds since the last showing. Example: cdtime 600 and a last showing 300 s ago gives
     * 300000 ms, which is below 600000 ms, so it returns false.
     */
    private fun shouldShowRedRain(): Boolean {
        val data = redRainBean ?: return false
        if (binding.redRainLayout.visibility == View.VISIBLE) {
            return false
        }
        val now = System.currentTimeMillis()
        val last = CacheStore.getLastRedRainTime()
        return data.sy_num > 0 && now - last > data.cdtime * 1000
    }

    /**
     * Stores the showing time before the animation, which starts the cooldown. After three seconds
     * the layout hides and the hint shows the remaining count and the round length in minutes, for
     * example cdtime 600 gives 10.
     */
    private fun showRedRain() {
        StatisticsTracker.getInstance().track(
            "RedRainView",
            "RedRainView",
            "SHOW",
            -1, ""
        )
        Glide.with(requireContext()).load(R.mipmap.ic_hby)
            .into(binding.redRainImage)
        binding.redRainLayout.visibility = View.VISIBLE
        val mCurrentTimeMillis: Long = System.currentTimeMillis()
        CacheStore.setLastRedRainTime(mCurrentTimeMillis)
        Handler().postDelayed({
            binding.redRainLayout.setVisibility(View.GONE)
            binding.redRainCount.setText("今日剩" + redRainBean!!.sy_num + "个红包")
            binding.redRainRound.setText("每" + redRainBean!!.cdtime / 60 + "分钟一轮")
            binding.redRainHint.visibility = View.VISIBLE
        }, 3000)
    }

    /**
     * Requests a scene 28 reward video and hides the hint. The reply arrives through onRewardBack.
     */
    private fun watchRedRainVideo() {
        val mainActivity = (getActivity() as MainActivity?)!!
        mainActivity.playRewardVideo(28, "fra_drama_csj")
        binding.redRainHint.visibility = View.GONE
    }

    /**
     * When not yet signed, a reminder is stored only if the info entry at index sevenSignDays has
     * type 3. Example: sevenSignDays 2 with info[2].type 3 sets the reminder. An index past the
     * end of the list clears it.
     */
    private fun updateSignState() {
        if (signed) {
            UserManager.getInstance().setSignRemind(false)
        } else {
            val signDays = signData!!.sign.user.sevenSignDays
            val infoList = signData!!.sign.info
            for (i in infoList.indices) {
                if (i == signDays && infoList[i].type == 3) {
                    UserManager.getInstance().setSignRemind(true)
                    return
                }
            }
            UserManager.getInstance().setSignRemind(false)
        }
    }

    private fun userInfoCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<BaseBean<MLogin>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MLogin>) {
            UserManager.getInstance().login = response.data
        }
    }

    private fun signDataCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<MSignInfoResponse>(fragment, false) {
        override fun onSuccess(response: MSignInfoResponse) {
            signData = response.data
            updateSignState()
        }
    }

    private fun redRainCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<CRedrainResponse>(fragment, false) {
        override fun onSuccess(response: CRedrainResponse) {
            redRainBean = response.data
        }
    }

    private fun balanceCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<CoinInfoResponse>(fragment, false) {
        override fun onSuccess(response: CoinInfoResponse) {
            refreshBalance()
        }
    }

    private fun taskBubbleCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<BaseBean<MTaskBubbleData>>(fragment, false) {
        override fun onSuccess(response: BaseBean<MTaskBubbleData>) {
            handleTaskBubble(response.data)
        }
    }

    private fun welfareCallback(fragment: DramaFragmentCSJ) = object : JsonCallback<BaseBean<Any>>(fragment, false) {
        override fun onSuccess(response: BaseBean<Any>) {
        }
    }

    /**
     * The task reward and the red-rain report share one handler, which stores the rewarded coins
     * and cash for submitPendingRewards.
     */
    private fun taskRewardCallback(fragment: DramaFragmentCSJ, scene: Int) = redRainVideoCallback(fragment, scene)

    private fun redRainVideoCallback(fragment: DramaFragmentCSJ, scene: Int) = object : JsonCallback<CTaskRewardResponse>(fragment, false) {
        override fun onSuccess(response: CTaskRewardResponse) {
            pendingCoin = response.data.keyVal
            pendingCash = response.data.txq
        }
    }

    /**
     * Adapts the SDK history callback to DramaCallback. A null list calls neither method, so a
     * waiting counter in fetchDataAndRefreshUi does not advance.
     */
    private fun dramaHistoryCallback(callback: DramaCallback) = object : IDJXService.IDJXDramaCallback {
        override fun onSuccess(list: List<out DJXDrama>?, map: Map<String, Any?>?) {
            if (list != null) {
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess2(list as ArrayList<DJXDrama>)
            }
        }

        override fun onError(code: Int, msg: String?) {
            callback.onError2(RuntimeException("Error $code: $msg"))
        }
    }
}
