package com.brirevel.kb.inputview.valmevo.data

/**
 * One query for the suggestion row: the word typed, the kind of suggestion asked for, the query
 * sent before it and the milliseconds since that one.
 */
data class ValmeVoNetInput(
    val query: String,
    val type: Int,
    val referQuery: String = "",
    val timeIntervalFromLastInput: Long = 0L,
)
