// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Mediation options of a request; extras are kept as given. */
public final class MediationAdSlot {
    private final Map<String, Object> extras;

    private MediationAdSlot(Map<String, Object> extras) {
        this.extras = Collections.unmodifiableMap(new LinkedHashMap<>(extras));
    }

    public Map<String, Object> getExtraObject() {
        return extras;
    }

    public static final class Builder {
        private final Map<String, Object> extras = new LinkedHashMap<>();

        /**
         * Bid notify and mute are dropped by this stub; the SDK's builder passes both on with the
         * request.
         */
        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(extras);
        }
    }
}
