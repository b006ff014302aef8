// Stand-in for the Baidu content SDK's drama list listener.
package com.baidu.mobads.sdk.api;

public interface CPUDramaListener {
    void onADExposed(CPUAdType adType);
    void onADExposureFailed(CPUAdType adType);
    void onAdClick(CPUAdType adType);
    void onContentFailed(int errorCode, String message);
    void onContentLoaded();
    void onVideoCollect(CPUDramaResponse response);
    void onVideoPlay(CPUDramaResponse response);
}
