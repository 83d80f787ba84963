/*
 * Koin definition building ProfileDataService from a coroutine dispatcher, a Localization and the
 * Retrofit-created ProfileDataApi, all three looked up in the scope by their declared types.
 */
package de.lorrotec.shop

import de.lorrotec.base.localization.Localization
import de.lorrotec.shop.api.ProfileDataApi
import de.lorrotec.shop.api.ProfileDataService
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileDataServiceDefinition : (Scope, DefinitionParameters) -> ProfileDataService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileDataService {
        val dispatcher: CoroutineDispatcher = scope.get()
        val api: ProfileDataApi = scope.get()
        val localization: Localization = scope.get()
        // The constructor takes localization before api, the reverse of the lookup order above.
        return ProfileDataService(dispatcher, localization, api)
    }
}
