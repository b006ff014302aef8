package app.base.core.util;

import android.provider.Settings;
import com.xq.qyad.App;
import java.util.UUID;

public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private String deviceId;

    public static DeviceInfo getInstance() { return INSTANCE; }

    /** ANDROID_ID, or a random UUID kept for this process when there is none. */
    public synchronized String getDeviceId() {
        // Requires App.instance to be set. Synchronized, so concurrent first calls agree on one
        // id.
        if (deviceId == null) {
            String id = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
        }
        return deviceId;
    }
}
