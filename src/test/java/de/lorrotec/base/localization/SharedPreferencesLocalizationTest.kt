/*
 * Checks how setting the country changes the language in the Localization from Koin. A language
 * the new country offers is kept; otherwise the country's first available language replaces it.
 * The country is stored under KEY_COUNTRY and published through countryLiveData.
 */
package de.lorrotec.base.localization

import android.content.SharedPreferences
import de.lorrotec.base.koin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesLocalizationTest {

    @Test
    fun countryChoiceKeepsOrReplacesTheLanguageByTheShippedLists() {
        val localization = koin.get<Localization>()
        localization.country = "ch"
        localization.language = "fr"
        // For ch the languages come in this order, and the country's display name is the German
        // one.
        assertEquals(listOf("de", "fr", "en"), localization.availableLanguages)
        assertEquals("Schweiz", localization.countryNameForCode("ch"))

        // Austria has no French: the first language of the new country is taken
        localization.country = "at"
        assertEquals("de", localization.language)
        assertTrue(localization.language in localization.availableLanguages)
        // After this country change appWillRestart reads true.
        assertTrue(localization.appWillRestart)
        assertEquals("at", koin.get<SharedPreferences>().getString(Localization.KEY_COUNTRY, null))

        // a language that the new country has stays
        localization.language = "en"
        localization.country = "de"
        assertEquals("en", localization.language)
        assertEquals("de", localization.countryLiveData.value)
    }
}
