// Stand-in for the native ads of the Google Mobile Ads SDK (not served here; see MobileAds.kt).
package com.google.android.gms.ads.nativead

class NativeAd internal constructor(headline: String) {
    var headline: String? = headline
        private set

    fun destroy() {
        headline = null
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
