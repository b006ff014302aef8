// Stand-in for the Baidu content SDK's drama detail settings (free / unlock episode counts).
package com.baidu.mobads.sdk.api;

public class CPUDramaDetailConfig {
    public CPUDramaDetailConfig setFreeCount(int n) { return this; }
    public CPUDramaDetailConfig setUnLockCount(int n) { return this; }
}
