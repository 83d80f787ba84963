/*
 * Creates a ProfileImageBindingAdapter whose single dependency is resolved from the scope, with
 * the caller's definition parameters passed through unchanged.
 */
package de.lorrotec.shop

import de.lorrotec.shop.view.profile.ProfileImageBindingAdapter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileImageBindingAdapterFactory: Function2<Scope, DefinitionParameters, ProfileImageBindingAdapter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ProfileImageBindingAdapter(scope.get { parameters })
}
