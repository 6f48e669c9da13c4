/*
 * Wraps one ad and its data for a click: the caller sets adItem, checks canShow, then calls show,
 * which hands the ad and the chosen style to the ad SDK.
 */
package com.dalneno.videopaper.ad;

import com.dalneno.corelib.app.AppContext;
import com.dian91.ad.AdvertSDKManager;

/**
 * Shows an ad of a list when it is tapped: style 1 opens it as a page, style 2 full screen.
 */
public class AdController {

    public AdvertSDKManager.AdvertInfo adItem;
    private final Object data;
    /**
     * Stays 1 unless setStyle changes it before show.
     */
    private int style = 1;

    public AdController(Object data) {
        this.data = data;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** Only an ad the service handed out can be shown. */
    public boolean canShow() {
        return adItem != null && data != null;
    }

    /**
     * Does not check canShow itself, so callers check it first.
     */
    public void show() {
        AdvertSDKManager.onAdClick(AppContext.getContext(), adItem, style);
    }
}
