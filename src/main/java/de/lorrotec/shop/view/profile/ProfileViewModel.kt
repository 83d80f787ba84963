/*
 * Shows and hides a progress indicator around logout and profile loading, giving each operation
 * its own SpiController token. logout starts the logout indicator and hides it only from inside
 * the completion callback. fetchProfileData suspends until the service result arrives and hides
 * its indicator afterwards. stopLoading hides both indicators at once.
 */
package de.lorrotec.shop.view.profile

import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.view.viewmodel.ESViewModel
import de.lorrotec.shop.api.ProfileDataResult
import de.lorrotec.shop.api.ProfileDataService
import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

class ProfileViewModel(private val authenticationService: AuthenticationService,
					   val spiController: SpiController,
					   private val profileDataService: ProfileDataService,
					   sharedViewModel: SharedViewModel) :
	ESViewModel(sharedViewModel) {
	private var profileDataToken = IndicatorToken.empty()
	var logoutToken = IndicatorToken.empty()
	
	fun logout(successCallback: ()->Unit) {
		spiController.refresh(logoutToken)
		// The caller's callback runs before the indicator is hidden, so the spinner is still up
		// while it executes.
		authenticationService.manualLogoutAsync {
			successCallback()
			spiController.hide(logoutToken)
		}
	}
	
	suspend fun fetchProfileData(basicAuthUserName: String? = null, basicAuthPassword: String? = null): ProfileDataResult {
		spiController.refresh(profileDataToken, 1.0)
		// The authorized call needs both values; a user name without a password falls back to the
		// plain fetch.
		val result = if (basicAuthUserName == null || basicAuthPassword == null) {
			profileDataService.fetchProfileDataAsync().await()
		} else {
			profileDataService.fetchProfileDataAsyncAuthorized(basicAuthUserName, basicAuthPassword).await()
		}
		// Reached only when await returns normally; an exception from the service propagates past
		// this line, and only stopLoading hides the indicator then.
		spiController.hide(profileDataToken)
		
		return result
	}
	
	fun stopLoading() {
		spiController.hide(logoutToken)
		spiController.hide(profileDataToken)
	}
}
