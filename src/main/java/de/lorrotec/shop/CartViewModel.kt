/*
 * Cart screen view model, adding nothing to WebViewModel's behaviour.
 */
package de.lorrotec.shop

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class CartViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
