/*
 * initPage must run once the fragment's view exists, since it adds the loading ProgressBar into
 * that view; until then showLoading and hideLoading do nothing because the bar is still null.
 */
package com.xq.qyad.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.base.core.util.StatisticsTracker
import app.base.core.net.HttpClient
import com.xq.qyad.bean.BaseBean
import okhttp3.RequestBody

/** Base of the home pages: page tracking, the JSON request body and the loading indicator. */
open class BaseFragment : Fragment() {
    private var loadingView: ProgressBar? = null

    fun onPageCreate(tag: String) = track(tag, "CREATE")

    fun onPageResume(tag: String) = track(tag, "RESUME")

    fun onPagePause(tag: String) = track(tag, "PAUSE")

    fun onPageDestroy(tag: String) = track(tag, "DESTROY")

    private fun track(tag: String, action: String) {
        // All four page events share the category Page, with -1 and an empty string as the last
        // two arguments.
        StatisticsTracker.getInstance().track("Page", tag, action, -1, "")
    }

    fun buildBody(bean: BaseBean<Any>): RequestBody = HttpClient.jsonBody(bean)

    fun initPage() {
        // No bar is made when the view is missing or is not a ViewGroup; the CENTER gravity takes
        // effect in a FrameLayout root.
        val root = view as? ViewGroup ?: return
        loadingView = ProgressBar(requireContext()).also {
            it.visibility = View.GONE
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }
}
