/*
 * Carries the GuideDB record that was updated, for listeners to refresh.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.database.model.GuideDB

class GuideUpdatedEvent(val guide: GuideDB)
