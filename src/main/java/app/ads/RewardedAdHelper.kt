/*
 * Chooses the ad unit id and network label for a rewarded ad from the mediation adapter that
 * served it.
 */
package app.ads

import android.util.Base64
import com.google.android.gms.ads.rewarded.RewardedAd

fun resolveAdUnitId(ad: RewardedAd): String {
    val result: String
    if (ad.responseInfo.mediationAdapterClassName ==
        String(Base64.decode("Y29tLnZ1bmdsZS5tZWRpYXRpb24uVnVuZ2xlQWRhcHRlcg==\n", 0))
    ) {
        // On an adapter match, the id is read from the first adapter response's credentials, and
        // adUnitId is used when that key is absent.
        result = ad.responseInfo.adapterResponses[0].credentials
            .getString(String(Base64.decode("cGxhY2VtZW50SUQ=\n", 0)), ad.adUnitId)
    } else {
        result = ad.adUnitId
    }
    return result
}

/**
 * Uses the same adapter check as resolveAdUnitId to pick one of two labels.
 */
fun resolveNetworkName(ad: RewardedAd): String {
    return if (ad.responseInfo.mediationAdapterClassName ==
        String(Base64.decode("Y29tLnZ1bmdsZS5tZWRpYXRpb24uVnVuZ2xlQWRhcHRlcg==\n", 0))
    ) {
        String(Base64.decode("VnVuZ2xl\n", 0))
    } else {
        String(Base64.decode("QWRtb2I=\n", 0))
    }
}
