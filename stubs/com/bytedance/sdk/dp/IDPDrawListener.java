// Stand-in for the ByteDance content SDK's draw-feed listener (empty defaults).
package com.bytedance.sdk.dp;

import java.util.*;

public abstract class IDPDrawListener {
    public void onDPPageChange(int position) { }
    public void onDPRequestStart(Map<String, Object> map) { }
    public void onDPRequestSuccess(List<Map<String, Object>> list) { }
    public void onDPRequestFail(int code, String msg, Map<String, Object> map) { }
    public void onDPVideoPlay(Map<String, Object> map) { }
    public void onDPVideoPause(Map<String, Object> map) { }
    public void onDPVideoContinue(Map<String, Object> map) { }
    public void onDPVideoCompletion(Map<String, Object> map) { }
    public void onDPVideoOver(Map<String, Object> map) { }
    public void onDPClickAuthorName(Map<String, Object> map) { }
    public void onDPClickAvatar(Map<String, Object> map) { }
    public void onDPClickLike(boolean isLike, Map<String, Object> map) { }
    public void onDPClickComment(Map<String, Object> map) { }
    public void onDPClickShare(Map<String, Object> map) { }
    public void onDPPageStateChanged(DPPageState pageState) { }
    public void onDPClose() { }
    public void onDPRefreshFinish() { }
}
