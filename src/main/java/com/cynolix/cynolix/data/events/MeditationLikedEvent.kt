/*
 * Carries the MeditationDB record that was liked, for listeners to update.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.database.model.MeditationDB

class MeditationLikedEvent (val med:MeditationDB)
