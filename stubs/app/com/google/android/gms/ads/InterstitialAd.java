/*
 * Stand-in for the ad SDK (not served by any registry): no ad ever loads here.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so show() has nothing to show. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
    }
}
