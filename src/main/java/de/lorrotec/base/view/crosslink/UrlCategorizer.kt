/*
 * Answers url questions by consulting a list of per-language categorizations parsed from a general
 * config. The companion builds the first list, and refresh can replace the reference with a list
 * built from a newly fetched config. Each query walks a copy of the current list. Most predicates
 * pass when any categorization matches.
 */
package de.lorrotec.base.view.crosslink

import de.lorrotec.base.categorization.api.ConfigUpdateService
import de.lorrotec.base.categorization.model.GeneralConfig
import de.lorrotec.base.categorization.model.LocalizedCategorization
import de.lorrotec.base.categorization.parse.LocalizedCategorizationFactory
import de.lorrotec.base.categorization.parse.RuleFactory
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.Category.External
import de.lorrotec.base.view.crosslink.Category.Unknown
import java.net.URI

class UrlCategorizer(
    private val endpoints: Endpoints,
    private val localization: Localization,
    private var values: List<LocalizedCategorization>,
    private val configUpdateService: ConfigUpdateService
) {

    suspend fun refresh() {
        // A null config ends refresh early, so the previous categorizations stay in use.
        val config = configUpdateService.fetchConfig().await() ?: return

        values = createCategorizers(localization, endpoints, config)
    }

    /**
     * External results only record the language and keep scanning, so a later concrete match
     * overrides them; if every result is Unknown, the url is never treated as inactive.
     */
    fun isInactiveLanguage(url: String): Boolean {
        val current = this.localization.language
        var lastExternal: String? = null
        // The first categorization that recognizes the url decides the language
        for (categorization in values.toList()) {
            val result = categorization.categorize(url)
            if (result == External) {
                lastExternal = categorization.language
            } else if (result != Unknown) {
                lastExternal = categorization.language
                break
            }
        }
        return lastExternal != null && lastExternal != current
    }

    /**
     * The first concrete category in list order wins; External is returned only when no entry gave
     * a concrete category, and Unknown when all entries said Unknown or the list is empty.
     */
    fun categorize(url: String): Category {
        var isExternal = false
        values.toList().forEach {
            val result = it.categorize(url)
            if (result == External) {
                isExternal = true
            } else if (result != Unknown) {
                return result
            }
        }
        return if (isExternal) External else Unknown
    }

    /**
     * A string that URI.create rejects yields false instead of an exception.
     */
    fun isEsHost(url: String) = url.toURI()?.let { isEsHost(it) } ?: false

    fun isPrivacyUrlWithSubcategory(url: String) = values.toList().any { it.isPrivacyWithSubcategory(url) }

    fun isEsHost(uri: URI) = values.toList().any { it.isEsHost(uri) }

    fun isPayPal(url: String) = values.toList().any { it.isPayPal(url) }

    fun isPayOne(url: String) = values.toList().any { it.isPayOne(url) }

    fun isPostFinance(url: String) = values.toList().any { it.isPostFinance(url) }

    fun isAppointments(url: String) = values.toList().any { it.isAppointments(url) }

    /**
     * Uses all rather than any, so every categorization must agree, and an empty list gives true.
     */
    fun isUnsupportedEsDomainOrLanguage(url: String) = values.toList().all { it.isUnsupportedEsDomainOrLanguage(url) }

    fun isPressPortal(url: String) = values.toList().any { it.isPressPortal(url) }

    fun isHelpCenter(url: String) = values.toList().any { it.isHelpCenter(url) }

    fun isArticle(uri: URI) = values.toList().any { it.isArticle(uri) }

    fun isThankYouPage(url: String) = values.toList().any { it.isThankYouPage(url) }

    fun isLastBasketPage(url: String) = values.toList().any { it.isLastBasketPage(url) }

    fun isAutoLogin(url: String) = values.toList().any { it.isAutoLogin(url) }

    fun isLogout(url: String) = values.toList().any { it.isLogout(url) }

    fun navigateBackOnReappearance(url: String) = values.toList().any { it.navigateBackOnReappearance(url) }

    /**
     * Takes the first categorization for the current language and prefixes its initial path with
     * the server url; with no such language or a null path, the home url is returned.
     */
    fun initialUrl(key: String): String =
        values.toList().firstOrNull { it.language == localization.language }?.initialUrl(key)
            ?.let { endpoints.serverUrl + it } ?: endpoints.homeUrl

    val country: String
        get() = localization.country

    companion object {

        /**
         * Builds the categorizations synchronously from a config already at hand, whereas refresh
         * fetches a new one.
         */
        @JvmStatic
        fun create(
            endpoints: Endpoints,
            config: GeneralConfig,
            localization: Localization,
            configUpdateService: ConfigUpdateService
        ): UrlCategorizer {
            val categorizers = createCategorizers(localization, endpoints, config)
            return UrlCategorizer(endpoints, localization, categorizers, configUpdateService)
        }

        /**
         * Country and config feed the rule factory, and the factory built on it parses the same
         * config into the list.
         */
        private fun createCategorizers(
            localization: Localization,
            endpoints: Endpoints,
            config: GeneralConfig
        ) = LocalizedCategorizationFactory(
            RuleFactory(
                endpoints,
                localization.country,
                config
            )
        ).parse(config)
    }
}
