package com.xq.qyad;

import android.app.Application;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.dp.DPSdk;
import com.kwad.sdk.api.KsAdSDK;

/** The application: holds the app context for the infrastructure and starts the content SDKs. */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start; DeviceInfo, CacheStore and ToastUtil need it, and it is null
        // before onCreate.
        instance = this;
        DJXSdk.init(this);
        DPSdk.init(this);
        KsAdSDK.init(this);
    }
}
