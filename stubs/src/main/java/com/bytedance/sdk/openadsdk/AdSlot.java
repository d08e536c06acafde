// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** One ad request. Express sizes are in dp, image sizes in px (not used by the stand-in). */
public final class AdSlot {
    private final String codeId;
    private final int adCount;
    private final float width;
    private final float height;
    private final MediationAdSlot mediation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        width = b.width;
        height = b.height;
        mediation = b.mediation;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return width;
    }

    public float getExpressViewAcceptedHeight() {
        return height;
    }

    public MediationAdSlot getMediationAdSlot() {
        return mediation;
    }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;
        private float width;
        private float height;
        private MediationAdSlot mediation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Ignored here, unlike the SDK's builder, which sends this flag with the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        /**
         * Ignored here, unlike the SDK, which asks for images of this size.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot slot) {
            mediation = slot;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
