/*
 * Builds the shop feature's Koin module, with definitions for view models, the key store and
 * credential chain, authentication, profile and basket services, dispatchers and web-view
 * interceptors. viewModel entries follow the Android view-model lifecycle, single entries are
 * built once per Koin container and reused, and factory entries are rebuilt on every lookup.
 * Definitions needing a Context get the one passed to create. Koin resolves dependencies at lookup
 * time, so entry order does not matter, but each requested type must be bound somewhere.
 */
package de.lorrotec.shop

import android.content.Context
import de.lorrotec.shop.authentication.Crypto
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ShopModule {
    fun create(context: Context): Module = module {
        viewModel(definition = ShopViewModelDefinition)
        viewModel(definition = SearchViewModelDefinition)
        single(definition = KeyStoreDefinition)
        factory(definition = DecryptorDefinition(context))
        factory(definition = EncryptorDefinition(context))
        factory(definition = SharedPreferencesDefinition(context))
        factory(definition = UserCredentialStoreDefinition)
        single(definition = CredentialStoreDefinition)
        // Bound under the Crypto type, so lookups that ask for Crypto receive the AndroidCrypto
        // built by this definition.
        factory<Crypto>(definition = AndroidCryptoDefinition)
        factory(definition = LoginServiceDefinition)
        single(definition = AuthenticationServiceDefinition(context))
        factory(definition = ProfileDataApiDefinition)
        single(definition = ProfileDataServiceDefinition)
        factory(definition = BasketApiDefinition)
        single(definition = BasketDataServiceDefinition)
        viewModel(definition = AccountViewModelFactory)
        viewModel(definition = CartViewModelFactory)
        viewModel(definition = ShopModuleLoginViewModel)
        viewModel(definition = ShopModuleProfileViewModel)
        viewModel(definition = ShopModuleProfileDetailViewModel)
        factory(definition = ShopModuleIoDispatcher)
        factory(definition = ShopModuleMainDispatcher)
        factory(definition = LoginInterceptorFactory)
        factory(definition = NativeRequestExecutorFactory)
        factory(definition = PostEventInterceptorFactory)
        factory(definition = BasketChangedInterceptorFactory)
        factory(definition = BackInterceptorFactory)
        // The qualifier sets this binding apart from any unqualified one; consumers must ask for
        // it with the same name.
        factory(named("webViewRequestInterceptors"), definition = RequestInterceptorsFactory)
        // One subject for the interceptor that writes it and base's web view callbacks that read it.
        single(named("basketChangedSubject"), definition = PublishSubjectFactory)
        factory(definition = ProfileImageBindingAdapterFactory)
        factory(definition = DataBindingComponentFactory)
    }
}
