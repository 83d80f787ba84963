/*
 * Holds the country picked on the welcome screen and commits it. The view calls onCountrySelected
 * as the user picks, which updates the observable country. handleCountrySelected then records
 * terms acceptance, copies the pick into localization and reports whether it was already current.
 * trackSelectedCountryAndLanguage sends shop and language to analytics only after terms are
 * accepted.
 */
package de.lorrotec.basics.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.basics.settings.BasicsSettings

class WelcomeViewModel(
    private val initialCountryCode: String,
    private val settings: BasicsSettings,
    private val localization: Localization,
    private val analyticsService: AnalyticsService,
    sharedViewModel: SharedViewModel
) : ESViewModel(sharedViewModel) {

    private val _country = MutableLiveData(initialCountryCode)

    val country: LiveData<String>
        get() = _country

    /**
     * Falls back to the constructor code when the LiveData holds null, so the committed value is
     * never null.
     */
    private fun getCountryValue() = _country.value ?: initialCountryCode

    private fun updateTosAccepted() {
        settings.updateTosAccepted()
        analyticsService.setUserProperty("terms_of_use_accepted", "1")
    }

    /**
     * Returns true if selected country == current country.
     */
    fun handleCountrySelected(): Boolean {
        // Runs before the comparison, so terms count as accepted whether or not the country
        // changes.
        updateTosAccepted()
        val selectedCountry = getCountryValue()
        // store the selected country if it differs from the current one
        if (localization.country != selectedCountry) {
            localization.country = selectedCountry
            // For example, current "de" and selected "at" stores "at" and returns false.
            return false
        }
        return true
    }

    fun onCountrySelected(country: String) {
        _country.value = country
    }

    fun trackSelectedCountryAndLanguage() {
        if (settings.hasNotAcceptedTos()) return
        // track shop and language
        analyticsService.setUserProperty("shop", localization.country)
        analyticsService.setUserProperty("language", localization.language)
    }

}
