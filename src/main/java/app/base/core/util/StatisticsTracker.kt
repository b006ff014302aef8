/*
 * Tracks events only by writing the five arguments, space-separated, to the debug log; getInstance
 * returns one shared tracker.
 */
package app.base.core.util

import app.base.core.util.helper.AppLog

class StatisticsTracker {
    fun track(event: String, name: String, action: String, value: Int, extra: String) {
        AppLog.d("StatisticsTracker", "$event $name $action $value $extra")
    }

    companion object {
        private val tracker = StatisticsTracker()

        @JvmStatic
        fun getInstance(): StatisticsTracker = tracker
    }
}
