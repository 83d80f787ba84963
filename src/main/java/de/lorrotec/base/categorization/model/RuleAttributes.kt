/*
 * Shared read contract for rules: a name and its regex patterns.
 */
package de.lorrotec.base.categorization.model

interface RuleAttributes {
    val name: String
    val regex: List<String>
}
