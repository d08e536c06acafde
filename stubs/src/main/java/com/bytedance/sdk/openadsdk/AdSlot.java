// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** One ad request. Express sizes are in dp, image sizes in px (not used by the stand-in). */
public final class AdSlot {
    private final Builder b;

    private AdSlot(Builder b) { this.b = b; }

    public String getCodeId() { return b.codeId; }
    public int getAdCount() { return b.adCount; }
    public float getExpressViewAcceptedWidth() { return b.width; }
    public float getExpressViewAcceptedHeight() { return b.height; }
    public MediationAdSlot getMediationAdSlot() { return b.mediation; }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;
        private float width, height;
        private MediationAdSlot mediation;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { adCount = count; return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder setMediationAdSlot(MediationAdSlot slot) { mediation = slot; return this; }
        public AdSlot build() { Builder c = new Builder(); c.codeId = codeId; c.adCount = adCount; c.width = width; c.height = height; c.mediation = mediation; return new AdSlot(c); }
    }
}
