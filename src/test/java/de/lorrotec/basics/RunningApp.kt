package de.lorrotec.basics

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.idle
import de.lorrotec.stubs.device.DeviceWebViewShadow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The app as the launcher starts it ([de.lorrotec.base.launch]): its screens found, its pages finished, other apps beside it. */
object RunningApp {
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
