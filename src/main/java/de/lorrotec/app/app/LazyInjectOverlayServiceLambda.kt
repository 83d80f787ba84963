/*
 * Exposes a lookup of OverlayService in the given MainActivity's own Koin scope as a no-argument
 * function.
 */
package de.lorrotec.app.app

import de.lorrotec.base.connection.OverlayService
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LazyInjectOverlayServiceLambda(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val activity: MainActivity
) : Function0<Any?> {

    /**
     * Resolves at call time from currentScope; callers cast the untyped result.
     */
    override fun invoke(): Any? = activity.currentScope.get<Any>(OverlayService::class, qualifier, parameters)
}
