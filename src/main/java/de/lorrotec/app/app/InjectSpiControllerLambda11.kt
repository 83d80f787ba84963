package de.lorrotec.app.app

import android.content.ComponentCallbacks
import de.cydenor.smartprogressindicator.SpiController
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectSpiControllerLambda11(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any?> {

    /**
     * Performs exactly the same lookup as InjectSpiControllerLambda10; with equal qualifier and
     * parameters, both resolve alike.
     */
    override fun invoke(): Any? = callbacks.getKoin().rootScope.get<Any>(SpiController::class, qualifier, parameters)
}
