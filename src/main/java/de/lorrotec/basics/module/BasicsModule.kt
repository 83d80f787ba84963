/*
 * Registers the basics feature's Koin bindings: view models, settings, the shop API and the
 * crosslink web view factories. The view models take a shared view model from the parameters
 * passed when they are resolved. The welcome view model also gets an initial country code, worked
 * out from the system locales and then refined through the telephony service. The web view client
 * factory hands its own parameters on to the interceptor factory, so both rely on the same
 * parameter order.
 */
package de.lorrotec.basics.module

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import de.lorrotec.base.api.MobileShopApi
import de.lorrotec.base.functions.sharedViewModel
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.CrosslinkWebViewClient
import de.lorrotec.base.view.crosslink.WebViewState
import de.lorrotec.base.view.crosslink.interceptor.CrosslinkInterceptor
import de.lorrotec.basics.home.HomeViewModel
import de.lorrotec.basics.modal.ModalViewModel
import de.lorrotec.basics.prototype.PrototypeViewModel
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.basics.settings.TermsOfUseSettings
import de.lorrotec.basics.tos.AlwaysExternalInterceptor
import de.lorrotec.basics.tos.TermsOfServiceViewModel
import de.lorrotec.basics.welcome.WelcomeViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import java.util.Locale

object BasicsModule {
    fun create(
        systemLocales: List<Locale>,
    ) = module {
        // Each view model here reads its shared view model from the resolution parameters, so
        // callers must supply them.
        viewModel { HomeViewModel(it.sharedViewModel()) }
        viewModel { PrototypeViewModel(get(), get(), get(), it.sharedViewModel()) }
        viewModel { ModalViewModel(it.sharedViewModel()) }
        viewModel { TermsOfServiceViewModel(get(), it.sharedViewModel()) }
        viewModel {
            val localization: Localization = get()
            WelcomeViewModel(resolveInitialCountryProposal(androidContext(), localization, systemLocales), get(), localization, get(), it.sharedViewModel())
        }

        factory<BasicsSettings> { TermsOfUseSettings(get()) }

        // A single API instance is built from the Retrofit bound under the "defaultRetrofit"
        // qualifier; Koin fails to resolve it if that binding is absent.
        single<MobileShopApi> {
            get<Retrofit>(named("defaultRetrofit")).create(MobileShopApi::class.java)
        }

        // Destructures the first two parameters, which the web view client factory passes through
        // unchanged, so the transition service must come first and the interceptor list second.
        factory { (transitionService: TransitionService, interceptors: List<CrosslinkInterceptor>) ->
            CrosslinkInterceptor.Factory(
                transitionService,
                urlCategorizer = get(),
                interceptors = interceptors
            )
        }
        factory { WebViewState.Factory() }

        // The parameters are passed on unchanged to the interceptor factory; index 2 holds the input service
        factory { params ->
            CrosslinkWebViewClient.Factory(
                interceptorFactory = get { params },
                webViewStateFactory = get(),
                sharedPreferences = get(),
                urlCategorizer = get(),
                inputService = params[2],
                loginService = get(),
                endpoints = get(),
            )
        }

        // Resolving this qualified list needs an Activity parameter, and being a factory it builds
        // a new list on each call.
        factory<List<AlwaysExternalInterceptor>>(named("tosInterceptors")) { (activity: Activity) -> listOf(AlwaysExternalInterceptor(activity)) }
    }

    /**
     * Looks up the systems prefered country with a suitable language (de, ch, at)
     */
    private fun resolveInitialCountryProposal(context: Context, localization: Localization, systemLocales: List<Locale>): String {
        // The first system locale whose country is in allCountries wins; if none matches, the code
        // falls back to "de".
        var initialCountryProposal: String = systemLocales
            .find { localization.allCountries.contains(it.country) }
            ?.country?.lowercase() ?: "de"

        // Telephony is consulted only when the result is "de", whether found or from the fallback.
        // For example, a de_DE locale with a SIM reporting "CH" yields "ch".
        if (initialCountryProposal == "de") {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let { manager ->
                val networkCountryIso: String? = manager.networkCountryIso?.ifEmpty { null } ?: manager.simCountryIso
                if (!networkCountryIso.isNullOrEmpty()) {
                    val ISO = networkCountryIso.lowercase()
                    if (ISO == "ch" || ISO == "at") initialCountryProposal = ISO
                }
            }
        }
        return initialCountryProposal.lowercase()
    }
}
