/*
 * Supplies RxJava's Android main-thread scheduler, so work observed on it runs on the UI thread.
 * The scope and parameters are unused.
 */
package de.lorrotec.base.module

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SchedulerDefinition : Function2<Scope, DefinitionParameters, Scheduler> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
