/*
 * Stand-in for the LocaleChanger library (com.franmontiel:LocaleChanger), which no registry here serves: only the
 * members that the app calls, doing their work for real. It keeps the chosen locale among the supported ones in
 * preferences and configures contexts with it.
 */
package com.franmontiel.localechanger

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

object LocaleChanger {
    private const val PREFERENCES = "LocaleChanger"
    private const val KEY_LOCALE = "locale"

    private var preferences: SharedPreferences? = null
    private var locale: Locale = Locale.getDefault()

    /**
     * Takes the stored locale, else the supported locale of the system's language, else the first supported one.
     */
    @JvmStatic
    fun initialize(context: Context, supportedLocales: List<Locale>) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        this.preferences = preferences
        locale = preferences.getString(KEY_LOCALE, null)?.let { Locale.forLanguageTag(it) }
            ?: supportedLocales.firstOrNull { it.language == Locale.getDefault().language }
            ?: supportedLocales.first()
        Locale.setDefault(locale)
    }

    @JvmStatic
    fun getLocale(): Locale = locale

    @JvmStatic
    fun setLocale(locale: Locale) {
        this.locale = locale
        preferences?.edit()?.putString(KEY_LOCALE, locale.toLanguageTag())?.apply()
        Locale.setDefault(locale)
    }

    /**
     * A context whose resources follow the chosen locale.
     */
    @JvmStatic
    fun configureBaseContext(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * The system changed the configuration: the chosen locale stays the default one.
     */
    @JvmStatic
    fun onConfigurationChanged() {
        Locale.setDefault(locale)
    }
}
