/*
 * Returns a new PublishSubject of Int on each invocation, so its subscribers receive only the
 * items emitted after they subscribe.
 */
package de.lorrotec.shop

import io.reactivex.subjects.PublishSubject

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PublishSubjectFactory: Function2<Scope, DefinitionParameters, PublishSubject<Int>> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PublishSubject<Int> = PublishSubject.create()
}
