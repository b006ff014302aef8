/*
 * User data from the login and user-info answers. The field names match the JSON keys, underscores
 * included.
 */
package com.xq.qyad.bean.home;

public class MLogin {
    private String user_id;
    private long coin;
    private long txq;
    private int is_xs_award;
    /**
     * UserManager.setLogin turns this into true only for 1; any other value, including a missing
     * key read as 0, gives false.
     */
    private int show_update;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public long getCoin() { return coin; }
    public void setCoin(long coin) { this.coin = coin; }
    public long getTxq() { return txq; }
    public void setTxq(long txq) { this.txq = txq; }
    public int getIs_xs_award() { return is_xs_award; }
    public void setIs_xs_award(int is_xs_award) { this.is_xs_award = is_xs_award; }
    public int getShow_update() { return show_update; }
    public void setShow_update(int show_update) { this.show_update = show_update; }
}
