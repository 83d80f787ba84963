/*
 * Builds the profile view model for Koin from the profile data and authentication services in the
 * scope, a qualified progress controller and the caller's shared view model.
 */
package de.lorrotec.shop

import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.shop.api.ProfileDataService
import de.lorrotec.shop.view.profile.ProfileViewModel
import de.cydenor.smartprogressindicator.SpiController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Shop dependency-injection definition for the [ProfileViewModel].
 */
object ShopModuleProfileViewModel : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileViewModel {
        // The progress controller is looked up by the name httpClientSpiController, so an
        // unqualified SpiController definition would not satisfy it.
        return ProfileViewModel(
                profileDataService = scope.get<ProfileDataService>(),
                authenticationService = scope.get<AuthenticationService>(),
                spiController = scope.get<SpiController>(named("httpClientSpiController")),
                sharedViewModel = parameters.sharedViewModel()
        )
    }
}
