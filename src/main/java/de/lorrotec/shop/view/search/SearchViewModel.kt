/*
 * Adds nothing to WebViewModel; SearchFragment obtains it through Koin.
 */
package de.lorrotec.shop.view.search

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class SearchViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel)
