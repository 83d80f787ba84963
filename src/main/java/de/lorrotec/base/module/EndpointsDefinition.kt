/*
 * Derives the language, territory, server, data and logo URLs from the serverUrl passed to
 * create() and the current Localization. Because Endpoints is a single, this runs once, and later
 * localization changes do not reach it.
 */
package de.lorrotec.base.module

import de.lorrotec.base.BuildConfig
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * DI definition creating the endpoints for the current localization.
 */
internal class EndpointsDefinition(private val serverUrl: String): (Scope, DefinitionParameters) -> Endpoints {
    override fun invoke(scope: Scope, it: DefinitionParameters): Endpoints {
        val localization = scope.get<Localization>()
        val language = localization.language
        val territory = localization.country
        // Strips at most one trailing "/at", "/de" or "/ch" before the territory is appended. For
        // example, "X/de" with territory "at" and language "de" gives server "X/at" and data
        // "X/at/de".
        val stripped = serverUrl
            .removeSuffix("/at")
            .removeSuffix("/de")
            .removeSuffix("/ch")
        // This local shadows the constructor property, so later lines use the territory-specific
        // URL.
        val serverUrl = "$stripped/${territory}"
        val dataUrl = "$serverUrl/${language}"
        val homeUrl = "$dataUrl/esapp/menu"
        val logoUrl = "$serverUrl/esapp/logo/es/logo-es_red_horizontal.svg"

        return Endpoints(language, territory, serverUrl, dataUrl, logoUrl).apply {
            // The build flag selects which social wall host is set.
            socialWallUrl = if (BuildConfig.IS_PREVIEW) Endpoints.SOCIAL_WALL_REVIEW_HOST else Endpoints.SOCIAL_WALL_PRODUCTION_HOST
        }
    }
}
