/*
 * Classifies URLs into a Category and answers yes/no questions about them by running named Rule
 * objects against the parsed URI. At construction, the rule and check lists are indexed by name
 * into two maps. categorize walks every rule in order, while each predicate looks up one named
 * entry, from the rules map or the checks map depending on the method. A URL that does not parse
 * yields External or false instead of an exception. Default URLs are looked up by lowercased key.
 */
package de.lorrotec.base.categorization.model

import de.lorrotec.base.categorization.rules.AvailablePredefinedRules
import de.lorrotec.base.categorization.rules.Decision.Positive
import de.lorrotec.base.categorization.rules.Rule
import de.lorrotec.base.functions.getUrlWithoutQueryPart
import de.lorrotec.base.functions.hasWebScheme
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.containsAnyKnownHost
import de.lorrotec.base.view.crosslink.toURI
import java.net.URI

@Suppress("unused")
class LocalizedCategorization(
    private val hosts: List<String>,
    val language: String,
    rules: List<Rule<Category>>,
    checks: List<Rule<Unit>>,
    private val defaultUrls: Map<String, String>
) {

    /**
     * Returns External for non-web schemes or unparsable URLs, the value of the first rule that
     * answers Positive, or Unknown if none does.
     */
    fun categorize(url: String): Category {

        if (url.hasWebScheme().not())
            return Category.External

        val uri = url
            .getUrlWithoutQueryPart()
            .toURI()
            ?: return Category.External

        // Iteration follows the original list order, because associateBy builds an
        // insertion-ordered map, so earlier rules win ties.
        for (rule in mapOfRules.values) {
            val decision = rule.apply(uri)
            if (decision is Positive) {
                return decision.value
            }
        }
        return Category.Unknown
    }

    fun isEsHost(uri: URI): Boolean {
        return containsAnyKnownHost(uri, hosts)
    }

    /**
     * When two rules share a name, the later one replaces the earlier, so only one of them ever
     * runs.
     */
    private val mapOfRules = rules.associateBy { rule -> rule.name }
    private val mapOfChecks = checks.associateBy { rule -> rule.name }

    /**
     * Names looked up in the two maps; a config rule must use exactly this string, or the matching
     * predicate always returns false.
     */
    object AvailableChecks {
        const val IsPayPal = "paypal"
        const val IsPayOne = "payone"
        const val IsPostFinance = "postfinance"
        const val IsAppointments = "appointments"
        const val IsPressPortal = "press_portal_regex"
        const val IsHelpCenter = "help_center"
        const val IsArticle = "article_regex"
        const val IsThankYouPage = "isThankYouPage"
        const val IsPrivacyWithSubcategory = "isPrivacyWithSubcategory"
        const val NavigateBackOnReappearance = "navigateBackOnReappearance"
        const val IsLastBasketPage = "last_basket_page_regex"
        const val IsAutoLogin = "auto_login"
        const val IsLogout = "logout"
    }

    /**
     * These four read the rules map, not the checks map, and parse the full URL including its
     * query. A missing rule or a URL that does not parse gives false.
     */
    fun isPayPal(url: String): Boolean {
        val rule = mapOfRules[AvailableChecks.IsPayPal] ?: return false
        return rule.apply(url.toURI() ?: return false) is Positive
    }

    fun isPayOne(url: String): Boolean {
        val rule = mapOfRules[AvailableChecks.IsPayOne] ?: return false
        return rule.apply(url.toURI() ?: return false) is Positive
    }

    fun isPostFinance(url: String): Boolean {
        val rule = mapOfRules[AvailableChecks.IsPostFinance] ?: return false
        return rule.apply(url.toURI() ?: return false) is Positive
    }

    fun isAppointments(url: String): Boolean {
        val rule = mapOfRules[AvailableChecks.IsAppointments] ?: return false
        return rule.apply(url.toURI() ?: return false) is Positive
    }

    /**
     * True if either predefined unsupported-domain or unsupported-language rule is Positive; an
     * absent rule counts as no match.
     */
    fun isUnsupportedEsDomainOrLanguage(url: String): Boolean {
        val uri = url.toURI() ?: return false
        return arrayOf(AvailablePredefinedRules.UnsupportedEsDomain, AvailablePredefinedRules.UnsupportedLanguage)
            .any { mapOfRules[it]?.apply(uri) is Positive }
    }

    fun isPressPortal(url: String): Boolean {
        val uri = url.toURI() ?: return false
        return mapOfRules[AvailableChecks.IsPressPortal]?.apply(uri) is Positive
    }

    fun isHelpCenter(url: String): Boolean {
        val uri = url.toURI() ?: return false
        return mapOfRules[AvailableChecks.IsHelpCenter]?.apply(uri) is Positive
    }

    /**
     * Takes an already parsed URI, so the caller owns parsing and its failure.
     */
    fun isArticle(uri: URI): Boolean {
        return mapOfRules[AvailableChecks.IsArticle]?.apply(uri) is Positive
    }

    /**
     * From here on, the checks map is used. The elvis return leaves the whole method with false
     * when the URL does not parse.
     */
    fun isThankYouPage(url: String): Boolean {
        return mapOfChecks[AvailableChecks.IsThankYouPage]?.apply(url.toURI() ?: return false) is Positive
    }

    fun isPrivacyWithSubcategory(url: String): Boolean {
        return mapOfChecks[AvailableChecks.IsPrivacyWithSubcategory]?.apply(url.toURI() ?: return false) is Positive
    }

    fun navigateBackOnReappearance(url: String): Boolean {
        return mapOfChecks[AvailableChecks.NavigateBackOnReappearance]
            ?.apply(url.toURI() ?: return false) is Positive
    }

    fun isLastBasketPage(url: String): Boolean {
        return mapOfChecks[AvailableChecks.IsLastBasketPage]?.apply(url.toURI() ?: return false) is Positive
    }

    fun isAutoLogin(url: String): Boolean {
        return mapOfChecks[AvailableChecks.IsAutoLogin]?.apply(url.toURI() ?: return false) is Positive
    }

    fun isLogout(url: String): Boolean {
        return mapOfChecks[AvailableChecks.IsLogout]?.apply(url.toURI() ?: return false) is Positive
    }

    /**
     * The key is lowercased before lookup, so "Home" finds an entry stored as "home", but entries
     * stored with uppercase keys are never found.
     */
    fun initialUrl(key: String): String? {
        return defaultUrls[key.lowercase()]
    }

    companion object {
        @JvmStatic
        val TAG: String = "LocalizedCategorization"
    }

}
