/*
 * Creates the EsDownloadManager by fetching Android's DownloadManager system service through the
 * scope's context and handing it to PdfDownloadManager.
 */
package de.lorrotec.base.module

import android.app.DownloadManager
import android.content.Context
import de.lorrotec.base.connection.EsDownloadManager
import de.lorrotec.base.connection.PdfDownloadManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EsDownloadManagerDefinition : Function2<Scope, DefinitionParameters, EsDownloadManager> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): EsDownloadManager {
        // The non-null cast throws if the service lookup returns null, so a missing download
        // service shows up at resolution time.
        val androidDownloadManager =
            scope.androidContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return PdfDownloadManager(androidDownloadManager)
    }
}
