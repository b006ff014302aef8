/*
 * Request bean with payload and timestamp strings and a long id. Gson also writes the inherited
 * code field and leaves out any string that is null, as after the no-arg constructor.
 */
package com.xq.qyad.bean.dt;

import com.xq.qyad.bean.BaseBean;

public class CTaskBean extends BaseBean<Object> {
    private String payload;
    private String timestamp;
    private long id;

    public CTaskBean() { }
    public CTaskBean(String payload, String timestamp, long id) { this.payload = payload; this.timestamp = timestamp; this.id = id; }

    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
}
