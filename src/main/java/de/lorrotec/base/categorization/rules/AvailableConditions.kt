/*
 * Names the condition strings that ConditionCheck understands; All is the list each configured
 * condition is checked against.
 */
package de.lorrotec.base.categorization.rules

object AvailableConditions {
    const val IsCdn = "isCdn"
    const val ContainsAnyKnownHost = "containsAnyKnownHost"
    const val IsServerUrl = "isServerUrl"
    const val EndsWithPdf = "endsWithPdf"

    val All = listOf(IsCdn, ContainsAnyKnownHost, IsServerUrl, EndsWithPdf)
}
