package com.milavia.ad.sdk.internal.api;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.module.gm.AdReportData;
import com.milavia.module.gm.BaseAdAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the show and click events of an adapter's ads to the adapter (first or repeated) and, for
 * an ad the app shows itself (startShow), to the app's listener with the slot and placement.
 */
public class FunNativeAdListenerHelper<H extends AdReportData> {
    private final BaseAdAdapter<H> adapter;
    private final Map<H, Show> shows = new HashMap<>();

    /** One ad's show: whom to tell, and whether it was shown or clicked already. */
    private static class Show {
        String sid;
        Ssp.Pid pid;
        FunAdInteractionListener listener;
        boolean shown;
        boolean clicked;
    }

    public FunNativeAdListenerHelper(BaseAdAdapter<H> adapter) {
        this.adapter = adapter;
    }

    private Show show(H obj) {
        Show show = shows.get(obj);
        if (show == null) {
            show = new Show();
            shows.put(obj, show);
        }
        return show;
    }

    /** obj is shown by the app for slot sid; listener (may be null) hears its events. */
    public void startShow(H obj, String sid, Ssp.Pid pid, Object adListener, FunAdInteractionListener listener, String adSid) {
        Show show = show(obj);
        show.sid = sid;
        show.pid = pid;
        show.listener = listener;
    }

    public void onAdShow(H obj, String adSid) {
        Show show = show(obj);
        adapter.onAdShow(obj, show.shown, adSid);
        show.shown = true;
        if (show.listener != null) {
            show.listener.onAdShow(show.sid, show.pid.ssp.type, show.pid.pid);
        }
    }

    public void onAdClick(H obj, String adSid) {
        Show show = show(obj);
        adapter.onAdClicked(obj, show.clicked, adSid);
        show.clicked = true;
        if (show.listener != null) {
            show.listener.onAdClicked(show.sid, show.pid.ssp.type, show.pid.pid);
        }
    }

    /** Forgets obj's show. */
    public void destroy(H obj) {
        shows.remove(obj);
    }
}
