/*
 * Sign info parsed from nested JSON: sign holds a user and a list of days. DialogHelper reads
 * sign.user and sign.info without checks, so both must be present.
 */
package com.xq.qyad.bean.sign;

import java.util.List;

public class MSignData {
    private Sign sign;

    public Sign getSign() { return sign; }
    public void setSign(Sign sign) { this.sign = sign; }

    public static class Sign {
        private User user;
        private List<Info> info;

        public User getUser() { return user; }
        public void setUser(User user) { this.user = user; }
        public List<Info> getInfo() { return info; }
        public void setInfo(List<Info> info) { this.info = info; }
    }

    public static class User {
        /**
         * Compared with the 0-based day index, so 0 marks the first day's line.
         */
        private int sevenSignDays;
        /**
         * Only the value 1 changes the button label.
         */
        private int is_sign;

        public int getSevenSignDays() { return sevenSignDays; }
        public void setSevenSignDays(int sevenSignDays) { this.sevenSignDays = sevenSignDays; }
        public int getIs_sign() { return is_sign; }
        public void setIs_sign(int is_sign) { this.is_sign = is_sign; }
    }

    public static class Info {
        /**
         * Type 3 adds an extra label to that day's line.
         */
        private int type;
        private long coin;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public long getCoin() { return coin; }
        public void setCoin(long coin) { this.coin = coin; }
    }
}
