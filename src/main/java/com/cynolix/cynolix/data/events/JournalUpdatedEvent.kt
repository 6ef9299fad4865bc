/*
 * Carries the JournalDB record that was updated, for listeners to refresh.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.database.model.JournalDB

class JournalUpdatedEvent(val journal: JournalDB)
