/*
 * Builds a NewsletterDeepLink from three scope dependencies: a coroutine dispatcher, the redirect
 * resolver and the URL categorizer.
 */
package de.lorrotec.app.module

import de.lorrotec.app.deeplink.NewsletterDeepLink
import de.lorrotec.app.deeplink.RedirectResolver
import de.lorrotec.base.view.crosslink.UrlCategorizer
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewsletterDeepLinkDefinition : (Scope, DefinitionParameters) -> NewsletterDeepLink {
    /**
     * Each dependency must already be registered in the scope, or the lookup fails when this
     * definition is resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): NewsletterDeepLink =
            NewsletterDeepLink(
                    scope.get<CoroutineDispatcher>(),
                    scope.get<RedirectResolver>(),
                    scope.get<UrlCategorizer>(),
            )
}
