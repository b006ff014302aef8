// Stand-in for the ByteDance drama SDK's home-page log event.
package com.bytedance.sdk.djx;

public class DJXDramaLog {
    public enum DramaEvent { APP_ACTIVATE, ENTER_CATEGORY, STAY_CATEGORY }

    final DramaEvent event;

    private DJXDramaLog(DramaEvent event) { this.event = event; }

    public static DJXDramaLog obtain(DramaEvent event) { return new DJXDramaLog(event); }
}
