// Stand-in for the Google Mobile Ads SDK, which no registry serves: it serves no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
