/*
 * Exposes a Koin root-scope lookup of ApplicationSettings, reached through the given
 * ComponentCallbacks, as a no-argument function.
 */
package de.lorrotec.app.app

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectApplicationSettingsLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any?> {

    /**
     * Looks up again on each call; the untyped result needs a cast.
     */
    override fun invoke(): Any? = callbacks.getKoin().rootScope.get<Any>(ApplicationSettings::class, qualifier, parameters)
}
