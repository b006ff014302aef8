/*
 * Shows a short toast on App.instance, which App.onCreate must have set before any call.
 */
package app.base.core.util.helper;

import android.widget.Toast;
import com.xq.qyad.App;

public final class ToastUtil {
    private ToastUtil() { }

    public static void show(String msg) { Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show(); }
}
