/*
 * Request bean with payload and timestamp strings, plus the fields inherited from BaseBean. Gson
 * leaves either string out of the JSON while it is null.
 */
package com.xq.qyad.bean;

public class CPhoneCollectionBean extends BaseBean<Object> {
    private String payload;
    private String timestamp;

    public CPhoneCollectionBean() { }
    public CPhoneCollectionBean(String payload, String timestamp) { this.payload = payload; this.timestamp = timestamp; }

    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
