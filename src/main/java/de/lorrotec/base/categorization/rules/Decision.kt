/*
 * Outcome of a rule; a positive carries the value, and both carry the deciding rule.
 */
package de.lorrotec.base.categorization.rules

sealed class Decision<T> {
    class Positive<T>(val value: T, val rule: Rule<T>): Decision<T>()
    class Negative<T>(val rule: Rule<T>): Decision<T>()
}
