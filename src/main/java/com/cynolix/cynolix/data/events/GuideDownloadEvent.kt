/*
 * Reports whether a guide download succeeded, with its category and cache flag.
 */
package com.cynolix.cynolix.data.events

class GuideDownloadEvent(val guideId: Int, val isSuccess: Boolean,val categoryId:Int, val asCache: Boolean)
