// Stand-in for the ByteDance content SDK's draw-feed parameters.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    IDPDrawListener listener;

    private DPWidgetDrawParams() { }

    public static DPWidgetDrawParams obtain() { return new DPWidgetDrawParams(); }
    public DPWidgetDrawParams adOffset(int v) { return this; }
    public DPWidgetDrawParams drawContentType(int v) { return this; }
    public DPWidgetDrawParams progressBarStyle(int v) { return this; }
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) { return this; }
    public DPWidgetDrawParams showGuide(boolean v) { return this; }
    public DPWidgetDrawParams drawChannelType(int v) { return this; }
    public DPWidgetDrawParams hideChannelName(boolean v) { return this; }
    public DPWidgetDrawParams hideFollow(boolean v) { return this; }
    public DPWidgetDrawParams enableRefresh(boolean v) { return this; }
    public DPWidgetDrawParams listener(IDPDrawListener v) { listener = v; return this; }
    /**
     * The ad listener is dropped, so no ad callback ever fires here, unlike the SDK.
     */
    public DPWidgetDrawParams adListener(IDPAdListener v) { return this; }
}
