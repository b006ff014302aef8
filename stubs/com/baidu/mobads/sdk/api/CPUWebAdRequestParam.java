// Stand-in for the Baidu content SDK's feed request parameters.
package com.baidu.mobads.sdk.api;

public class CPUWebAdRequestParam {
    private CPUWebAdRequestParam() { }

    public static class Builder {
        /**
         * Each setter drops its value; the SDK's builder stores it.
         */
        public Builder setLpFontSize(CpuLpFontSize v) { return this; }
        public Builder setLpDarkMode(boolean v) { return this; }
        public Builder setCustomUserId(String v) { return this; }
        public Builder addExtra(String k, String v) { return this; }
        public Builder setSubChannelId(String v) { return this; }
        public CPUWebAdRequestParam build() { return new CPUWebAdRequestParam(); }
    }
}
