package de.lorrotec.base.connection

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity

/**
 * Hands a file that a web page offers (a PDF, mostly) to the system's download manager, which saves it to the
 * downloads folder and tells the user when it is there.
 */
class PdfDownloadManager(private val downloadManager: DownloadManager) : EsDownloadManager {

    override fun handleFileDownload(
        activity: FragmentActivity,
        url: String,
        mimeType: String,
        userAgent: String,
        contentDisposition: String
    ) {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .addRequestHeader("User-Agent", userAgent)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        downloadManager.enqueue(request)
    }
}
