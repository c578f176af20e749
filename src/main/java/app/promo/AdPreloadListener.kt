package app.promo

import listener.AdLoadListener

/** Follows the store's ad preloads: the placements loaded and ready to show. */
class AdPreloadListener : AdLoadListener {
    override fun onAdLoaded(sdkType: String, pid: String) {
        readyPids.add(pid)
    }

    override fun onAdLoadFailed(error: Int, pid: String) {
        readyPids.remove(pid)
    }

    override fun onAdRequested(pid: String) {
        readyPids.remove(pid)
    }

    companion object {
        val readyPids: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet<String>())
    }
}
