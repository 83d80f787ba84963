/*
 * Builds a LocalizedUrlProvider from the Endpoints, the UrlCategorizer, and country and language
 * suppliers that are all drawn from one Localization.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.localization.LocalizedUrlProvider
import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.view.crosslink.UrlCategorizer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UrlProviderDefinition : Function2<Scope, DefinitionParameters, UrlProvider> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): UrlProvider {
        val endpoints: Endpoints = scope.get()
        val localization: Localization = scope.get()
        // These are passed as functions rather than strings. The provider then reads the current
        // country and language each time it calls them, instead of using values fixed here.
        val countryProvider: Function0<String> = CountryProvider(localization)
        val languageProvider: Function0<String> = LanguageProvider(localization)
        val urlCategorizer: UrlCategorizer = scope.get()
        return LocalizedUrlProvider(endpoints, urlCategorizer, countryProvider, languageProvider)
    }
}
