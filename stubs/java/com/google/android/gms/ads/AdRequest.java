/* Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an ad request; the
 * stand-in ads count every device as a test device. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    AdRequest() {
    }

    public boolean isTestDevice(Context context) {
        return true;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
