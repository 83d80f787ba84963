/*
 * Exposes a Koin root-scope lookup of Glide's RequestBuilder, reached through the given
 * ComponentCallbacks, as a no-argument function.
 */
package de.lorrotec.app.app

import android.content.ComponentCallbacks
import com.bumptech.glide.RequestBuilder
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectRequestBuilderLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any?> {

    /**
     * Runs the lookup on every call; the untyped result needs a cast.
     */
    override fun invoke(): Any? = callbacks.getKoin().rootScope.get<Any>(RequestBuilder::class, qualifier, parameters)
}
