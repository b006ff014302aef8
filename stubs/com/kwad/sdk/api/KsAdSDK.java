// Stand-in for the Kuaishou content SDK's entry point.
package com.kwad.sdk.api;

import android.content.Context;
import com.kwad.sdk.api.tube.KSTubeParam;

public class KsAdSDK {
    public static class LoadManager {
        private LoadManager() { }

        public KsContentPage loadContentPage(KsScene scene) { return started ? new KsContentPage(true) : null; }
        public KsTubePage loadTubePage(KsScene scene, KSTubeParam param) { return started ? new KsTubePage(param) : null; }
    }

    private static volatile boolean started;
    private static final LoadManager MANAGER = new LoadManager();

    public static void init(Context context) { started = true; }
    public static LoadManager getLoadManager() { return MANAGER; }
}
