/*
 * Rule that returns its fixed result when the preconditions pass, any regex matches the full URI
 * string, or the fallback succeeds.
 */
package de.lorrotec.base.categorization.rules

import java.net.URI
import kotlin.text.Regex

class RegexRule<T> (
    override val name: String,
    private val regex: List<Regex>,
    private val preconditions: ConditionCheck,
    private val fallback: Fallback,
    private val result: T,
) : Rule<T> {

    /**
     * The checks run in order, and each runs only if the earlier ones fail.
     */
    override fun apply(uri: URI): Decision<T> = when {
        preconditions.apply(uri) -> positive(result)
        regex.any { it.matches(uri.toString()) } -> positive(result)
        fallback.apply(uri) -> positive(result)
        else -> negative()
    }
}
