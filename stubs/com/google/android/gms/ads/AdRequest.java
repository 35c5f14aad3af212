// Stand-in for Google Mobile Ads' AdRequest (an ad service, not to be had here): only the members
// this app calls. A request carries nothing; loading it always succeeds.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
