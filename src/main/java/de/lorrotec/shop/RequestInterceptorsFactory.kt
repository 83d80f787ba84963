/*
 * Builds the list of request interceptors, each resolved from the scope: post event, basket
 * changed, back and menu visibility, in that order.
 */
package de.lorrotec.shop

import de.lorrotec.base.navigation.MenuVisibilityEventInterceptor
import de.lorrotec.base.view.crosslink.interceptor.RequestInterceptor
import de.lorrotec.shop.crosslink.BackInterceptor
import de.lorrotec.shop.crosslink.BasketChangedInterceptor
import de.lorrotec.shop.crosslink.PostEventInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RequestInterceptorsFactory: Function2<Scope, DefinitionParameters, List<RequestInterceptor>> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): List<RequestInterceptor> = listOf(
        scope.get<PostEventInterceptor> { parameters },
        scope.get<BasketChangedInterceptor>(),
        scope.get<BackInterceptor>(),
        scope.get<MenuVisibilityEventInterceptor>()
    )
}
