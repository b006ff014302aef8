/*
 * start packs the channel and tube parameters into the intent; onCreate reads them back, asks
 * KsAdSDK's load manager for a tube page in the drama scene and places its fragment in a container
 * built in code.
 */
package com.xq.qyad.ui.v2.drama

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.base.core.constant.RslInitConstant
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.tube.KSTubeChannelData
import com.kwad.sdk.api.tube.KSTubeParam

/** The tube page of a clicked drama channel, with the list's free and unlock episode counts. */
class DramaKsDetailActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container gets a generated id because the fragment transaction places the page by
        // view id.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        val channel = intent.getSerializableExtra(EXTRA_CHANNEL) as KSTubeChannelData?
        val param = intent.getSerializableExtra(EXTRA_PARAM) as KSTubeParam?
        val page = KsAdSDK.getLoadManager().loadTubePage(KsScene.Builder(RslInitConstant.KS_VIDEO_DRAMA_ID).build(), param)
        // The channel is only checked here, after the page was already requested with the
        // parameters, which may be null; without either the screen stays an empty container.
        if (channel != null && page != null) {
            supportFragmentManager.beginTransaction().replace(container.id, page.fragment).commit()
        }
    }

    companion object {
        const val EXTRA_CHANNEL = "channel"
        const val EXTRA_PARAM = "tube_param"

        fun start(activity: Activity, channelData: KSTubeChannelData, tubeParam: KSTubeParam?) {
            activity.startActivity(
                Intent(activity, DramaKsDetailActivity::class.java)
                    .putExtra(EXTRA_CHANNEL, channelData).putExtra(EXTRA_PARAM, tubeParam)
            )
        }
    }
}
