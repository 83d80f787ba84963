package de.lorrotec.app

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import de.lorrotec.app.app.ESApp
import de.lorrotec.app.module.AnalyticsServiceDefinition
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.waitFor
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.lang.reflect.Proxy

/**
 * ESApp as the tests that look at analytics start it: the app's own start, with each call to the analytics service
 * written down before it goes on to the real one, and a lifecycle of its own as "appLifecycle" (the process
 * lifecycle is one for the whole JVM).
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

@OptIn(ExperimentalCoroutinesApi::class)
fun <T> Deferred<T>.result(): T = also { waitFor("result") { isCompleted } }.getCompleted()
