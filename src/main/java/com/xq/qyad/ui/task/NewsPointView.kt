/*
 * A red-packet icon with a coin label under it, driven by its host: setListener wires clicks and
 * ball events, showBall fetches the task ball and onRedPacketReward reports a watched ad. The
 * first ball fetched goes to onBallSelected and later ones to onBallUpdated; both the ball and the
 * reward response rewrite the label.
 */
package com.xq.qyad.ui.task

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.core.crypto.SignCrypto
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.net.JsonCallback
import app.base.core.util.DeviceInfo
import com.gxjj.dmdj.R
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.CAdAwardCreate
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse

class NewsPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface Listener {
        fun onRedPacketClick()
        fun onBallSelected(ball: MTaskBall)
        fun onBallUpdated(ball: MTaskBall)
    }

    private var activity: FragmentActivity? = null
    private var listener: Listener? = null
    private var ball: MTaskBall? = null
    private val coinText = TextView(context)
    private val redPacket = ImageView(context)
    /**
     * Turns the dp sizes into pixels; at density 3 the icon is 144 px square and the label's top
     * margin is 150 px, just below it.
     */
    private val dp = resources.displayMetrics.density

    init {
        redPacket.setImageResource(R.mipmap.ic_hby)
        // With no listener set, icon clicks do nothing.
        redPacket.setOnClickListener { listener?.onRedPacketClick() }
        addView(redPacket, LayoutParams((48 * dp).toInt(), (48 * dp).toInt(), Gravity.CENTER_HORIZONTAL))
        coinText.setBackgroundColor(Color.parseColor("#E53935"))
        coinText.setTextColor(Color.WHITE)
        coinText.setPadding(8, 4, 8, 4)
        coinText.text = "金币"
        addView(coinText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL).apply { topMargin = (50 * dp).toInt() })
    }

    fun setFragmentActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    fun setListener(l: Listener) {
        listener = l
    }

    private fun api() = HttpClient.getInstance().create(ApiService::class.java)

    fun showBall() {
        HttpClient.getInstance().request(api().getTaskBall(HttpClient.jsonBody(CTaskBall(3, ""))), object : JsonCallback<BaseBean<MTaskBall>>(null, false) {
            override fun onSuccess(t: BaseBean<MTaskBall>) {
                // A response without data returns here, leaving the label and the stored ball
                // unchanged.
                val b = t.data ?: return
                coinText.text = "+" + b.coin + "金币"
                // Read before ball is replaced, so only the first successful fetch counts as a
                // selection.
                val first = ball == null
                ball = b
                if (first) listener?.onBallSelected(b) else listener?.onBallUpdated(b)
            }
        })
    }

    fun onRedPacketReward(ecpm: String, scene: Int) {
        // One millisecond timestamp goes into the sign, the encrypted payload and the request
        // body, so all three carry the same value.
        val ts = System.currentTimeMillis().toString()
        val crypto = SignCrypto.getInstance()
        val sign = crypto.sign(ecpm, ts)
        val payload = crypto.encrypt(ts, ecpm, DeviceInfo.getInstance().getDeviceId(), sign, "")
        HttpClient.getInstance().request(api().dramaReward(HttpClient.jsonBody(CAdAwardCreate(payload, ts, scene))), object : JsonCallback<CTaskRewardResponse>(null, false) {
            override fun onSuccess(t: CTaskRewardResponse) {
                // A missing data field shows +0金币 instead of failing.
                coinText.text = "+" + (t.data?.keyVal ?: 0) + "金币"
            }
        })
    }
}
