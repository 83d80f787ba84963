package de.lorrotec.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import de.lorrotec.app.app.ESApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.module.AnalyticsServiceDefinition
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Assert.fail
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Proxy
import java.security.Security

/**
 * ESApp as the tests that look at analytics start it: the app's own start, with each call to the analytics service
 * written down before it goes on to the real one, and a lifecycle of its own as "appLifecycle" (the process
 * lifecycle is one for the whole JVM, BUILD-NOTES G7).
 */
class RecordingApp : ESApp() {
    val analytics = mutableListOf<String>()
    val appLifecycle = LifecycleRegistry(ProcessLifecycleOwner.get())

    override fun allKoinModules(context: Context, userAgent: String, serverUrl: String) =
        super.allKoinModules(context, userAgent, serverUrl) + module(override = true) {
            single<AnalyticsService> {
                val real = AnalyticsServiceDefinition(context)(this, it)
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, method, args ->
                    analytics += method.name + (args?.filter { arg -> arg !is Activity } ?: "")
                    method.invoke(real, *(args ?: emptyArray()))
                } as AnalyticsService
            }
            single<Lifecycle>(named("appLifecycle")) { appLifecycle }
        }
}

const val SHOP = "http://www.shop-example.com"

val koin get() = GlobalContext.get().koin

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the main looper and the stand-in server's answers run until [done]. */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(400) {
        idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("not reached: $what")
}

@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.result(): T = also { waitFor("result") { isCompleted } }.getCompleted()

/**
 * The start of a user who has accepted the terms and, in this preview build, chosen the stand-in server
 * (ESApp.reinit, Endpoints.update) and German — MainActivity then opens Home. [intent] is the one Android starts it with.
 */
fun startAtHome(intent: Intent? = null, country: String = "de"): ActivityController<MainActivity> {
    Security.addProvider(AndroidKeyStoreProvider())
    (RuntimeEnvironment.getApplication() as ESApp).reinit(SHOP)
    koin.get<Endpoints>().update(SHOP, Endpoints.SOCIAL_WALL_REVIEW_HOST, country, "de", true)
    koin.get<BasicsSettings>().updateTosAccepted()
    koin.get<Localization>().language = "de"
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}
