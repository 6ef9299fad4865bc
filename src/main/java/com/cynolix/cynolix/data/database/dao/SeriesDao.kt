/*
 * Typed OrmLite DAO for SeriesDB rows with Int ids; DbHelper builds it once and caches it in
 * getSeriesDao.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.SeriesDB
import java.sql.SQLException

class SeriesDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<SeriesDB>) : BaseDaoImpl<SeriesDB, Int>(connectionSource, dataClass)
