/*
 * Builds one LocalizedCategorization for each shop language from a GeneralConfig. For each
 * language, creators from the RuleFactory turn the shared checks and rules into language-specific
 * ones, and that language's default URLs come from the shop's rule configs.
 */
package de.lorrotec.base.categorization.parse

import de.lorrotec.base.categorization.model.DefaultUrl
import de.lorrotec.base.categorization.model.GeneralConfig
import de.lorrotec.base.categorization.model.LocalizedCategorization
import de.lorrotec.base.categorization.model.ShopConfig
import java.util.Locale

class LocalizedCategorizationFactory(
    private val ruleFactory: RuleFactory
) {
    /**
     * The result's order and length follow shopConfig.languages, so a repeated language yields a
     * repeated entry.
     */
    fun parse(config: GeneralConfig): List<LocalizedCategorization> {
        val shopConfig = config.shopConfig
        return shopConfig.languages.map { lang -> processLanguage(lang, config, shopConfig) }
    }

    private fun processLanguage(lang: String, config: GeneralConfig, shopConfig: ShopConfig): LocalizedCategorization {
        val checksCreator = ruleFactory.checksCreator(lang)
        val checks = config.checks.map { checksCreator.createRule(it) }
        val rulesCreator = ruleFactory.rulesCreator(lang)
        val rules = config.rules.map { rulesCreator.createRule(it) }
        val localizedDefaultUrls = getLocalizedDefaultUrls(shopConfig, lang)
        return LocalizedCategorization(
            ruleFactory.allowedTopLevelDomains, lang,
            rules,
            checks,
            localizedDefaultUrls
        )
    }

    private fun getLocalizedDefaultUrls(shopConfig: ShopConfig, language: String): Map<String, String> {
        // Only shopConfig.rules is searched; if no entry has this language, first throws
        // NoSuchElementException.
        return shopConfig.rules.first { localizedConfig -> localizedConfig.language == language }.let { localizedConfig ->
            localizedConfig.defaultUrls.toMap()
        }
    }

    /**
     * Keys are screen names lowercased with the default locale; if two entries share a key after
     * lowercasing, the later URL wins.
     */
    private fun List<DefaultUrl>.toMap() = associate { it.screen.lowercase(Locale.getDefault()) to it.url }
}
