/*
 * Reports whether a journal download succeeded, with its category and cache flag.
 */
package com.cynolix.cynolix.data.events

class JournalDownloadEvent( val journalId: Int, val isSuccess: Boolean,val categoryId:Int, val asCache: Boolean)
