/*
 * Static wrapper that forwards debug messages, with their tag, to android.util.Log.d.
 */
package app.base.core.util.helper;

import android.util.Log;

public final class AppLog {
    private AppLog() { }

    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
