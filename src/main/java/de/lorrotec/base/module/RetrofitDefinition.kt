/*
 * Builds the Retrofit instance from the OkHttpClient named for the login API and the server URL in
 * Endpoints. It adds a call adapter that lets service methods return coroutine Deferred results.
 */
package de.lorrotec.base.module

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import de.lorrotec.base.http.Endpoints
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object RetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {

    override fun invoke(scope: Scope, definition: DefinitionParameters): Retrofit {
        val httpClient: OkHttpClient = scope.get(named(BaseModule.NAMED_LOGIN_API_HTTP_CLIENT))
        val endpoints: Endpoints = scope.get()
        return Retrofit.Builder()
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .baseUrl("${endpoints.getServerUrl()}/")
            .client(httpClient)
            .build()
    }
}
