/*
 * Sorts OnlineApp items with offerType "1" ahead of all others by swapping the arguments to
 * compareValues, since false orders before true.
 */
package app.valmevo

import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp

class OfferTypeComparator<T> : Comparator<OnlineApp> {
    override fun compare(o1: OnlineApp, o2: OnlineApp): Int {
        val firstIsOffer = o1.offerType == "1"
        val secondIsOffer = o2.offerType == "1"
        return compareValues(secondIsOffer, firstIsOffer)
    }
}
