/*
 * Returns the country from Localization, reading it again on every call rather than storing it at
 * construction.
 */
package de.lorrotec.base.module

import de.lorrotec.base.localization.Localization

internal class CountryProvider(private val localization: Localization) : Function0<String> {
    override fun invoke(): String = localization.country
}
