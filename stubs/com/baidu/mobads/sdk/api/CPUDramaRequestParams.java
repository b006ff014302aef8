// Stand-in for the Baidu content SDK's drama request parameters.
package com.baidu.mobads.sdk.api;

public class CPUDramaRequestParams {
    private CPUDramaRequestParams() { }

    public static class Builder {
        /**
         * Setters keep nothing here, unlike the SDK's builder.
         */
        public Builder setAppSid(String v) { return this; }
        public Builder setSubChannelId(String v) { return this; }
        public Builder setCustomUserId(String v) { return this; }
        public Builder setDetailConfig(CPUDramaDetailConfig v) { return this; }
        public CPUDramaRequestParams build() { return new CPUDramaRequestParams(); }
    }
}
