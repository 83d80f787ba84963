/*
 * Builds a FragmentNavigationService for a container screen from two positional Koin parameters
 * and the scheduler registered as "rxMainThread".
 */
package de.lorrotec.app.module

import androidx.fragment.app.FragmentManager
import de.lorrotec.app.navigation.FragmentNavigationService
import de.lorrotec.base.navigation.ChildNavigationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Fragment navigation service of a container screen.
 */
internal object ChildNavigationServiceDefinition : (Scope, DefinitionParameters) -> ChildNavigationService {
    override fun invoke(scope: Scope, params: DefinitionParameters): ChildNavigationService {
        // Callers must pass the FragmentManager at index 0 and the container's view id at index 1;
        // the typed reads depend on that order.
        val fragmentManager: FragmentManager = params[0]
        val fragmentResId: Int = params[1]
        // The scheduler is looked up by the "rxMainThread" qualifier.
        return FragmentNavigationService(
            fragmentManager,
            fragmentResId,
            scope.get(named("rxMainThread"))
        )
    }
}
