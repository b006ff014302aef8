/*
 * A code-built form with a phone field and a button; each tap posts the field's text as JSON to
 * the login endpoint. Success stores the returned data in UserManager, toasts and closes the
 * screen; failure toasts and keeps it open for another try.
 */
package com.xq.qyad.ui.login

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.base.core.net.ApiService
import app.base.core.net.HttpClient
import app.base.core.net.JsonCallback
import app.base.core.util.helper.ToastUtil
import app.base.core.util.helper.UserManager
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.home.MLogin

/** Signs in through the server and keeps the login in UserManager. */
class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val phone = EditText(this).apply { hint = "手机号" }
        val login = Button(this).apply { text = "登录" }
        box.addView(phone)
        box.addView(login)
        setContentView(box)
        login.setOnClickListener {
            // The text is sent as typed, an empty field included.
            val body = HttpClient.jsonBody(mapOf("phone" to phone.text.toString()))
            HttpClient.getInstance().request(HttpClient.getInstance().create(ApiService::class.java).login(body),
                object : JsonCallback<BaseBean<MLogin>>(null, false) {
                    override fun onSuccess(response: BaseBean<MLogin>) {
                        UserManager.getInstance().login = response.data
                        ToastUtil.show("登录成功")
                        finish()
                    }

                    override fun onFailure(message: String?) {
                        // A failure without a message shows a fixed text instead.
                        ToastUtil.show(message ?: "登录失败")
                    }
                })
        }
    }
}
