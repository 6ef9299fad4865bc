/*
 * Typed OrmLite DAO for UserDB rows with Int ids; DbHelper's onUpgrade also uses it to drop and
 * recreate the user table.
 */
package com.cynolix.cynolix.data.database.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource
import com.cynolix.cynolix.data.database.model.UserDB
import java.sql.SQLException

class UserDao @Throws(SQLException::class) constructor(connectionSource: ConnectionSource, dataClass: Class<UserDB>) : BaseDaoImpl<UserDB, Int>(connectionSource, dataClass)
