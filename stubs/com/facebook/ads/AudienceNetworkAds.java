// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network): SDK start-up; nothing to do here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
