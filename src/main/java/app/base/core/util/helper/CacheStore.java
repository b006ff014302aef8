/*
 * Reads and writes two persisted values, and each getter returns a default when its key was never
 * written. Writes use apply, so they reach disk in the background while later reads in the same
 * process already see them. App.instance must be set before any call.
 */
package app.base.core.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import com.xq.qyad.App;

/** Values kept across runs in the SharedPreferences file "qy_cache". */
public final class CacheStore {
    private CacheStore() { }

    private static SharedPreferences sp() { return App.instance.getSharedPreferences("qy_cache", Context.MODE_PRIVATE); }

    public static long getLastRedRainTime() { return sp().getLong("last_red_rain_time", 0L); }
    public static void setLastRedRainTime(long time) { sp().edit().putLong("last_red_rain_time", time).apply(); }
    public static String getCustomUserId() { return sp().getString("custom_user_id", ""); }
    public static void setCustomUserId(String id) { sp().edit().putString("custom_user_id", id).apply(); }
}
