// Stand-in for the ByteDance content SDK's entry point.
package com.bytedance.sdk.dp;

import android.content.Context;

public class DPSdk {
    public static class Factory {
        private Factory() { }

        /**
         * Passes on only the listener and drops the other draw settings.
         */
        public IDPWidget createDraw(DPWidgetDrawParams params) { return new IDPWidget(params.listener); }
    }

    private static Factory factory;

    public static synchronized void init(Context context) {
        if (factory == null) factory = new Factory();
    }

    public static synchronized boolean isStartSuccess() { return factory != null; }
    public static synchronized Factory factory() { return factory; }
}
