// Stand-in for the Baidu content SDK's drama loader.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class CPUManager {
    public CPUManager(Context context) { }

    public CPUComponent loadDramaContent(CPUDramaRequestParams params, CPUDramaListener listener) {
        return new CPUComponent(listener);
    }
}
