/*
 * Carries a single medId identifying the audio that was updated.
 */
package com.cynolix.cynolix.data.events

class AudioUpdatedEvent(val medId: Int)
