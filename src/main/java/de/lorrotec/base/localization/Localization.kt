package de.lorrotec.base.localization

import androidx.lifecycle.LiveData

/**
 * This interface is hosting the state of the localization of the app. It holds the information about
 * the currently active language and country. If the user changes any of these information,
 * all registered observers will be informed.
 */
interface Localization {

    /**
     * KEY_COUNTRY is the preferences key; renaming it means a previously stored country is no
     * longer read and the default applies.
     */
    companion object {

        /* KEY inside the preferences under which the selected country is stored */
        const val KEY_COUNTRY = "country"

        /* POSSIBLE LANGUAGE */

        const val LANGUAGE_DE = "de"
        const val LANGUAGE_EN = "en"
        const val LANGUAGE_FR = "fr"

        /* POSSIBLE COUNTRIES */

        const val COUNTRY_GERMANY = "de"
        /**
         * Country codes are lowercase, like the language codes, so "de" stands for both Germany
         * and German.
         */
        const val COUNTRY_AUSTRIA = "at"
        const val COUNTRY_SWITZERLAND = "ch"
    }

    /**
     * True if the last change of the country or language differed from the previous value,
     * so the application will be restarted
     */
    val appWillRestart: Boolean

    /* LIVE DATA THAT INDICATES ANY UPDATES OF COUNTRY/LANGUAGE */

    val countryLiveData: LiveData<String>

    val languageLiveData: LiveData<String>

    /* CURRENT SETTINGS OF COUNTRY/LANGUAGE */

    var language: String

    /**
     * Assigning either value is expected to notify the matching LiveData and to set appWillRestart
     * when the value differs.
     */
    var country: String

    /* ALL POSSIBLE VALUES OF COUNTRY/LANGUAGE */

    val allLanguages: List<String>

    val allCountries: List<String>

    /* AVAILABLE LANGUAGES FOR THE CURRENTLY SELECTED COUNTRY AND AVAILABLE COUNTRIES */

    val availableLanguages: List<String>

    val availableCountries: List<String>

    /* TRANSLATES COUNTRY/LANGUAGE CODE INTO THE CORRESPONDING NAME */

    fun countryNameForCode(code: String): String

    fun languageNameForCode(code: String): String
}
