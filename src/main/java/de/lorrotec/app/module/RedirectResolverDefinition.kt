/*
 * Creates the HttpRedirectResolver from two values taken from the Koin scope.
 */
package de.lorrotec.app.module

import de.lorrotec.app.deeplink.HttpRedirectResolver
import de.lorrotec.app.deeplink.RedirectResolver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Redirect resolver for determining correct redirects.
 */
internal object RedirectResolverDefinition : (Scope, DefinitionParameters) -> RedirectResolver {
    /**
     * The first argument is resolved by type and the second by the name constant; lookup
     * parameters are ignored.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): RedirectResolver =
        HttpRedirectResolver(scope.get(), scope.get(named(AppModule.NAMED_REDIRECT_RESOLVER_HTTP_CLIENT)))
}
