// Stand-in for Google Mobile Ads' AdListener (an ad service, not to be had here): the callbacks
// this app overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
