package de.lorrotec.basics

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.stubs.device.DeviceWebViewShadow
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.security.Security
import java.time.Duration

/** The app as the launcher starts it (ESApp, then MainActivity), with the main looper driven as a device's runs. */
object RunningApp {
    const val SHOP = "http://www.shop-example.com"

    val koin get() = GlobalContext.get().koin

    /** The server selection of preview builds pointed at the stand-in shop, German language. */
    fun selectStandInShop() {
        koin.get<Localization>().language = "de"
        koin.get<Endpoints>().update(SHOP, Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", "de", true)
    }

    fun start(intent: Intent? = null): MainActivity = launch(intent).get()

    fun launch(intent: Intent? = null, savedState: Bundle? = null): ActivityController<MainActivity> {
        Security.addProvider(AndroidKeyStoreProvider())
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        return (if (savedState == null) controller.setup() else controller.setup(savedState)).also { idle() }
    }

    /** Runs the main looper until the condition holds, giving the app's network threads real time. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        idle()
    }

    fun idle(millis: Long = 0) = with(shadowOf(Looper.getMainLooper())) {
        if (millis == 0L) idle() else idleFor(Duration.ofMillis(millis))
    }

    /** A page load as a device's WebView reports it to its client: started, shown, finished (see [FinishingWebView]). */
    fun WebView.finishLoading(url: String = shadowOf(this).lastLoadedUrl) = with(shadowOf(this).webViewClient) {
        onPageStarted(this@finishLoading, url, null)
        onPageCommitVisible(this@finishLoading, url)
        onPageFinished(this@finishLoading, url)
        idle(600)
    }

    /** An app on the device that shows https links of the given hosts. */
    fun installApp(packageName: String, vararg hosts: String) {
        val app = ComponentName(packageName, "$packageName.Main")
        with(shadowOf(RuntimeEnvironment.getApplication().packageManager)) {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("https")
                hosts.forEach { addDataAuthority(it, null) }
            })
        }
    }

    /** The fragment of a screen or child screen, found by its tag (the screen id) as the navigation services add it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> MainActivity.screen(id: Int): T = find(supportFragmentManager, id.toString()) as T

    private fun find(fm: FragmentManager, tag: String): Fragment? =
        fm.findFragmentByTag(tag) ?: fm.fragments.firstNotNullOfOrNull { find(it.childFragmentManager, tag) }

    val MainActivity.activeScreenId get() = navigationService.getActiveScreen()?.id
}

/**
 * A device's WebView reports a progress of 100 once a page has finished (the app's web view client waits for it before
 * it reports the end of a load); Robolectric's always reports 0. For tests whose pages must finish loading.
 */
@Implements(WebView::class)
class FinishingWebView : DeviceWebViewShadow() {
    @Implementation
    protected fun getProgress(): Int = 100
}
