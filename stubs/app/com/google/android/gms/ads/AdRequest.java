/*
 * Stand-in for the ad SDK (not served by any registry): no ad ever loads here.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The answer every load gets here: no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
