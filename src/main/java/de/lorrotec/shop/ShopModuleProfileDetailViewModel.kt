/*
 * Builds the profile detail view model for Koin using only the shared view model from the caller's
 * parameters; nothing is looked up in the scope.
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.shop.view.profile.ProfileDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Shop dependency-injection definition for the [ProfileDetailViewModel].
 */
object ShopModuleProfileDetailViewModel : Function2<Scope, DefinitionParameters, ProfileDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileDetailViewModel {
        return ProfileDetailViewModel(
                sharedViewModel = parameters.sharedViewModel()
        )
    }
}
