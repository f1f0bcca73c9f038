package com.app.test.tiktok

class Constants {
    companion object {


        //Goole Banner Ads ID
        var GoogleBannerDebug: String = "ca-app-pub-3940256099942544/6300978111"
        var GoogleBannerRelease: String = "YOUR_ADMOB_BANNER_AD_UNIT_ID"

        //FB Banner Ads ID
        var FBBannerReleaseID: String = "YOUR_FB_BANNER_PLACEMENT_ID"
        /**
         * Computed once from FBBannerReleaseID. Reassigning that later leaves this value
         * unchanged.
         */
        var FBBannerDebugID: String = "IMG_16_9_APP_INSTALL#$FBBannerReleaseID"


    }
}
