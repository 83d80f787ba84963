/*
 * Assembles a LoginInterceptor from three observers built directly: a data observer with no
 * dependencies, a submit observer with one scope dependency, and a success observer that takes the
 * main coroutine dispatcher plus three more.
 */
package de.lorrotec.shop

import de.lorrotec.shop.crosslink.LoginInterceptor
import de.lorrotec.shop.crosslink.login.LoginDataObserver
import de.lorrotec.shop.crosslink.login.LoginSubmitObserver
import de.lorrotec.shop.crosslink.login.LoginSuccessObserver

import kotlinx.coroutines.MainCoroutineDispatcher

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginInterceptorFactory: Function2<Scope, DefinitionParameters, LoginInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoginInterceptor(
        LoginDataObserver(),
        LoginSubmitObserver(scope.get()),
        LoginSuccessObserver(scope.get<MainCoroutineDispatcher>(), scope.get(), scope.get(), scope.get())
    )
}
