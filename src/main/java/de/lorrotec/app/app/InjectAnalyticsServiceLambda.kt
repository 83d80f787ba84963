/*
 * Exposes a Koin root-scope lookup of AnalyticsService, reached through the given
 * ComponentCallbacks, as a no-argument function.
 */
package de.lorrotec.app.app

import android.content.ComponentCallbacks
import de.lorrotec.base.analytics.AnalyticsService
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectAnalyticsServiceLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any?> {

    /**
     * Runs the lookup on every call and returns it untyped, so callers must cast.
     */
    override fun invoke(): Any? = callbacks.getKoin().rootScope.get<Any>(AnalyticsService::class, qualifier, parameters)
}
