package app.zenrimex

import candidate.ListenerBase

/** A half-screen suggestion panel as its controller drives it while the user types. */
interface InputCallback : ListenerBase {
    /** Inflates the panel and shows it over the keyboard. */
    fun onHide()

    /** Reports the panel's state and takes it off the keyboard. */
    fun onShow()

    fun onQueryChanged(query: String?)

    fun onSelectionChanged(action: Int)

    fun isSearching(): Boolean
}
