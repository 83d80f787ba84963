/*
 * Builds the connection service as an InternetAvailableService from the app context, the
 * main-thread scheduler, a ConnectivityManager and the connectivity SpiController. Because it is
 * registered as a single, this runs once per container.
 */
package de.lorrotec.base.module

import android.content.Context
import android.net.ConnectivityManager
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.InternetAvailableService
import de.cydenor.smartprogressindicator.SpiController
import io.reactivex.Scheduler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ConnectionServiceDefinition(private val appContext: Context) : (Scope, DefinitionParameters) -> ConnectionService {
    override fun invoke(scope: Scope, it: DefinitionParameters): ConnectionService {
        val rxMainThread =  scope.get<Scheduler>(qualifier = named(BaseModule.NAMED_RX_MAIN_THREAD))
        // The ConnectivityManager is a factory, so this call performs its own system-service
        // lookup.
        val connectivityManager =  scope.get<ConnectivityManager>()
        // This is the same single controller that BusyStateServiceDefinition observes.
        val connectivitySpiController =  scope.get<SpiController>(qualifier = named(
            BaseModule.NAMED_CONNECTIVITY_SPI_CONTROLLER))

        return InternetAvailableService(
            appContext,
            rxMainThread,
            connectivityManager,
            connectivitySpiController
        )
    }
}
