// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk.mediation.ad;

/** View ids of a self-rendered layout (the stand-in only carries them). */
public final class MediationViewBinder {
    public final int layoutId, titleId, descriptionTextId, sourceId, iconImageId, mainImageId, callToActionId;

    private MediationViewBinder(Builder b) {
        layoutId = b.layoutId; titleId = b.titleId; descriptionTextId = b.descriptionTextId; sourceId = b.sourceId;
        iconImageId = b.iconImageId; mainImageId = b.mainImageId; callToActionId = b.callToActionId;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId, descriptionTextId, sourceId, iconImageId, mainImageId, callToActionId;

        public Builder(int layoutId) { this.layoutId = layoutId; }
        public Builder titleId(int id) { titleId = id; return this; }
        public Builder descriptionTextId(int id) { descriptionTextId = id; return this; }
        public Builder sourceId(int id) { sourceId = id; return this; }
        public Builder iconImageId(int id) { iconImageId = id; return this; }
        public Builder mainImageId(int id) { mainImageId = id; return this; }
        public Builder callToActionId(int id) { callToActionId = id; return this; }
        public MediationViewBinder build() { return new MediationViewBinder(this); }
    }
}
