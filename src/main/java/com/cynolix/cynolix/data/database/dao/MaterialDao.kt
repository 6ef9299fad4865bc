/*
 * Typed OrmLite DAO for MaterialDB rows with Int ids; DbHelper builds it once and caches it in
 * getMaterialDao.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.MaterialDB
import java.sql.SQLException

class MaterialDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<MaterialDB>) : BaseDaoImpl<MaterialDB, Int>(connectionSource, dataClass)
