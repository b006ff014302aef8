/*
 * Builds its layout in code: a vertical box with a message holding the coin count read from
 * UserManager at creation, and a button that finishes the activity. The count is not refreshed
 * while the popup is open.
 */
package com.xq.qyad.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.base.core.util.helper.UserManager

/** The new-user award popup: shows the award and closes. */
class LoginDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        box.addView(TextView(this).apply { text = "新人奖励已到账\n金币: ${UserManager.getInstance().coin}" })
        box.addView(Button(this).apply { text = "收下"; setOnClickListener { finish() } })
        setContentView(box)
    }
}
