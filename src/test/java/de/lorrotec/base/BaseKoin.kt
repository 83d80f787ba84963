package de.lorrotec.base

import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import de.lorrotec.base.module.BaseModule
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Starts Koin with base's module the way ESApp does (the default preferences come from the shop's module there).
 */
class BaseKoin(private val serverUrl: String = "https://www.shop-example.com", private vararg val extra: Module) : ExternalResource() {
    override fun before() {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(context)
            modules(listOf(
                BaseModule.create(context, "test-agent", serverUrl),
                module { factory<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(context) } }
            ) + extra)
        }
    }

    override fun after() {
        stopKoin()
    }
}
