package com.milavia.module.gm;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;
import com.milavia.ad.sdk.FunAdSdkInner;

/**
 * A loaded GM ad with what its reports carry: who filled it and at what price (the mediation's
 * ecpm info), and the load history the adapter sets at load success.
 */
public abstract class AdReportData {
    private String pid;
    /** Failed loads of the placement since its previous fill; set at load success. */
    public int allF;
    /** The last of those failures as "code:message", or null; set at load success. */
    public String err;

    /** The ad network's ad object. */
    public abstract Object getAd();

    public abstract MediationManager getMediationManager();

    /** Stores the placement id that getSid reads back (the holder's own id). */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSid() {
        return pid;
    }

    private MediationAdEcpmInfo ecpm() {
        return getMediationManager().getShowEcpm();
    }

    /** The platform that filled the ad. */
    public String getSubPlat() {
        return ecpm().getSdkName();
    }

    /** The filling platform's slot id. */
    public String getSubAid() {
        return ecpm().getSlotId();
    }

    public String getCsjRqId() {
        return ecpm().getRequestId();
    }

    /** The ad's ecpm as the mediation gives it. */
    public double getRevenue() {
        return Double.parseDouble(ecpm().getEcpm());
    }

    /** The revenue scaled by the app's coefficient (FunAdSdkInner.setCoefficient). */
    public double getCRevenue() {
        return getRevenue() * FunAdSdkInner.getCoefficient();
    }

    /** True when the filling platform's ad came with a bid price. */
    public boolean getSubBid() {
        return getRevenue() > 0;
    }

    public int getAllF() {
        return allF;
    }

    public String getErr() {
        return err;
    }
}
