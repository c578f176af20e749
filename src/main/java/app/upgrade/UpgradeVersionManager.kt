package app.upgrade

import update.AppUpdateOffer

/**
 * Whether the store offers a newer version of the app than the one installed, for this country
 * (the update offer of the server config). key is the day (yyyyMMdd) the upgrade red point was
 * last cleared.
 */
object UpgradeVersionManager {
    @JvmField
    var key: String? = null

    @JvmStatic
    val instance: UpgradeVersionManager
        get() = this

    @JvmStatic
    fun shouldUpgrade(): Boolean = AppUpdateOffer.shouldShow(AppUpdateOffer.getUpdateInfo())
}
