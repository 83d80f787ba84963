/*
 * Supplies the data binding component. It resolves a ProfileImageBindingAdapter once per
 * invocation and wraps it in an anonymous component that returns that same instance on every
 * getter call.
 */
package de.lorrotec.shop

import androidx.databinding.DataBindingComponent

import de.lorrotec.shop.view.profile.ProfileImageBindingAdapter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DataBindingComponentFactory: Function2<Scope, DefinitionParameters, DataBindingComponent> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DataBindingComponent {
        // The caller's parameters are forwarded so that the adapter's own dependency can be built
        // from them.
        val adapter = scope.get<ProfileImageBindingAdapter> { parameters }
        // binding component that hands out the resolved profile image adapter
        return object : DataBindingComponent {
            override fun getProfileImageBindingAdapter() = adapter
        }
    }
}
