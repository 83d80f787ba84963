package de.lorrotec.shop

import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import de.lorrotec.base.SHOP
import de.lorrotec.base.StandInShop
import de.lorrotec.base.authentication.CredentialStore
import de.lorrotec.base.authentication.Credentials
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.shop.view.profile.AccountFragment
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

/** The requests that the app's web client sends, as its network interceptor sees them. */
fun recordRequests(): List<Request> {
    val sent = mutableListOf<Request>()
    loadKoinModules(module(override = true) {
        single<Interceptor>(named("loggingNetworkInterceptor")) {
            Interceptor { chain -> synchronized(sent) { sent += chain.request() }; chain.proceed(chain.request()) }
        }
    })
    return sent
}

/** Logs the web session in and keeps the credentials as the app does after a web login. */
fun StandInShop.logIn(user: String, password: String) {
    postForm("$SHOP/Anmeldung", "username" to user, "password" to password)
    runBlocking { koin.get<CredentialStore>().storeAsync(Credentials(user, password)).await() }
}

/** Lets work already started finish (a native request that was seen to be sent, say). */
fun settle() = repeat(15) { Thread.sleep(20); idle(50) }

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
