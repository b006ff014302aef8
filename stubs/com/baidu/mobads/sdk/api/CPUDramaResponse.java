// Stand-in for the Baidu content SDK's played-drama answer.
package com.baidu.mobads.sdk.api;

public class CPUDramaResponse {
    private final String dramaSubVideoId;

    CPUDramaResponse(String dramaSubVideoId) { this.dramaSubVideoId = dramaSubVideoId; }

    public String getDramaSubVideoId() { return dramaSubVideoId; }
}
