/*
 * Builds the login view model for Koin from two services looked up in the scope and a shared view
 * model taken from the caller's parameters.
 */
package de.lorrotec.shop

import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.shop.view.profile.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Shop dependency-injection definition.
 * Creates the [LoginViewModel] from the scope's [UrlProvider] and [UrlCategorizer].
 */
object ShopModuleLoginViewModel : Function2<Scope, DefinitionParameters, LoginViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginViewModel {
        // Resolving this needs the shared view model among the parameters passed by the caller.
        return LoginViewModel(
                urlProvider = scope.get<UrlProvider>(),
                categorizer = scope.get<UrlCategorizer>(),
                sharedViewModel = parameters.sharedViewModel()
        )
    }
}
