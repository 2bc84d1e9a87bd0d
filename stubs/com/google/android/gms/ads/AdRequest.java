/*
 * Stand-in for the ad SDK's AdRequest, which is not served here and is not rebuilt: an empty
 * request made with new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
