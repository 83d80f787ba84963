/*
 * Exposes a Koin root-scope lookup of an RxJava Scheduler, reached through the given
 * ComponentCallbacks, as a no-argument function.
 */
package de.lorrotec.app.app

import android.content.ComponentCallbacks
import io.reactivex.Scheduler
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectSchedulerLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any?> {

    /**
     * The qualifier picks which Scheduler definition is resolved, on every call.
     */
    override fun invoke(): Any? = callbacks.getKoin().rootScope.get<Any>(Scheduler::class, qualifier, parameters)
}
