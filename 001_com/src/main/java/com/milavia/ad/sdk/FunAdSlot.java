/*
 * An immutable load request made through Builder. The sid is null and both sizes are 0 unless set,
 * and adCount defaults to 1.
 */
package com.milavia.ad.sdk;

/**
 * What the app asks of one load: the slot id, the express size in dp and the ad count.
 */
public class FunAdSlot {
    /**
     * For example, Builder().setSid("a").setExpressWidth(320).setExpressHeight(100).build() gives
     * sid "a", a 320 by 100 size and one ad.
     */
    private final String sid;
    private final int expressWidth;
    private final int expressHeight;
    private final int adCount;

    private FunAdSlot(Builder builder) {
        sid = builder.sid;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        adCount = builder.adCount;
    }

    public String getSid() {
        return sid;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String sid;
        private int expressWidth;
        private int expressHeight;
        /**
         * Starts at 1 so one ad is asked for unless set. No range check is made, so 0 or negative
         * values are kept as given.
         */
        private int adCount = 1;

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setExpressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder setExpressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public FunAdSlot build() {
            return new FunAdSlot(this);
        }
    }
}
