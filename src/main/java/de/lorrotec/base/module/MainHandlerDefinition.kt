/*
 * Creates a new Handler bound to the main looper on each call, so anything posted through it runs
 * on the main thread.
 */
package de.lorrotec.base.module

import android.os.Handler
import android.os.Looper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainHandlerDefinition : Function2<Scope, DefinitionParameters, Handler> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): Handler {
        return Handler(Looper.getMainLooper())
    }
}
