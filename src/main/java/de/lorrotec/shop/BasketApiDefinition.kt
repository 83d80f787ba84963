/*
 * Koin definition producing a BasketApi through Retrofit.create on the Retrofit bound under the
 * name defaultRetrofit; the lookup fails if that qualified binding is missing.
 */
package de.lorrotec.shop

import de.lorrotec.shop.api.BasketApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object BasketApiDefinition : (Scope, DefinitionParameters) -> BasketApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BasketApi =
        scope.get<Retrofit>(named("defaultRetrofit")).create(BasketApi::class.java)
}
