/*
 * Request bean with an int type and a String ext, plus the fields inherited from BaseBean; a null
 * ext is left out of the JSON.
 */
package com.xq.qyad.bean.dt;

import com.xq.qyad.bean.BaseBean;

public class CTaskBall extends BaseBean<Object> {
    private int type;
    private String ext;

    public CTaskBall() { }
    public CTaskBall(int type, String ext) { this.type = type; this.ext = ext; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
}
