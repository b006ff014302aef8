// Stand-in for the Baidu content SDK's landing-page font size.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize { REGULAR }
