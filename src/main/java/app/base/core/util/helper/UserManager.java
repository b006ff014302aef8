package app.base.core.util.helper;

import com.xq.qyad.bean.CoinInfoResponse;
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse;
import com.xq.qyad.bean.home.MLogin;

/** The signed-in user's state, kept in memory. */
public final class UserManager {
    /**
     * Plain fields with no locking; JsonCallback writes totals only from the main thread.
     */
    private static final UserManager INSTANCE = new UserManager();
    private boolean showUpdate;
    private MLogin login;
    private long coin;
    private long txq;
    private boolean signRemind;

    public static UserManager getInstance() { return INSTANCE; }

    public boolean getShowUpdate() { return showUpdate; }
    public void setShowUpdate(boolean showUpdate) { this.showUpdate = showUpdate; }
    public MLogin getLogin() { return login; }
    /** Keeps the login and takes the coins, cash and update prompt it brings. */
    public void setLogin(MLogin login) {
        this.login = login;
        // A null login clears the login but keeps the previous coin, cash and update flag.
        if (login == null) return;
        coin = login.getCoin();
        txq = login.getTxq();
        // Only show_update 1 turns the prompt on; any other value turns it off.
        showUpdate = login.getShow_update() == 1;
    }
    public long getCoin() { return coin; }
    public void setCoin(long coin) { this.coin = coin; }
    public long getTxq() { return txq; }
    public void setTxq(long txq) { this.txq = txq; }
    /** Takes the coin and cash totals that a coin-info or reward answer brings. */
    public void takeTotals(Object data) {
        // Any other data, including null, leaves the totals unchanged.
        if (data instanceof CoinInfoResponse.Data info) {
            coin = info.getCoin();
            txq = info.getTxq();
        } else if (data instanceof CTaskRewardResponse.Data reward) {
            coin = reward.getCoin();
            // Keeps txq_total, the new cash total, not txq, which is only this reward's cash.
            txq = reward.getTxq_total();
        }
    }
    /**
     * Always empty.
     */
    public String getSubChannelId() { return ""; }
    public boolean isSignRemind() { return signRemind; }
    public void setSignRemind(boolean signRemind) { this.signRemind = signRemind; }
}
