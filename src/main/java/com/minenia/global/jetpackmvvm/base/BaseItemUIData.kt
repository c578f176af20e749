package com.minenia.global.jetpackmvvm.base

/**
 * A row of a list screen. Rows compare by content (subclasses write equals), and copyData gives a
 * detached copy, so a list handed to an adapter is not changed under it.
 */
abstract class BaseItemUIData {
    abstract fun copyData(): BaseItemUIData
}
