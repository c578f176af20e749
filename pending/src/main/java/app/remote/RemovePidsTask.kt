/*
 * Removes the pids from AdConfig, then cancels the loader's work for each pid in the given mode.
 */
package app.remote

import core.AdConfig
import make.us.rich.RichService

class RemovePidsTask(
    private val mode: Int,
    private val pidList: ArrayList<String>,
    private val service: RichService
) : Runnable {

    override fun run() {
        val pids = pidList
        AdConfig.removePids(pids)
        for (pid in pids) {
            AdConfig.loader().cancel(mode, pid)
        }
    }
}
