/*
 * Requests the config from the server's /api/esapp/config path with OkHttp, mapping a successful
 * response to NewConfig with its body as a character stream, any other status to Failed, and
 * exceptions to Error.
 */
package de.lorrotec.base.categorization.api

import de.lorrotec.base.http.Endpoints

import okhttp3.OkHttpClient
import okhttp3.Request

class HttpConfigUpdateApi(private val endpoints: Endpoints, private val okHttpClient: OkHttpClient) : ConfigUpdateApi {

    override suspend fun fetchConfig(): ConfigUpdateResult {
        return try {
            val request: Request = Request.Builder().url("${endpoints.serverUrl}/api/esapp/config").build()
            // execute blocks the calling thread.
            val response = okHttpClient.newCall(request).execute()
            when {
                response.isSuccessful -> ConfigUpdateResult.NewConfig(response.body?.charStream())
                else -> ConfigUpdateResult.Failed.also { response.close() }
            }
        } catch (e: Exception) {
            ConfigUpdateResult.Error(e)
        }
    }

}
