/*
 * Loads user settings and company settings from SettingsApi in the current localization language,
 * with or without basic-auth credentials. The four public methods differ only in the API call and
 * the factory method used to build the result. Each one hands a suspend block to fetchAsync, which
 * starts it on the injected dispatcher in GlobalScope. Any failure is logged and returned as
 * FetchSettingsResult.Error instead of being thrown, so awaiting the returned Deferred yields
 * either Success or Error.
 */
package de.lorrotec.settings.service

import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.logger.Logger
import de.lorrotec.settings.api.SettingsApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.HttpException

class SettingsService constructor(private val dispatcher: CoroutineDispatcher,
                                           private val settingsApi: SettingsApi,
                                           private val localization: Localization,
                                           private val modelFactory: SettingsModel.Factory) {

  fun fetchSettingsAsync(): Deferred<FetchSettingsResult> {
    return fetchAsync { language ->
      val response = settingsApi.getSettingsAsync(language).await()
      FetchSettingsResult.Success(modelFactory.createSettingsList(response))
    }
  }

  fun fetchSettingsAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<FetchSettingsResult> {
    return fetchAsync { language ->
      val authorization = authHeader(basicAuthUserName, basicAuthPassword)
      val response = settingsApi.getSettingsAsyncAuthorized(language, authorization).await()
      FetchSettingsResult.Success(modelFactory.createSettingsList(response))
    }
  }

  fun fetchCompanySettingsAsync(): Deferred<FetchSettingsResult> {
    return fetchAsync { language ->
      val response = settingsApi.getCompanySettingsAsync(language).await()
      FetchSettingsResult.Success(modelFactory.createCompanyList(response))
    }
  }

  fun fetchCompanySettingsAsyncAuthorized(basicAuthUserName: String, basicAuthPassword: String): Deferred<FetchSettingsResult> {
    return fetchAsync { language ->
      val authorization = authHeader(basicAuthUserName, basicAuthPassword)
      val response = settingsApi.getCompanySettingsAsyncAuthorized(language, authorization).await()
      FetchSettingsResult.Success(modelFactory.createCompanyList(response))
    }
  }

  private fun fetchAsync(block: suspend (language: String) -> FetchSettingsResult): Deferred<FetchSettingsResult> {
    return GlobalScope.async(dispatcher) {
      // The language is read when the coroutine starts, not when the public fetch method is
      // called, and the same value is passed to the block.
      val language: String = localization.language

      try {
        return@async block(language)
      } catch (e: HttpException) {
        Logger.e(logTitle, e.toString())
        return@async FetchSettingsResult.Error(e.code(), e.message())
      } catch (e: Exception) {
        Logger.e(logTitle, e.toString())
        return@async FetchSettingsResult.Error(message = e.message ?: e.toString())
      }
    }
  }
}

/**
 * Log tag shared by both error branches of fetchAsync.
 */
private const val logTitle = "SettingsService"
