/*
 * Maps the localization language to the path of the terms page on the server.
 */
package de.lorrotec.basics.tos

import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class TermsOfServiceViewModel(private val localization: Localization, sharedViewModel: SharedViewModel) :
    WebViewModel(sharedViewModel) {
    /**
     * Only en and fr have their own pages; any other language, e.g. it, gets the German path.
     */
    fun getUrlSegment(): String =
        when {
            localization.language == "en" -> "en/Legal_information/Conditions_of_use"
            localization.language == "fr" -> "fr/Aspects_juridiques/Conditions_d_utilisation"
            else -> "de/Rechtliches/Nutzungsbedingungen"
        }
}
