/*
 * Registers the shop feature's dependencies in a Koin module: view models, dispatchers, crypto and
 * credential storage, login and authentication services, profile and basket APIs, web-view
 * interceptors and data-binding components. Definitions resolve their dependencies lazily through
 * get() when first requested, so declaration order does not matter, but every requested type must
 * be registered somewhere. Definition classes receive the Koin scope and call parameters and build
 * the instance from them.
 */
package de.lorrotec.shop

import android.content.Context
import android.content.SharedPreferences

import androidx.databinding.DataBindingComponent

import de.lorrotec.base.authentication.AuthenticationService
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.LoginService
import de.lorrotec.base.webkit.NativeRequestExecutor
import de.lorrotec.shop.api.BasketApi
import de.lorrotec.shop.api.BasketDataService
import de.lorrotec.shop.api.ProfileDataApi
import de.lorrotec.shop.api.ProfileDataService
import de.lorrotec.shop.authentication.AndroidCrypto
import de.lorrotec.shop.authentication.Crypto
import de.lorrotec.shop.authentication.Decryptor
import de.lorrotec.shop.authentication.Encryptor
import de.lorrotec.shop.authentication.UserCredentialStore
import de.lorrotec.shop.crosslink.BackInterceptor
import de.lorrotec.shop.crosslink.BasketChangedInterceptor
import de.lorrotec.shop.crosslink.LoginInterceptor
import de.lorrotec.shop.crosslink.PostEventInterceptor
import de.lorrotec.shop.view.profile.AccountViewModel
import de.lorrotec.shop.view.profile.LoginViewModel
import de.lorrotec.shop.view.profile.ProfileDetailViewModel
import de.lorrotec.shop.view.profile.ProfileImageBindingAdapter
import de.lorrotec.shop.view.profile.ProfileViewModel
import de.lorrotec.shop.view.search.SearchViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.security.KeyStore

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Implementing Function1<Module, Unit> lets an instance be passed wherever a module-declaration
 * lambda is expected, and it captures the Android context that several definitions need.
 */
internal class ShopModuleInitializer(private val context: Context) : Function1<Module, Unit> {
    override fun invoke(it: Module) {
        it.apply {
            viewModel { ShopViewModel(get()) }
            viewModel { SearchViewModel(get()) }
            viewModel { AccountViewModel(get(), get()) }
            // Here this is the resolving scope and it holds the parameters passed at injection
            // time, which the definition class uses to build the view model.
            viewModel { CartViewModelFactory(this, it) }
            viewModel { ShopModuleLoginViewModel(this, it) }
            viewModel { ShopModuleProfileViewModel(this, it) }
            viewModel { ProfileDetailViewModel(get()) }
            factory<CoroutineDispatcher> { Dispatchers.Main }.bind(CoroutineDispatcher::class)
            factory<MainCoroutineDispatcher> { Dispatchers.Main }.bind(MainCoroutineDispatcher::class)
            // Declared as single, so every consumer shares one KeyStore object and sees any state
            // another consumer gives it.
            single { KeyStore.getInstance(KeyStore.getDefaultType()) }
            factory { DecryptorDefinition(context)(this, it) }
            factory { EncryptorDefinition(context)(this, it) }
            // Although this is a factory, Android returns the same cached SharedPreferences object
            // for the name "shop" within a process.
            factory<SharedPreferences> { context.getSharedPreferences("shop", Context.MODE_PRIVATE) }.bind(SharedPreferences::class)
            factory<UserCredentialStore> { UserCredentialStoreDefinition(this, it) }
            // The CredentialStore singleton is taken from the first UserCredentialStore the
            // factory builds, while direct UserCredentialStore lookups still get a fresh instance
            // each time.
            single<CredentialStore> { get<UserCredentialStore>() }
            factory { AndroidCryptoDefinition(this, it) }.bind(Crypto::class)
            factory<LoginService> { LoginServiceDefinition(this, it) }
            single<AuthenticationService> { AuthenticationServiceDefinition(context)(this, it) }
            factory<ProfileDataApi> { ProfileDataApiDefinition(this, it) }
            single<ProfileDataService> { ProfileDataServiceDefinition(this, it) }
            factory<BasketApi> { BasketApiDefinition(this, it) }
            single<BasketDataService> { BasketDataService(get(), get()) }
            factory { LoginInterceptor(get(), get()) }
            factory { NativeRequestExecutorFactory(this, it) }
            factory { PostEventInterceptorFactory(this, it) }
            // One shared subject that is also bound as Observable, so subscribers receive what the
            // basket interceptor publishes.
            single(named("basketChangedSubject")) { PublishSubject.create<Int>() }.bind(Observable::class)
            single { BasketChangedInterceptor(get(named("basketChangedSubject"))) }
            factory { BackInterceptorFactory(this, it) }
            // Every lookup builds a new list holding a new LoginInterceptor.
            factory(named("webViewRequestInterceptors")) { listOf(get<LoginInterceptor>()) }
            factory { ProfileImageBindingAdapter(get()) }
            // The factory's declared type registers the component under DataBindingComponent.
            factory { DataBindingComponentFactory(this, it) }
        }
    }
}
