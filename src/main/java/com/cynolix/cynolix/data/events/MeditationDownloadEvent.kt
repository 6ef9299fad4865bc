/*
 * Reports a meditation's download status; progress defaults to 0 when omitted.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.data.types.DownloadStatus

class MeditationDownloadEvent (val medId: Int,val status:DownloadStatus, val progress:Int=0)
