// Stand-in for the Kuaishou content SDK's drama (tube) page parameters.
package com.kwad.sdk.api.tube;

import java.io.Serializable;

public class KSTubeParam implements Serializable {
    public int freeEpisodeCount;

    private KSTubeParam() { }

    public static KSTubeParam obtain() { return new KSTubeParam(); }
    public KSTubeParam setFreeEpisodeCount(int v) { freeEpisodeCount = v; return this; }
    /**
     * These setters ignore their value, unlike the SDK's, which configure the tube page.
     */
    public KSTubeParam setUnlockEpisodeCount(int v) { return this; }
    public KSTubeParam setUserId(String v) { return this; }
    public KSTubeParam setUserName(String v) { return this; }
    public KSTubeParam setDisableUnLockTipDialog(boolean v) { return this; }
    public KSTubeParam setDisableAutoOpenPlayPage(boolean v) { return this; }
    public KSTubeParam setDisableShowTubePanelEntry(boolean v) { return this; }
}
