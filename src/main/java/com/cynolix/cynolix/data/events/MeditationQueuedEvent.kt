/*
 * Carries the MeditationDB record that was queued, for listeners to update.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.database.model.MeditationDB

class MeditationQueuedEvent(val med:MeditationDB)
