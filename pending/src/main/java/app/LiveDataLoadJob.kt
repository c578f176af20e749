/*
 * Returns a coroutine block that loads from the view model's repository on the IO dispatcher and
 * assigns the result to its live data.
 */
package app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun loadLiveData(orientationViewModel: OrientationViewModel): suspend CoroutineScope.() -> Unit = {
    val liveData = orientationViewModel.liveData
    liveData.value = withContext(Dispatchers.IO) {
        orientationViewModel.repository.load()
    }
}
