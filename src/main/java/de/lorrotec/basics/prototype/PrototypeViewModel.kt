/*
 * Applies a chosen server to the shared Endpoints and then restarts periodic authentication. Both
 * public entry points funnel into updateEndpoints, which adds the current country and language.
 */
package de.lorrotec.basics.prototype

import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel

class PrototypeViewModel(
        private val endpoints: Endpoints,
        private val localization: Localization,
        private val periodicAuthenticator: PeriodicAuthenticator,
        sharedViewModel : SharedViewModel
) : ESViewModel(sharedViewModel) {

    val homeUrl: String
        get() = endpoints.homeUrl

    fun enterURLs(url: String, socialWall: String) {
    updateEndpoints(url, socialWall)
}

    fun enterHost(host: String, https: Boolean): Boolean {
        if (host.isBlank()) {
            return false
        }
        val endpoint = (if (https)
            "https://"
        else
            "http://") +
                host
        updateEndpoints(endpoint, Endpoints.SOCIAL_WALL_PRODUCTION_HOST, true)
        return true
    }

    private fun updateEndpoints(url: String, socialWall: String, manual: Boolean=false) {
        endpoints.update(url, socialWall, localization.country, localization.language, manual)
        periodicAuthenticator.schedule()
    }
}
