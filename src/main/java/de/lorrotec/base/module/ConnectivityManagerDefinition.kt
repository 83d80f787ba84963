/*
 * Looks up the system ConnectivityManager from the captured application context on every
 * invocation.
 */
package de.lorrotec.base.module

import android.content.Context
import android.net.ConnectivityManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ConnectivityManagerDefinition(private val appContext: Context): (Scope, DefinitionParameters) -> ConnectivityManager {
    /**
     * The cast fails with an exception if getSystemService returns null.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
