/*
 * Exposes a lookup of CrosslinkWebChromeClient in the given MainActivity's own Koin scope as a
 * no-argument function.
 */
package de.lorrotec.app.app

import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LazyInjectCrosslinkWebChromeClientLambda(
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val activity: MainActivity
) : Function0<Any?> {

    /**
     * Resolves at call time from currentScope, not the root scope; callers cast the untyped
     * result.
     */
    override fun invoke(): Any? = activity.currentScope.get<Any>(CrosslinkWebChromeClient::class, qualifier, parameters)
}
