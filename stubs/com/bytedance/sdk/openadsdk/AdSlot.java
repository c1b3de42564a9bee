/* Stand-in for the Pangle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final String bid;
    final int adCount;
    final float expressWidth;
    final float expressHeight;

    /**
     * nativeAdType and orientation stay in the Builder and are dropped here, whereas Pangle's
     * AdSlot keeps them.
     */
    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        bid = builder.bid;
        adCount = builder.adCount;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public static final class Builder {
        String codeId;
        String bid;
        int adCount = 1;
        int nativeAdType;
        int orientation;
        float expressWidth;
        float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setNativeAdType(int type) {
            this.nativeAdType = type;
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
