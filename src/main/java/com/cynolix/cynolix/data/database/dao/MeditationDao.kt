/*
 * Typed OrmLite DAO for MeditationDB rows with Int ids, built once by DbHelper's getMeditationDao
 * and reused on later calls.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.MeditationDB
import java.sql.SQLException

class MeditationDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<MeditationDB>) : BaseDaoImpl<MeditationDB, Int>(connectionSource, dataClass)
