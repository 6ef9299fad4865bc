/*
 * Carries an audio's id, event mode, and its total and current durations.
 */
package com.cynolix.cynolix.data.events

class AudioStatusEvent(val eventMode: Int, val audioID:Int,val totalDuration:Int,val currentDuration:Int)
