package de.lorrotec.base

import android.content.SharedPreferences
import android.os.Looper
import android.webkit.WebView
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.basics.settings.TermsOfUseSettings
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.net.ServerSocket
import java.security.Security
import java.time.Duration
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The German shop's pages on the stand-in. */
const val SHOP = "http://www.shop-example.com/de/de"

/** The stand-in chosen as the server, as the preview build's server selection does (a typed-in host is [manual]). */
fun StandInShop.chosen(manual: Boolean = false) {
    val koin = GlobalContext.get().koin
    koin.get<Localization>().language = "de"
    koin.get<Endpoints>().update(SHOP.substringBefore("/de/"), Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", manual)
}

/** MainActivity as it starts once the terms are accepted and the stand-in is [chosen]. */
fun StandInShop.openApp(manual: Boolean = false): MainActivity {
    Security.addProvider(AndroidKeyStoreProvider())
    GlobalContext.get().koin.get<SharedPreferences>().edit().putBoolean(TermsOfUseSettings.TOS_KEY, true).commit()
    chosen(manual)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

val MainActivity.webScreen get() = navigationService.activeFragment as CrosslinkableWebViewFragment

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done] holds: native calls answer on other threads. */
fun waitFor(done: () -> Boolean) {
    repeat(200) {
        idle()
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

/** The web view has run the script that the app evaluates before a load (the page's language state). */
fun WebView.scriptDone() = shadowOf(this).lastEvaluatedJavascriptCallback.onReceiveValue(null)

/** Rx's io and computation schedulers (the connectivity probe's interval, the debounces) on a test clock. */
class RxClock : ExternalResource() {
    private val clock = TestScheduler()

    override fun before() {
        RxJavaPlugins.setIoSchedulerHandler { clock }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    override fun after() = RxJavaPlugins.reset()

    /** The probe due after so many seconds runs; its result is taken once it has held for a second. */
    fun probe(afterSeconds: Long) {
        clock.advanceTimeBy(afterSeconds, SECONDS)
        idle()
        clock.advanceTimeBy(1, SECONDS)
        idle(1000)
    }
}

/** Points the proxy at a port where nothing answers; returns the stand-in's port. */
fun proxyAnswersNothing(): String {
    val standIn = System.getProperty("http.proxyPort")
    System.setProperty("http.proxyPort", ServerSocket(0).use { it.localPort }.toString())
    return standIn
}
