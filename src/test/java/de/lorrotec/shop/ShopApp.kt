package de.lorrotec.shop

import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.fragment.app.Fragment
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.StandInShop
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.basics.settings.TermsOfUseSettings
import de.lorrotec.shop.view.profile.AccountFragment
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.Security
import java.time.Duration

/** The shop's pages on the stand-in, for country and language "de". */
const val SHOP = "http://www.shop-example.com/de/de"

val koin get() = GlobalContext.get().koin

val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

/**
 * Starts the stand-in and points the app at it as a preview build's server selection does (terms accepted, the
 * keystore stand-in registered). Returns the requests that the app's web client sends, as its network interceptor
 * sees them.
 */
fun StandInShop.pointApp(basicUser: String? = null, basicPassword: String? = null): List<Request> {
    start(basicUser, basicPassword)
    Security.addProvider(AndroidKeyStoreProvider())
    val sent = mutableListOf<Request>()
    loadKoinModules(module(override = true) {
        single<Interceptor>(named("loggingNetworkInterceptor")) {
            Interceptor { chain -> synchronized(sent) { sent += chain.request() }; chain.proceed(chain.request()) }
        }
    })
    koin.get<Localization>().language = "de"
    koin.get<Endpoints>().update("http://www.shop-example.com", Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", true)
    preferences.edit().putBoolean(TermsOfUseSettings.TOS_KEY, true).commit()
    return sent
}

/** Logs the web session in and keeps the credentials as the app does after a web login. */
fun StandInShop.logIn(user: String, password: String) {
    postForm("$SHOP/Anmeldung", "username" to user, "password" to password)
    runBlocking { koin.get<CredentialStore>().storeAsync(Credentials(user, password)).await() }
}

fun launchApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Lets the main looper and the app's background work run until [condition] holds. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
        idle()
    }
}

/** Lets work already started finish (a native request that was seen to be sent, say). */
fun settle() = repeat(15) { Thread.sleep(20); idle() }

/** Selects a screen as the navigation wheel does. */
fun MainActivity.show(screenId: Int): Fragment {
    navigationService.navigateTo(screenId)
    idle()
    return navigationService.activeFragment!!
}

val AccountFragment.child get() = childNavigationService.activeFragment

/** A request as the WebView hands it to its client. */
fun request(url: String, method: String = "GET", gesture: Boolean = false) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = gesture
    override fun getMethod() = method
    override fun getRequestHeaders() = mutableMapOf("Accept-Language" to "de-DE")
}

fun View.texts(): List<String> = when (this) {
    is android.widget.TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
