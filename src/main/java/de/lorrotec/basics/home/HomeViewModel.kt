/*
 * A view model that only passes the shared view model up to WebViewModel.
 */
package de.lorrotec.basics.home

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class HomeViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
