/*
 * Fetches the profile menu for the current language on the given dispatcher and returns the
 * outcome as a ProfileDataResult instead of throwing. Both methods take the same path: call
 * ProfileDataApi, await its Deferred, replace a null item list with an empty one, and turn HTTP
 * failures or any other exception into a logged Error. The authorized variant only adds a header
 * built by authHeader from the basic auth credentials. Callers must await the returned Deferred,
 * which runs in GlobalScope and so is not cancelled along with any caller's scope.
 */
package de.lorrotec.shop.api

import de.lorrotec.base.functions.authHeader
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.logger.Logger
import de.lorrotec.shop.api.model.ProfileItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.HttpException

class ProfileDataService(
        private val dispatcher: CoroutineDispatcher,
        private val localization: Localization,
        private val api: ProfileDataApi) {

    /**
     * Unauthenticated variant; the language comes from Localization when the coroutine runs, not
     * when this method is called.
     */
    fun fetchProfileDataAsync(): Deferred<ProfileDataResult> =
            GlobalScope.async(dispatcher) {
                try {
                    val profileData =
                            api.getProfileDataAsync(localization.language).await()
                    if (profileData.items == null) {
                        // deserialization can leave items null despite the non-null type
                        ProfileDataResult.Success(profileData.copy(items = mutableListOf<ProfileItem>()))
                    } else {
                        ProfileDataResult.Success(profileData)
                    }
                } catch (e: HttpException) {
                    Logger.e(ProfileDataService::class.java.simpleName, e.toString())
                    // Non-2xx responses keep their HTTP status code and reason phrase, so a 401
                    // becomes Error(401, ...).
                    ProfileDataResult.Error(e.code(), e.message())
                } catch (e: Exception) {
                    Logger.e(ProfileDataService::class.java.simpleName, e.toString())
                    // Other failures, such as I/O or parsing errors, carry no status code, and the
                    // message falls back to toString when it is null.
                    ProfileDataResult.Error(message = e.message ?: e.toString())
                }
            }

    /**
     * Same flow as fetchProfileDataAsync, but the credentials are passed on each call and never
     * stored.
     */
    fun fetchProfileDataAsyncAuthorized(
            basicAuthUserName: String,
            basicAuthPassword: String
    ): Deferred<ProfileDataResult> =
            GlobalScope.async(dispatcher) {
                try {
                    val profileData =
                            api.getProfileDataAsyncAuthorized(
                                    localization.language,
                                    authHeader(
                                            basicAuthUserName,
                                            basicAuthPassword
                                    )
                            ).await()
                    if (profileData.items == null) {
                        // deserialization can leave items null despite the non-null type
                        ProfileDataResult.Success(profileData.copy(items = mutableListOf<ProfileItem>()))
                    } else {
                        ProfileDataResult.Success(profileData)
                    }
                } catch (e: HttpException) {
                    Logger.e(ProfileDataService::class.java.simpleName, e.toString())
                    ProfileDataResult.Error(e.code(), e.message())
                } catch (e: Exception) {
                    Logger.e(ProfileDataService::class.java.simpleName, e.toString())
                    ProfileDataResult.Error(message = e.message ?: e.toString())
                }
            }


}
