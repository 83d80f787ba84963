/*
 * Builds the MenuVisibilityEventInterceptor around the Boolean PublishSubject registered under the
 * menu-visibility qualifier. WebViewCallbacksDefinition reads that same qualified entry, so both
 * ends resolve the same registration.
 */
package de.lorrotec.base.module

import de.lorrotec.base.navigation.MenuVisibilityEventInterceptor
import io.reactivex.subjects.PublishSubject
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MenuVisibilityEventInterceptorDefinition : Function2<Scope, DefinitionParameters, MenuVisibilityEventInterceptor> {

    override fun invoke(
        scope: Scope,
        definition: DefinitionParameters
    ): MenuVisibilityEventInterceptor {
        val subject: PublishSubject<Boolean> = scope.get(named(BaseModule.NAMED_MENU_VISIBILITY_CHANGED_SUBJECT))
        return MenuVisibilityEventInterceptor(subject)
    }
}
