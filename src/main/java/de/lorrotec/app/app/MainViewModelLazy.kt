/*
 * Lazily obtains MainViewModel through Koin's getViewModel, so the view model outlives
 * configuration changes such as rotation.
 */
package de.lorrotec.app.app

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun MainActivity.mainViewModel(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null
): Lazy<MainViewModel> = lazy { getViewModel(MainViewModel::class, qualifier, parameters) }
