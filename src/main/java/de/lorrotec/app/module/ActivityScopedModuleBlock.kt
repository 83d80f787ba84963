/*
 * Attaches ActivityScopedBlock's definitions to a Koin scope keyed by the MainActivity type.
 */
package de.lorrotec.app.module

import de.lorrotec.app.app.MainActivity
import org.koin.core.module.Module
import org.koin.core.qualifier.TypeQualifier

// Declares the MainActivity scope
internal object ActivityScopedModuleBlock : (Module) -> Unit {
  override fun invoke(module: Module) {
    module.scope(TypeQualifier(MainActivity::class), ActivityScopedBlock)
  }
}
