/*
 * Builds a Koin module for the settings feature: view models are created on request from
 * caller-supplied parameters, while the API client, model factory and service are kept as single
 * instances. Each get() resolves by type when first needed, so those types must be registered in a
 * loaded module by then.
 */
package de.lorrotec.settings.module

import android.content.Context
import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.settings.api.SettingsApi
import de.lorrotec.settings.service.SettingsModel
import de.lorrotec.settings.service.SettingsService
import de.lorrotec.settings.view.SettingsDetailViewModel
import de.lorrotec.settings.view.SettingsRootViewModel
import de.lorrotec.settings.view.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

@Suppress("DEPRECATION")
object SettingsModule {
    fun create(context: Context) = module {
        // Callers must pass at least two parameters, since params[1] reads the second one.
        viewModel { params -> SettingsViewModel(params.sharedViewModel(), params[1]) }
        viewModel { params ->
            SettingsRootViewModel(
                params.sharedViewModel(),
                params[1],
                get(named("httpClientSpiController")),
                get()
            )
        }
        viewModel { params -> SettingsDetailViewModel(params.sharedViewModel()) }
        // Needs a Retrofit bound under the "defaultRetrofit" qualifier; the interface is created
        // once and reused.
        single { get<Retrofit>(named("defaultRetrofit")).create(SettingsApi::class.java) }
        single {
            SettingsModel.Factory(
                context,
                get(),
                get(),
                get()
            )
        }
        single {
            SettingsService(
                get(),
                get(),
                get(),
                get()
            )
        }
    }
}
