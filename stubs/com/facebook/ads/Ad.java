// Stand-in for com.facebook.ads.Ad (Facebook Audience Network): an ad object, known by its placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
