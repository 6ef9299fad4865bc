/*
 * Typed OrmLite DAO for GuideDB rows with Int ids; DbHelper builds it once and caches it in
 * getGuideDao.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.GuideDB
import java.sql.SQLException

class GuideDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<GuideDB>) : BaseDaoImpl<GuideDB, Int>(connectionSource, dataClass)
