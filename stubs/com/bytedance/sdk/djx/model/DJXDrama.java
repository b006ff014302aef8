// Stand-in for the ByteDance drama SDK's drama model.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    public int total;
    public int index;
}
