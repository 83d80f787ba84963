package de.lorrotec.base

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.CrosslinkableWebViewFragment
import de.lorrotec.basics.settings.BasicsSettings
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
import org.robolectric.android.controller.ActivityController

/** The stand-in shop's origin: the app's host, answered by the [StandInShop] rule as HTTP proxy. */
const val STAND_IN_HOST = "http://www.shop-example.com"

/** The German shop's pages on the stand-in. */
const val SHOP = "$STAND_IN_HOST/de/de"

val koin get() = GlobalContext.get().koin

/** Runs the paused main looper: the tasks due now, or with [millis] its clock moved on by so much. */
fun idle(millis: Long = 0) = with(shadowOf(Looper.getMainLooper())) {
    if (millis == 0L) idle() else idleFor(Duration.ofMillis(millis))
}

/**
 * Runs the main looper ([idle] for [millis] at a time) until [done] holds, giving the app's network threads and the
 * stand-in server's answers real time in between; fails after 10 seconds.
 */
fun waitFor(what: String = "the condition", millis: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle(millis)
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/**
 * Points the app at the stand-in as the preview build's server selection does, for [country] and [language]: a host
 * typed in ([manual]) is a non-production server. The keystore stand-in is registered for the credentials.
 */
fun selectStandInShop(country: String = "de", language: String = "de", manual: Boolean = true) {
    Security.addProvider(AndroidKeyStoreProvider())
    koin.get<Localization>().language = language
    koin.get<Endpoints>().update(STAND_IN_HOST, Endpoints.SOCIAL_WALL_REVIEW_HOST, country, language, manual)
}

/**
 * Starts MainActivity as Android does, with [intent] (or from [savedState]), then runs the main looper ([idle] for
 * [millis]).
 */
fun launch(intent: Intent? = null, savedState: Bundle? = null, millis: Long = 0): ActivityController<MainActivity> {
    Security.addProvider(AndroidKeyStoreProvider())
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
    return (if (savedState == null) controller.setup() else controller.setup(savedState)).also { idle(millis) }
}

/** What MainActivity opens Home from: the terms accepted, as the welcome screen stores them, and the stand-in selected. */
fun acceptTermsAndSelectStandIn(country: String = "de", manual: Boolean = true) {
    koin.get<BasicsSettings>().updateTosAccepted()
    selectStandInShop(country, manual = manual)
}

/** Selects a screen as the app's navigation does. */
fun MainActivity.show(screenId: Int): Fragment {
    navigationService.navigateTo(screenId)
    idle(300)
    return navigationService.activeFragment!!
}

val MainActivity.webScreen get() = navigationService.activeFragment as CrosslinkableWebViewFragment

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
