/*
 * Turns a shop categorization config into Rule objects for one country. RuleFactory derives URL
 * regexes from the configured hosts. checksCreator or rulesCreator then picks the localized config
 * for a language and wraps it in a LocalizedCreator. That creator's createRule maps each
 * GeneralRule by its type to a RegexRule or a PredefinedRule. Rule regexes may hold the
 * placeholders {{COUNTRY}}, {{PREFIX}} and {{LANG}}, which are filled from this factory's country
 * and the creator's language.
 */
package de.lorrotec.base.categorization.parse

import de.lorrotec.base.categorization.model.GeneralConfig
import de.lorrotec.base.categorization.model.GeneralRule
import de.lorrotec.base.categorization.model.LocalizedConfig
import de.lorrotec.base.categorization.model.LocalizedRule
import de.lorrotec.base.categorization.model.RuleAttributes
import de.lorrotec.base.categorization.rules.ConditionCheck
import de.lorrotec.base.categorization.rules.Fallback
import de.lorrotec.base.categorization.rules.PredefinedRule
import de.lorrotec.base.categorization.rules.RULE_TYPE_DYNAMIC
import de.lorrotec.base.categorization.rules.RULE_TYPE_PREDEFINED
import de.lorrotec.base.categorization.rules.RULE_TYPE_STATIC
import de.lorrotec.base.categorization.rules.RegexRule
import de.lorrotec.base.categorization.rules.Rule
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.Category

class RuleFactory(val endpoints: Endpoints, val country: String, val config: GeneralConfig) {


    /**
     * Host names with {{COUNTRY}} filled in, e.g. "shop-{{COUNTRY}}" with country "de" becomes
     * "shop-de"; shared with every ConditionCheck, Fallback and PredefinedRule built here.
     */
    val allowedTopLevelDomains = config.hosts.map { it.replace("{{COUNTRY}}", country) }.toList()


    // Matches any URL on a configured host for the current country, with or without a trailing path
    private val supportedCountry = config.hosts.map { host ->
        Regex(createDomainPart(host) + """?.*""", RegexOption.IGNORE_CASE)
    }

    /**
     * Checks carry no result value, so the mapper returns Unit; first throws
     * NoSuchElementException when no localized check config matches the language.
     */
    fun checksCreator(language: String): LocalizedCreator<Unit> {
        val localizedConfig = config.shopConfig.checks.first { it.language == language }
        return creator(language, localizedConfig) {}
    }

    fun rulesCreator(language: String): LocalizedCreator<Category> {
        val localizedConfig = config.shopConfig.rules.first { it.language == language }
        // A category name missing from the categories map maps to Category.Unknown instead of
        // failing.
        return creator(language, localizedConfig) { categories[it.categoryName] ?: Category.Unknown }
    }

    private fun <T> creator(
        language: String,
        localizedConfig: LocalizedConfig,
        mapper: (GeneralRule) -> T
    ): LocalizedCreator<T> {
        val domainPrefix = buildDomainPrefix(language)
        val unsupportedLanguages = regexForUnsupportedLanguages(language)
        return LocalizedCreator(language, localizedConfig, domainPrefix, unsupportedLanguages, mapper)
    }

    /**
     * Each other configured language yields one regex per host, matching URLs whose path after the
     * country is exactly that language or that language plus a subpath; with languages de and en,
     * current de and two hosts, this gives two regexes for en.
     */
    fun regexForUnsupportedLanguages(language: String): List<Regex> = config.shopConfig.languages
        .filter { it != language }
        .map { langauge ->
            config.hosts.map { host ->
                Regex(createDomainPart(host) + """(?:$langauge${'$'}|$langauge/.*)""", RegexOption.IGNORE_CASE)
            }
        }.flatten()


    /**
     * With hosts a and b and language en, the result is "(?:(?:Da|Daen/)|(?:Db|Dben/))", where D
     * is createDomainPart of each host, so a URL may or may not carry the language segment.
     */
    fun buildDomainPrefix(language: String): String {
        return config.hosts.joinToString(prefix = "(?:", separator = "|", postfix = ")") { host ->
            createDomainPart(host).let { domain -> "(?:$domain|$domain$language/)" }
        }
    }

    private fun createDomainPart(host: String) = """https?://(?:.+\.)?$host.com/$country/"""


    /**
     * Inner class so that rules can use the outer endpoints, country, allowedTopLevelDomains and
     * supportedCountry.
     */
    inner class LocalizedCreator<T>(
        private val language: String,
        private val localizedConfig: LocalizedConfig,
        private val domainPrefix: String,
        private val unsupportedLanguages: List<Regex>,
        private val resultFrom: (generalRule: GeneralRule) -> T
    ) {
        fun createRule(generalRule: GeneralRule): Rule<T> {
            return when (generalRule.type) {
                RULE_TYPE_STATIC -> toRegexRule(generalRule)
                RULE_TYPE_DYNAMIC -> {
                    // Dynamic rules take their name and regexes from the localized rule with the
                    // same name; first throws if none exists.
                    val localizedRule = localizedConfig.rules.first { it.name == generalRule.name }
                    toRegexRule(localizedRule, generalRule)
                }
                RULE_TYPE_PREDEFINED -> {
                    val check = ConditionCheck(endpoints, allowedTopLevelDomains, generalRule.conditions)
                    val category: Category = categories[generalRule.categoryName] ?: Category.Unknown
                    // PredefinedRule gets its Category from the categories map, not from
                    // resultFrom, and the unchecked cast lets it be returned as Rule<T>.
                    @Suppress("UNCHECKED_CAST")
                    PredefinedRule(
                        generalRule.name,
                        allowedTopLevelDomains,
                        unsupportedLanguages,
                        supportedCountry,
                        generalRule,
                        check,
                        category
                    ) as Rule<T>
                }
                else -> throw IllegalArgumentException("unknown rule type: ${generalRule.type}. Expected one of ('predefined', 'dynamic', 'static')")
            }
        }

        private fun toRegexRule(rule: GeneralRule): Rule<T> {
            return fromRule(rule, rule)
        }

        private fun toRegexRule(localizedRule: LocalizedRule, generalRule: GeneralRule): Rule<T> {
            return fromRule(generalRule, localizedRule)
        }

        /**
         * Name and regexes come from localizedRule, while conditions, fallbacks and the result
         * always come from generalRule.
         */
        private fun fromRule(generalRule: GeneralRule, localizedRule: RuleAttributes): Rule<T> {
            return RegexRule(
                localizedRule.name,
                compile(localizedRule.regex, domainPrefix, country, language),
                ConditionCheck(endpoints, allowedTopLevelDomains, generalRule.conditions),
                Fallback(generalRule.fallbacks, allowedTopLevelDomains, language, country),
                resultFrom(generalRule)
            )
        }

        private fun compile(
            regexes: List<String>,
            domainPrefix: String,
            country: String,
            language: String
        ): List<Regex> {
            return regexes.map { regex -> buildRegex(regex, domainPrefix, country, language) }
        }

        /**
         * Replaces {{COUNTRY}}, then {{PREFIX}}, then {{LANG}}, and matches case-insensitively;
         * "{{PREFIX}}sale" becomes the domain prefix followed by "sale".
         */
        private fun buildRegex(regex: String, prefix: String, country: String, language: String): Regex {
            return regex
                .replace("{{COUNTRY}}", country)
                .replace("{{PREFIX}}", prefix)
                .replace("{{LANG}}", language)
                .let { Regex(it, RegexOption.IGNORE_CASE) }
        }

    }

    /**
     * Built once through Kotlin reflection and shared by all factories; associateBy keeps the last
     * object when two share a name.
     */
    companion object {

        // Category objects nested in Category, keyed by their name
        @JvmField
        val categories: Map<String, Category> = Category::class.nestedClasses
            .mapNotNull { it.objectInstance as? Category }
            .associateBy { it.name }
    }
}
