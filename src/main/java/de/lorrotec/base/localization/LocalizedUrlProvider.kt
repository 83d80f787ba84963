/*
 * Turns a screen id into the URL that screen opens first. Most shop-related screens get their URL
 * from the categorizer by a fixed key of [UrlProvider], and a few are built from the endpoints.
 * The social wall URL adds the country and language read from the two provider lambdas on each
 * call, so it follows later changes without rebuilding this object.
 */
package de.lorrotec.base.localization

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.meta.BASKET_SCREEN_ID
import de.lorrotec.meta.COMPANY_DETAIL_SCREEN_ID
import de.lorrotec.meta.HOME_SCREEN_ID
import de.lorrotec.meta.LOGIN_CHILD_SCREEN_ID
import de.lorrotec.meta.PROFILE_DETAIL_CHILD_SCREEN_ID
import de.lorrotec.meta.SEARCH_SCREEN_ID
import de.lorrotec.meta.SETTINGS_DETAIL_SCREEN_ID
import de.lorrotec.meta.SHOP_SCREEN_ID
import de.lorrotec.meta.SOCIAL_WALL_SCREEN_ID
import de.lorrotec.meta.WORKWEARSTORE_CONTENT_ID

/**
 * Localized implementation of an [UrlProvider].
 */
class LocalizedUrlProvider(
    private val endpoints: Endpoints,
    private val categorizer: UrlCategorizer,
    private val countryProvider: (() -> String),
    private val languageProvider: (() -> String)
) : UrlProvider {

    /**
     * Read from endpoints on every access, not kept in a field.
     */
    private val serverUrl: String
        get() = endpoints.serverUrl

    override fun default(screenId: Int): String {

        // Ids not listed below throw IllegalArgumentException, so every new screen id needs its
        // own branch.
        return when (screenId) {
            SHOP_SCREEN_ID -> resolveShopUrl()
            SEARCH_SCREEN_ID -> resolveSearchUrl()
            LOGIN_CHILD_SCREEN_ID -> resolveLoginUrl()
            BASKET_SCREEN_ID -> resolveBasketUrl()
            PROFILE_DETAIL_CHILD_SCREEN_ID -> "$serverUrl/myshop"
            // For country at and language fr this yields the social wall base followed by
            // /social?domain=at&lang=fr.
            SOCIAL_WALL_SCREEN_ID -> endpoints.socialWallUrl + "/social?domain=" + countryProvider() + "&lang=" + languageProvider()
            HOME_SCREEN_ID -> endpoints.homeUrl
            // Like the home screen, these ids open the home URL.
            SETTINGS_DETAIL_SCREEN_ID, COMPANY_DETAIL_SCREEN_ID -> endpoints.homeUrl
            WORKWEARSTORE_CONTENT_ID -> resolveWorkwearstoreUrl()
            else -> throw IllegalArgumentException("Unknown screen id: $screenId")
        }
    }

    private fun resolveShopUrl() = categorizer.initialUrl(UrlProvider.KEY_SHOP)

    private fun resolveWorkwearstoreUrl() = categorizer.initialUrl(UrlProvider.KEY_WORKWEARSTORE)

    private fun resolveBasketUrl() = categorizer.initialUrl(UrlProvider.KEY_BASKET)

    private fun resolveSearchUrl() = categorizer.initialUrl(UrlProvider.KEY_SEARCH)

    private fun resolveLoginUrl() = categorizer.initialUrl(UrlProvider.KEY_LOGIN)
}
