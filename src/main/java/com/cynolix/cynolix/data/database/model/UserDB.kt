/*
 * Maps one row of the ORMLite "users" table to an object holding login state, tokens, expiry,
 * notification and rating settings, device data and email. The annotations take their column names
 * from the companion constants, so queries can use the same names. Identity rests only on the id
 * primary key: equals and hashCode ignore every other field.
 */
package com.cynolix.cynolix.data.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "users")
data class UserDB(
    @DatabaseField(columnName = COL_ID, unique = true, canBeNull = false, id = true)
    var id:Int,
    @DatabaseField(columnName = COL_LOGGED)
    var logged: Boolean,
    @DatabaseField(columnName = COL_ACCESS_TOKEN)
    var accessToken: String,
    @DatabaseField(columnName = COL_REFRESH_TOKEN)
    var refreshToken: String,
    @DatabaseField(columnName = COL_EXPIRE_DATE)
    var expireDate: Long,
    @DatabaseField(columnName = COL_WEEKLY_EMAIL_PREFRENCES)
    var weekly_email_preferences: Int,
    @DatabaseField(columnName = COL_NOT_ENABLED)
    var notification_enabled: Int,
    @DatabaseField(columnName = COL_FCM_TOKEN)
    var fcm_token: String,
    @DatabaseField(columnName = COL_DEVICE_TYPE)
    var device_type: String,
    @DatabaseField(columnName = COL_RATING_INITAL)
    var rating_inital: Long,
    @DatabaseField(columnName = COL_RATING_COUNT)
    var rating_count: Int,
    @DatabaseField(columnName = COL_EMAIL)
    var email: String
) {
    /**
     * ORMLite needs a no-argument constructor to build rows when reading. It starts with id -1 and
     * device type "Android".
     */
    constructor() : this(-1, false, "", "",  2, 2, 0, "", "Android",0,0, "")

    /**
     * Unlike the data-class default, two users are equal when their ids match, even if their
     * tokens or settings differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserDB

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Derived from id alone, so it stays consistent with equals; id 5 gives 532.
        return 527 + id
    }

    companion object {
        const val TABLE_NAME = "users"

        const val COL_ID = "id"
        const val COL_LOGGED = "logged"
        const val COL_ACCESS_TOKEN = "access_token"
        const val COL_REFRESH_TOKEN = "refresh_token"
        const val COL_EXPIRE_DATE = "expire_date"
        const val COL_WEEKLY_EMAIL_PREFRENCES = "weekly_email_preferences"
        const val COL_NOT_ENABLED="notification_enabled"
        const val COL_FCM_TOKEN="fcm_token"
        const val COL_DEVICE_TYPE="device_type"
        const val COL_RATING_INITAL="rating_inital"
        const val COL_RATING_COUNT="rating_count"
        const val COL_EMAIL="email"

    }
}
