/*
 * Koin definition producing a ProfileDataApi through Retrofit.create on the Retrofit bound under
 * the name defaultRetrofit; the lookup fails if that binding is missing.
 */
package de.lorrotec.shop

import de.lorrotec.shop.api.ProfileDataApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object ProfileDataApiDefinition : (Scope, DefinitionParameters) -> ProfileDataApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileDataApi =
        scope.get<Retrofit>(named("defaultRetrofit")).create(ProfileDataApi::class.java)
}
