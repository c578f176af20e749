package app.ui.listeners

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** State of the switch tools screen: the switches listed, after the search filter and sorting. */
class SwitchToolsViewModel : ViewModel() {
    val switchItems = MutableLiveData<List<SwitchUiData>>()
}
