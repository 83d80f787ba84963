/*
 * Builds the Retrofit instance on top of the OkHttpClient registered under
 * NAMED_SHOP_API_HTTP_CLIENT. It adds a coroutine call adapter and a Gson converter wrapped in
 * ModelConverterFactory, and takes its base URL from Endpoints.serverUrl.
 */
package de.lorrotec.base.module

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import de.lorrotec.base.api.ModelConverterFactory
import de.lorrotec.base.http.Endpoints
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitProvider : (Scope, DefinitionParameters) -> Retrofit {
    override fun invoke(scope: Scope, parameterHolder: DefinitionParameters): Retrofit {
        val httpClient = scope.get<OkHttpClient>(named(BaseModule.NAMED_SHOP_API_HTTP_CLIENT))
        val endpoints = scope.get<Endpoints>()
        // Lenient mode accepts JSON that strict parsing would reject. Only fields annotated with
        // @Expose are read or written; all other fields are skipped.
        val gson = GsonBuilder()
            .setLenient()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
        return Retrofit.Builder()
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(ModelConverterFactory(GsonConverterFactory.create(gson)))
            .baseUrl("${endpoints.serverUrl}/")
            .client(httpClient)
            .build()
    }
}
