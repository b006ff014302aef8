// Stand-in for the Baidu content SDK's ad type of drama ad events.
package com.baidu.mobads.sdk.api;

public enum CPUAdType {
    DRAMA(1);

    private final int value;

    CPUAdType(int value) { this.value = value; }

    public int getValue() { return value; }
}
