/*
 * Evaluates a list of named URI conditions, each optionally negated with a leading "!", and
 * answers true as soon as one holds. An empty list, or no condition holding, answers false.
 */
package de.lorrotec.base.categorization.rules

import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.containsAnyKnownHost
import java.net.URI

class ConditionCheck(
    private val endpoints: Endpoints,
    private val hosts: List<String>,
    private val conditions: List<String>,
) {
    fun apply(uri: URI): Boolean {
        if (conditions.isEmpty()) return false
        val containsAnyKnownHost = containsAnyKnownHost(uri, hosts)
        for (condition in conditions) {
            val negate = condition.startsWith("!")
            val actualCondition = if (negate) condition.substring(1) else condition
            // Unrecognised names are skipped silently rather than rejected.
            if (actualCondition !in AvailableConditions.All) continue

            // Every condition except containsAnyKnownHost requires a known host, so an unknown
            // host ends the whole check with false even if a later condition would have matched.
            if (actualCondition != AvailableConditions.ContainsAnyKnownHost && !containsAnyKnownHost) return false
            val result = when (actualCondition) {
                AvailableConditions.IsCdn -> uri.isCdn()
                AvailableConditions.EndsWithPdf -> uri.path.endsWith(".pdf")
                AvailableConditions.ContainsAnyKnownHost -> containsAnyKnownHost
                AvailableConditions.IsServerUrl -> uri.toString() == endpoints.serverUrl
                else -> throw IllegalArgumentException("Unknown condition: $condition")
            }
            // The "!" prefix inverts the result: "!endsWithPdf" on /doc.pdf yields false, and the
            // loop moves on to the next condition.
            if ((result && !negate) || (!result && negate)) return true
        }
        return false
    }
    private fun URI.isCdn(): Boolean = host.startsWith("cdn")
}
