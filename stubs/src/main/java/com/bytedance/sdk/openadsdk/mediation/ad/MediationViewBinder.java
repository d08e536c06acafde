// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk.mediation.ad;

/** View ids of a self-rendered layout (the stand-in reads none of them). */
public final class MediationViewBinder {

    private MediationViewBinder() {
    }

    public static final class Builder {

        /**
         * The layout id is dropped here, whereas the SDK's builder keeps it in the binder that
         * build returns.
         */
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder descriptionTextId(int id) {
            return this;
        }

        public Builder sourceId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public MediationViewBinder build() {
            return new MediationViewBinder();
        }
    }
}
