// Stand-in for the ByteDance content SDK's page state.
package com.bytedance.sdk.dp;

public enum DPPageState { RESUME, PAUSE }
