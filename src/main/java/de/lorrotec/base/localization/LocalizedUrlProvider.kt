package de.lorrotec.base.localization

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer

/**
 * Localized implementation of an [UrlProvider].
 */
class LocalizedUrlProvider(
    private val endpoints: Endpoints,
    private val categorizer: UrlCategorizer,
    private val countryProvider: (() -> String),
    private val languageProvider: (() -> String)
) : UrlProvider {

    private val serverUrl: String
        get() = endpoints.serverUrl

    /**
     * Screen ids are plain numbers, and any id not listed throws IllegalArgumentException instead
     * of falling back to a default URL.
     */
    override fun default(screenId: Int): String {

        return when (screenId) {
            10 -> resolveShopUrl()
            14 -> resolveSearchUrl()
            171 -> resolveLoginUrl()
            12 -> resolveBasketUrl()
            173 -> "$serverUrl/myshop"
            // Country and language are read on every call, so with "at" and "de" this yields
            // socialWallUrl + "/social?domain=at&lang=de".
            16 -> endpoints.socialWallUrl + "/social?domain=" + countryProvider() + "&lang=" + languageProvider()
            -10 -> endpoints.homeUrl
            // Like -10, these ids open the home URL.
            152, 182 -> endpoints.homeUrl
            111 -> resolveWorkwearstoreUrl()
            else -> throw IllegalArgumentException("Unknown screen id: $screenId")
        }
    }

    private fun resolveShopUrl() = categorizer.initialUrl(UrlProvider.KEY_SHOP)

    private fun resolveWorkwearstoreUrl() = categorizer.initialUrl(UrlProvider.KEY_WORKWEARSTORE)

    private fun resolveBasketUrl() = categorizer.initialUrl(UrlProvider.KEY_BASKET)

    private fun resolveSearchUrl() = categorizer.initialUrl(UrlProvider.KEY_SEARCH)

    private fun resolveLoginUrl() = categorizer.initialUrl(UrlProvider.KEY_LOGIN)
}
