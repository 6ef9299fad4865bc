/*
 * Typed OrmLite DAO for JournalDB rows with Int ids; DbHelper builds it once and caches it in
 * getJournalDao.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.JournalDB
import java.sql.SQLException

class JournalDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<JournalDB>) : BaseDaoImpl<JournalDB, Int>(connectionSource, dataClass)
