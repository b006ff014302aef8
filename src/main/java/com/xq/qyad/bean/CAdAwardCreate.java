/*
 * Request bean with payload and timestamp strings and an int scene, plus the code, msg and data it
 * inherits from BaseBean. Gson omits the strings while they are null, as after the no-arg
 * constructor, while scene is then sent as 0.
 */
package com.xq.qyad.bean;

public class CAdAwardCreate extends BaseBean<Object> {
    private String payload;
    private String timestamp;
    private int scene;

    public CAdAwardCreate() { }
    public CAdAwardCreate(String payload, String timestamp, int scene) { this.payload = payload; this.timestamp = timestamp; this.scene = scene; }

    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public int getScene() { return scene; }
    public void setScene(int scene) { this.scene = scene; }
}
