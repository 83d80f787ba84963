/*
 * Declares the shop screen's view model, which adds nothing to WebViewModel.
 */
package de.lorrotec.shop

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class ShopViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
