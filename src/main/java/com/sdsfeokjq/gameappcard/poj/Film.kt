/*
 * Holds a film's title and stream list; data class equality compares both.
 */
package com.sdsfeokjq.gameappcard.poj

data class Film(val title: String, val streams: List<String>)
