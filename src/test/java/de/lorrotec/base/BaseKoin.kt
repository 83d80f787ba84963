package de.lorrotec.base

import org.robolectric.RuntimeEnvironment
import de.lorrotec.base.module.BaseModule
import de.lorrotec.basics.module.BasicsModule
import de.lorrotec.shop.ShopModule
import java.util.Locale
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

/**
 * Starts Koin with base's, basics' and the shop's modules the way ESApp does.
 */
class BaseKoin(private val serverUrl: String = "https://www.shop-example.com", private vararg val extra: Module) : ExternalResource() {
    override fun before() {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(context)
            modules(listOf(
                BaseModule.create(context, "test-agent", serverUrl),
                BasicsModule.create(listOf(Locale.GERMAN)),
                ShopModule.create(context)
            ) + extra)
        }
    }

    override fun after() {
        stopKoin()
    }
}
