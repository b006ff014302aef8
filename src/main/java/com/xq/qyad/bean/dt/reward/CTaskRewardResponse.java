package com.xq.qyad.bean.dt.reward;

import com.xq.qyad.bean.BaseBean;

/** Reward answer: keyVal = coins won, txq = cash won, coin = new coin total, txq_total = new cash total. */
public class CTaskRewardResponse extends BaseBean<CTaskRewardResponse.Data> {
    public static class Data {
        private long keyVal;
        /**
         * Cash won by this reward, not a total.
         */
        private long txq;
        /**
         * New coin total; UserManager takes it over.
         */
        private long coin;
        /**
         * New cash total; UserManager keeps this one rather than txq.
         */
        private long txq_total;

        public long getKeyVal() { return keyVal; }
        public void setKeyVal(long keyVal) { this.keyVal = keyVal; }
        public long getTxq() { return txq; }
        public void setTxq(long txq) { this.txq = txq; }
        public long getCoin() { return coin; }
        public void setCoin(long coin) { this.coin = coin; }
        public long getTxq_total() { return txq_total; }
        public void setTxq_total(long txq_total) { this.txq_total = txq_total; }
    }
}
