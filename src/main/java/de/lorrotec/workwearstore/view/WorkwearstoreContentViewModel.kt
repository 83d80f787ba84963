/*
 * Passes the shared view model to WebViewModel and adds no members, giving the content fragment a
 * distinct type to inject.
 */
package de.lorrotec.workwearstore.view

import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel

class WorkwearstoreContentViewModel(
        sharedViewModel: SharedViewModel
) : WebViewModel(sharedViewModel)
