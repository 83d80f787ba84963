/*
 * Adds nothing to WebViewModel; it only hands the shared view model through.
 */
package de.lorrotec.shop.view.profile

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class ProfileDetailViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
