/*
 * Opens PDF links outside the app. Only the exact mime type application/pdf is handled. For each
 * known package in turn, an ACTION_VIEW intent is built, pinned to that package and passed to the
 * callback. The first attempt that does not throw ActivityNotFoundException closes the modal and
 * ends the search. A false result tells the caller nothing was opened.
 */
package de.lorrotec.basics.modal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import de.lorrotec.base.logger.Logger

class PdfHandler(private val onOpenInExternalApp: (Intent) -> Unit) {

    companion object {
        const val GOOGLE_PDF_VIEWER_PACKAGE_NAME = "com.google.android.apps.pdfviewer"
        const val GOOGLE_DRIVE_PACKAGE_NAME = "com.google.android.apps.docs"
    }

    fun tryOpenPdf(url: String?, mimeType: String?, onCloseModal: () -> Unit): Boolean {
        if (isPdf(mimeType)) {
            // Drive is tried before the PDF viewer, so it wins when both can open the intent.
            val packagesToTry = arrayOf(GOOGLE_DRIVE_PACKAGE_NAME, GOOGLE_PDF_VIEWER_PACKAGE_NAME)
            packagesToTry.forEach {
                if (tryOpenPdfInExternalApp(url, mimeType, it)) {
                    onCloseModal()
                    return true
                }
            }
        }
        return false
    }

    fun isPdf(mimeType: String?) = mimeType == "application/pdf"

    private fun tryOpenPdfInExternalApp(url: String?, mimeType: String?, packageName: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), mimeType)
            intent.setPackage(packageName)
            onOpenInExternalApp.invoke(intent)
            // Success only means the callback returned without throwing ActivityNotFoundException.
            return true
        } catch (e: ActivityNotFoundException) {
            // Any other exception type is not caught here and reaches the caller.
            Logger.e("PdfHandler", "tryOpenPdfInExternalApp: $e")
        }
        return false
    }

}
