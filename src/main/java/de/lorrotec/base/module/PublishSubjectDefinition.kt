/*
 * Creates a fresh Boolean PublishSubject on every call. The subject replays nothing, so
 * subscribers only see values emitted after they subscribe.
 */
package de.lorrotec.base.module

import io.reactivex.subjects.PublishSubject
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PublishSubjectDefinition : Function2<Scope, DefinitionParameters, PublishSubject<Boolean>> {

    override fun invoke(
        scope: Scope,
        definition: DefinitionParameters
    ): PublishSubject<Boolean> {

        return PublishSubject.create()
    }
}
