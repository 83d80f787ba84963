/*
 * Koin definition constructing LoginService from four dependencies, each resolved from the scope
 * by the type of its matching constructor parameter.
 */
package de.lorrotec.shop

import de.lorrotec.base.authentication.LoginService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginServiceDefinition : (Scope, DefinitionParameters) -> LoginService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginService {
        return LoginService(scope.get(), scope.get(), scope.get(), scope.get())
    }
}
