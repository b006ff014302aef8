/*
 * Coin-info answer; JsonCallback hands its Data to UserManager.takeTotals, which copies coin and
 * txq into memory.
 */
package com.xq.qyad.bean;

public class CoinInfoResponse extends BaseBean<CoinInfoResponse.Data> {
    public static class Data {
        private long coin;
        private long txq;

        public long getCoin() { return coin; }
        public void setCoin(long coin) { this.coin = coin; }
        public long getTxq() { return txq; }
        public void setTxq(long txq) { this.txq = txq; }
    }
}
