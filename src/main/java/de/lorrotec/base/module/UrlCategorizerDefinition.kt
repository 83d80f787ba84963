/*
 * Creates the UrlCategorizer from the Endpoints, Localization and ConfigUpdateService in the
 * scope, together with a GeneralConfig that is loaded immediately.
 */
package de.lorrotec.base.module

import de.lorrotec.base.categorization.api.ConfigUpdateService
import de.lorrotec.base.categorization.model.GeneralConfig
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.UrlCategorizer
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UrlCategorizerDefinition : Function2<Scope, DefinitionParameters, UrlCategorizer> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): UrlCategorizer {
        val endpoints: Endpoints = scope.get()
        val localization: Localization = scope.get()
        // The config is loaded through a static call on ConfigUpdateService using the app context.
        // This happens synchronously during resolution, before the service instance itself is
        // resolved from the scope.
        val config: GeneralConfig = ConfigUpdateService.getConfigFromStorageOrAssets(scope.androidContext())
        val configUpdateService: ConfigUpdateService = scope.get()
        return UrlCategorizer.create(
            endpoints,
            config,
            localization,
            configUpdateService
        )
    }
}
