/*
 * Shows the daily sign dialog and small read-only info dialogs. showSignDialog fetches sign data
 * when none is given, then builds one line per day. Its button calls the server, and on success a
 * SignEvent is posted on EventBus. The account, wallet and points pages read coin, txq and the
 * login from UserManager at the moment they open.
 */
package app.base.core.util.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import app.base.core.event.SignEvent
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.net.JsonCallback
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.bean.sign.MSignInfoResponse
import com.xq.qyad.ui.login.LoginActivity
import org.greenrobot.eventbus.EventBus

/** The sign dialog and the small pages the home pages open. */
object DialogHelper {
    private fun api() = HttpClient.getInstance().create(ApiService::class.java)

    /**
     * Every request here sends this same empty bean as its body.
     */
    private fun emptyBody() = HttpClient.jsonBody(BaseBean<Any>())

    fun showSignDialog(activity: Activity?, signData: MSignData?) {
        if (activity == null) return
        if (signData == null) {
            // No fragment is passed, so no loading view shows and the callback always runs; the
            // answer's data then re-enters this method.
            HttpClient.getInstance().request(api().getSignData(emptyBody()), object : JsonCallback<MSignInfoResponse>(null, false) {
                override fun onSuccess(response: MSignInfoResponse) {
                    showSignDialog(activity, response.data)
                }
            })
            return
        }
        // The data must contain sign and its user, or this line throws.
        val user = signData.sign.user
        // The arrow marks the day whose 0-based index equals sevenSignDays. For example,
        // sevenSignDays 1 with coins 10 and 20, the second of type 3, gives "第1天 +10" and "▶ 第2天
        // +20 大礼".
        val days = signData.sign.info.mapIndexed { i, day ->
            (if (i == user.sevenSignDays) "▶ " else "") + "第${i + 1}天 +${day.coin}" + (if (day.type == 3) " 大礼" else "")
        }
        AlertDialog.Builder(activity).setTitle("签到").setMessage(days.joinToString("\n"))
            .setPositiveButton(if (user.is_sign == 1) "已签到" else "签到") { _, _ -> sign() }
            .setNegativeButton("关闭", null).show()
    }

    private fun sign() {
        HttpClient.getInstance().request(api().sign(emptyBody()), object : JsonCallback<MSignInfoResponse>(null, false) {
            override fun onSuccess(response: MSignInfoResponse) {
                ToastUtil.show("签到成功")
                // Lets any EventBus subscriber refresh once the server has accepted the sign.
                EventBus.getDefault().post(SignEvent(true))
            }

            override fun onFailure(message: String?) {
                // The message is the server's msg, the HTTP status text or the exception text; the
                // fallback covers null.
                ToastUtil.show(message ?: "签到失败")
            }
        })
    }

    fun openLoginPage(context: Context?) {
        context?.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun openAccount(context: Context?) {
        // A placeholder shows when UserManager holds no login.
        page(context, "账户", "ID: ${UserManager.getInstance().login?.user_id ?: "未登录"}\n金币: ${UserManager.getInstance().coin}")
    }

    fun showWalletPage(context: Context?) {
        page(context, "钱包", "金币: ${UserManager.getInstance().coin}\n提现券: ${UserManager.getInstance().txq}")
    }

    fun openBannerPage(context: Context?) {
        page(context, "活动", "看视频领红包")
    }

    fun showRule(context: Context?) {
        page(context, "规则", "视频播放转满一圈即可领取红包")
    }

    fun showPointsPage(context: Context?) {
        page(context, "积分", "金币: ${UserManager.getInstance().coin}")
    }

    /**
     * A null context shows nothing.
     */
    private fun page(context: Context?, title: String, message: String) {
        if (context != null) AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("关闭", null).show()
    }
}
