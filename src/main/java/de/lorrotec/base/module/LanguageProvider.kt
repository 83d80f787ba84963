/*
 * Returns the language from Localization, fetching it again on every call instead of capturing it
 * once.
 */
package de.lorrotec.base.module

import de.lorrotec.base.localization.Localization

internal class LanguageProvider(private val localization: Localization) : Function0<String> {
    override fun invoke(): String = localization.language
}
