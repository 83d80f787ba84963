/*
 * Contract for handling a file download within an activity, given its URL, MIME type, user agent
 * and content disposition.
 */
package de.lorrotec.base.connection

import androidx.fragment.app.FragmentActivity

interface EsDownloadManager {
    fun handleFileDownload(activity: FragmentActivity, url: String, mimeType: String, userAgent: String, contentDisposition: String)
}
