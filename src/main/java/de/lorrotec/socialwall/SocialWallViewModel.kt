/*
 * Lets the social wall screen react to the shared right toolbar button by exposing that button's
 * click stream and reporting state changes back through the shared view model.
 */
package de.lorrotec.socialwall

import de.lorrotec.base.navigation.Screenable
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.WebViewModel
import io.reactivex.Observable

/**
 * Manages the Social Wall, which is a simple WebView.
 */
class SocialWallViewModel(sharedViewModel: SharedViewModel) : WebViewModel(sharedViewModel) {

    fun getFilterButtonClickObservable(): Observable<Screenable> {
        return sharedViewModel.rightToolbarButtonObservable
    }

    fun changeState() {
        sharedViewModel.rightToolbarButtonStateChanged()
    }

}
