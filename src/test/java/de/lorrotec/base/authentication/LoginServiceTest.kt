/*
 * Runs LoginService against the StandInShop server, reached through the proxy properties, after
 * restarting the app's Koin setup for that host. Logging in posts the form through the web views'
 * shared HTTP client, so the session cookie set by the server is what LoginService then sees. The
 * second test starts the server with Basic credentials. There the plain calls fail with 401, and
 * the authorized variants both succeed and store the credentials in SharedPreferences.
 */
package de.lorrotec.base.authentication

import android.content.SharedPreferences
import de.lorrotec.app.app.ESApp
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.koin
import de.lorrotec.base.localization.Localization
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {

    @get:Rule
    val shop = StandInShop()

    @Before
    fun german() {
        // the app's own server switch: Koin restarted for the stand-in's host
        (RuntimeEnvironment.getApplication() as ESApp).reinit(STAND_IN_HOST)
        // This runs before each test, so every test gets services built for this host; German
        // makes the login and logout paths the German ones.
        koin.get<Localization>().language = "de"
    }

    @Test
    fun sessionIsLoggedOutUntilTheLoginFormSetsTheSessionCookie() = runBlocking {
        // Started without credentials, the server asks for no Basic auth.
        shop.start()
        val loginService = koin.get<LoginService>()
        // No session cookie exists yet, so the check answers Negative.
        assertEquals(ApiAuthResult.Negative, loginService.checkIsAuthenticatedAsync().await())

        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        assertEquals(ApiAuthResult.Positive, loginService.checkIsAuthenticatedAsync().await())
        assertEquals("$STAND_IN_HOST/de/de/Abmeldung", loginService.getAuthUrlsAsync().await()!!.logout)
    }

    @Test
    fun nonProductionServerAsksForBasicAuthWhichIsRememberedOnceAccepted() = runBlocking {
        shop.start("preview", "secret")
        val loginService = koin.get<LoginService>()
        // The plain check sends no Authorization header; the 401 reaches the caller as an
        // HttpException, while getAuthUrlsAsync answers null instead of throwing.
        val refused = runCatching { loginService.checkIsAuthenticatedAsync().await() }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
        assertNull(loginService.getAuthUrlsAsync().await())

        // Correct credentials but no session give Negative, and both values are still stored.
        assertEquals(ApiAuthResult.Negative, loginService.checkIsAuthenticatedAsyncAuthorized("preview", "secret").await())
        val preferences = koin.get<SharedPreferences>()
        assertEquals("preview", preferences.getString("basic_auth_header_confirmed", null))
        assertEquals("secret", preferences.getString("basic_auth_password_confirmed", null))

        shop.postForm("$STAND_IN_HOST/de/de/Anmeldung", "username" to "max@shop-example.com", "password" to "secret-max")
        assertEquals(ApiAuthResult.Positive, loginService.checkIsAuthenticatedAsyncAuthorized("preview", "secret").await())
        // The login page URL comes from the authorized auth URL call.
        assertEquals("$STAND_IN_HOST/de/de/Anmeldung", loginService.getAuthUrlsAsyncAuthorized("preview", "secret").await()!!.loginPage)
    }
}
