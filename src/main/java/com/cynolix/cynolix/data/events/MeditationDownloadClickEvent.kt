/*
 * Carries the MeditationDB whose download control was clicked by the user.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.database.model.MeditationDB

class MeditationDownloadClickEvent (val med:MeditationDB)
