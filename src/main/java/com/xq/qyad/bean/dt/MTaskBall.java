/*
 * Data of a task ball answer. UserManager.takeTotals ignores this type, so its coin value leaves
 * the stored totals unchanged.
 */
package com.xq.qyad.bean.dt;

public class MTaskBall {
    private int id;
    private long coin;
    private int status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getCoin() { return coin; }
    public void setCoin(long coin) { this.coin = coin; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
