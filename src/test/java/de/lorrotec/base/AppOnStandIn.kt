package de.lorrotec.base

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.lorrotec.app.app.ESApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.security.Security
import java.time.Duration

/**
 * MainActivity on the stand-in shop (started by the test's StandInShop rule), driven through the app's own navigation;
 * the paused main looper is run until the app has done what was asked.
 */
class AppOnStandIn {
    val koin get() = GlobalContext.get().koin
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /**
     * Points the app at the stand-in as the preview server selection does (a host typed in: non-production), or
     * with [production] as a production server, then starts MainActivity.
     */
    fun start(language: String = "de", production: Boolean = false): MainActivity {
        Security.addProvider(AndroidKeyStoreProvider())
        if (production) (RuntimeEnvironment.getApplication() as ESApp).reinit(URL)
        else koin.get<Endpoints>().update(URL, Endpoints.SOCIAL_WALL_REVIEW_HOST, "de", language, true)
        koin.get<Localization>().language = language
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    /** The navigation wheel's selection of a main screen. */
    fun select(id: Int) {
        activity.navigationService.handleUserSelectedNavigationItem(id)
        idle()
    }

    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the app did not get there in time" }
            Thread.sleep(20)
            idle(20)
        }
    }

    val screenId get() = activity.navigationService.getActiveScreen()?.id

    /** The fragment of the active screen: the child screen of a container. */
    val fragment: Fragment
        get() = activity.navigationService.activeFragment!!.let {
            (it as? CrosslinkContainerFragment)?.childNavigationService?.activeFragment ?: it
        }

    fun <T : View> find(id: Int): T = fragment.requireView().findViewById(id)

    /** The URL that the active screen's web view was told to load. */
    val loadedUrl: String? get() = webViewIn(fragment.requireView())?.let { shadowOf(it).lastLoadedUrl }

    /** The dialog showing now, if any. */
    val dialog: AlertDialog? get() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    companion object {
        const val URL = "http://www.shop-example.com"
    }
}
