package adload

/** Told whether a rewarded ad asked for by StoreVideoUtils.loadAdsWithCallback is ready to show. */
interface AdLoadCallback {
    fun onAdLoaded(unitId: String)

    fun onAdFailed(unitId: String, errorCode: Int)
}
