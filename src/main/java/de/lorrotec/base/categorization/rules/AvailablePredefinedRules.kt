/*
 * Names of the universal rules that PredefinedRule picks a check by; any other name gives a
 * negative decision.
 */
package de.lorrotec.base.categorization.rules

object AvailablePredefinedRules {
    const val UnsupportedLanguage = "unsupportedLanguage"
    const val UnsupportedEsDomain = "unsupportedEsDomain"
}
