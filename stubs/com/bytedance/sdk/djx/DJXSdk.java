// Stand-in for the ByteDance drama SDK's entry point.
package com.bytedance.sdk.djx;

import android.content.Context;

public class DJXSdk {
    private static IDJXService service;

    public static synchronized void init(Context context) {
        if (service == null) service = new IDJXService();
    }

    public static synchronized boolean isStartSuccess() { return service != null; }
    public static synchronized IDJXService service() { return service; }
}
