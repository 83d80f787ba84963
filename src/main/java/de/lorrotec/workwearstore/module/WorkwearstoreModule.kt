/*
 * Registers a Koin module that builds the store's three view models, one shared QR-code data
 * service and a Retrofit-based QR-code API. Each view model takes a shared view model from its
 * creation parameters, so callers must supply it; the QR-code view model depends on the data
 * service, which depends on the API.
 */
package de.lorrotec.workwearstore.module

import android.content.Context

import com.franmontiel.localechanger.LocaleChanger

import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.workwearstore.api.QrCodeApi
import de.lorrotec.workwearstore.api.QrCodeDataService
import de.lorrotec.workwearstore.view.QrCodeViewModel
import de.lorrotec.workwearstore.view.WorkwearstoreContentViewModel
import de.lorrotec.workwearstore.view.WorkwearstoreOverviewViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

object WorkwearstoreModule {

    /**
     * The overview view model gets this context wrapped by LocaleChanger, applying the chosen
     * locale.
     */
    fun create(context: Context): Module = module {

        // ViewModels
        viewModel { params ->
            WorkwearstoreOverviewViewModel(
                context = LocaleChanger.configureBaseContext(context),
                localization = get(),
                serverUrl = get(named("endpointServerUrl")),
                sharedViewModel = params.sharedViewModel()
            )
        }
        viewModel { params ->
            WorkwearstoreContentViewModel(
                sharedViewModel = params.sharedViewModel()
            )
        }
        // Named qualifiers pick specific instances; other arguments resolve by type.
        viewModel { params ->
            QrCodeViewModel(
                sharedViewModel = params.sharedViewModel(),
                service = get(),
                spiController = get(named("httpClientSpiController")),
                endpoints = get(),
                sharedPreferences = get()
            )
        }

        // DataService
        single {
            // One instance is shared, while each API resolution creates a new Retrofit proxy.
            QrCodeDataService(
                dispatcher = get(),
                localization = get(),
                api = get()
            )
        }
        // Qr-Code API
        factory {
            (get<Retrofit>(named("defaultRetrofit"))).create(QrCodeApi::class.java)
        }
    }

}
