/*
 * Rule that yields its configured category when the preconditions pass. Otherwise it runs one of
 * two checks, chosen by the name of universalRule: one reports unsupported languages as Unknown,
 * the other reports unsupported domains as External. Both checks answer negative for URIs outside
 * the known hosts.
 */
package de.lorrotec.base.categorization.rules

import de.lorrotec.base.categorization.model.GeneralRule
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.containsAnyKnownHost
import java.net.URI
import kotlin.text.Regex

class PredefinedRule(
    override val name: String,
    private val hosts: List<String>,
    private val unsupportedLanguages: List<Regex>,
    private val supportedCountry: List<Regex>,
    private val universalRule: GeneralRule,
    private val preconditions: ConditionCheck,
    private val category: Category,
) : Rule<Category> {

    /**
     * Preconditions win first; after that, only the two predefined names select a check, and any
     * other name is negative.
     */
    override fun apply(uri: URI): Decision<Category> = when {
        preconditions.apply(uri) -> positive(category)
        else -> when (universalRule.name) {
            AvailablePredefinedRules.UnsupportedEsDomain -> containsUnsupportedEsDomain(uri)
            AvailablePredefinedRules.UnsupportedLanguage -> containsUnsupportedLanguage(uri)
            else -> negative()
        }
    }

    private fun containsUnsupportedLanguage(uri: URI): Decision<Category> {
        if (!containsAnyKnownHost(uri, hosts)) return negative()
        val uriString = uri.toString()
        // matches requires the whole URI string to fit a pattern, not just a part of it.
        if (unsupportedLanguages.any { uriString.matches(it) }) return positive(Category.Unknown)
        return negative()
    }

    private fun containsUnsupportedEsDomain(uri: URI): Decision<Category> {
        if (!containsAnyKnownHost(uri, hosts)) return negative()
        val uriString = uri.toString()
        // A URI on a known host that matches no supported-country pattern is classed as External.
        if (supportedCountry.any { uriString.matches(it) }) return negative()
        return positive(Category.External)
    }
}
