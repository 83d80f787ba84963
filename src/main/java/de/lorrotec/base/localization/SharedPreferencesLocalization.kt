/*
 * Keeps the app's language in LocaleChanger and its country in shared preferences, and republishes
 * changes through LiveData. Setting either value records in willRestart whether it differed from
 * the old one. If the new country's language list lacks the current language, the language is
 * switched to that country's first entry, which goes through the language setter. Language lists
 * and display names come from the resources of the locale-configured context.
 */
package de.lorrotec.base.localization

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.franmontiel.localechanger.LocaleChanger
import de.lorrotec.base.R
import java.util.Locale

/**
 *
 * Application hosts two different states in this instance:
 *
 * - Keeps track of the currently active language and country
 * - Stores a newly selected country into the preferences and notifies about changes via LiveData.
 *
 * @param context Application context
 * @param preferences Preferences of the application
 */
class SharedPreferencesLocalization(
    private val context: Context,
    private val preferences: SharedPreferences
) : Localization {

    private var willRestart: Boolean = false

    private var currentContext: Context = LocaleChanger.configureBaseContext(context)

    override var language: String = LocaleChanger.getLocale().language
        set(value) {
            LocaleChanger.setLocale(Locale(value))
            // This comparison runs before field is assigned, while language still returns the old
            // value; after the assignment it would always be false.
            willRestart = (language != value)
            mutableLanguage.value = value
            field = value
        }

    private val mutableLanguage = MutableLiveData<String>()

    override val allLanguages = listOf(
        Localization.LANGUAGE_DE,
        Localization.LANGUAGE_EN,
        Localization.LANGUAGE_FR
    )

    override val allCountries = listOf(
        "DE", "AT", "CH"
    )

    private val resources: Resources get() = currentContext.resources

    /**
     * Read once at construction, so it relies on currentContext being initialized above it.
     */
    override val availableCountries = resources.getStringArray(R.array.countries).toList()

    override var country: String = preferences.getString(Localization.KEY_COUNTRY, Localization.COUNTRY_GERMANY) ?: Localization.COUNTRY_GERMANY
        set(value) {
            preferences.edit().putString(Localization.KEY_COUNTRY, value).apply()
            // This runs before field changes, while country still holds the previous value.
            willRestart = country != value
            if (isLanguageAvailableForCountry(value, language)) {
                mutableCountry.value = value
                field = value
            } else {
                field = value
                // field is set first so the language setter sees the new country. The chosen
                // language differs from the current one, which is not in the list, so willRestart
                // ends up true.
                language = createAvailableLanguages(value).first()
            }
        }

    private val mutableCountry = MutableLiveData<String>()

    /**
     * Must stay below both MutableLiveData declarations, because initializers run in source order
     * and those fields would still be null above them.
     */
    init {

        /* SET CURRENT LANGUAGE/COUNTRY INTO LIVE DATA */

        mutableLanguage.value = language
        mutableCountry.value = country
    }

    override val appWillRestart get() = willRestart

    override val countryLiveData get() = mutableCountry as LiveData<String>

    override val languageLiveData get() = mutableLanguage as LiveData<String>

    override val availableLanguages
        get() = createAvailableLanguages(country)

    private fun isLanguageAvailableForCountry(countryCode: String, languageCode: String) =
        createAvailableLanguages(countryCode).contains(languageCode)

    private fun createAvailableLanguages(countryCode: String): List<String> =
        when (countryCode) {
            // Codes are matched against the lowercase constants; Germany and any unmatched code
            // fall back to languages_de.
            Localization.COUNTRY_AUSTRIA -> resources.getStringArray(R.array.languages_at)
            Localization.COUNTRY_SWITZERLAND -> resources.getStringArray(R.array.languages_ch)
            else -> resources.getStringArray(R.array.languages_de)
        }.toList()

    override fun countryNameForCode(code: String): String {
        val countryKey = "country_$code"
        // A code such as at becomes the resource name country_at. getIdentifier returns 0 for a
        // missing name, and getString then throws Resources.NotFoundException.
        val id = currentContext.resources.getIdentifier(countryKey, "string", context.packageName)
        return currentContext.getString(id)
    }

    override fun languageNameForCode(code: String): String {
        val languageKey = "language_$code"
        val id = currentContext.resources.getIdentifier(languageKey, "string", context.packageName)
        return currentContext.getString(id)
    }
}
