/*
 * Lazy accessor for NewsletterDeepLink, resolved from MainActivity's Koin scope the first time the
 * value is read.
 */
package de.lorrotec.app.app

import de.lorrotec.app.deeplink.NewsletterDeepLink
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * A qualifier picks a named Koin definition, and parameters are handed to that definition.
 */
fun MainActivity.newsletterDeepLink(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<NewsletterDeepLink> = lazy { currentScope.get<NewsletterDeepLink>(NewsletterDeepLink::class, qualifier, parameters) }
