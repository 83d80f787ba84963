/*
 * Web view model for the settings detail screen, adding nothing to its base.
 */
package de.lorrotec.settings.view

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class SettingsDetailViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
