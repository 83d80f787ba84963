package de.lorrotec.base

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.lorrotec.app.app.ESApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * MainActivity on the stand-in shop (started by the test's StandInShop rule), driven through the app's own navigation;
 * the paused main looper is run until the app has done what was asked.
 */
class AppOnStandIn {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /**
     * Points the app at the stand-in as the preview server selection does (a host typed in: non-production), or
     * with [production] as a production server, then starts MainActivity.
     */
    fun start(language: String = "de", production: Boolean = false): MainActivity {
        if (production) {
            (RuntimeEnvironment.getApplication() as ESApp).reinit(STAND_IN_HOST)
            koin.get<Localization>().language = language
        } else selectStandInShop(language = language)
        controller = launch(millis = 300)
        return activity
    }

    /** The navigation wheel's selection of a main screen. */
    fun select(id: Int) {
        activity.navigationService.handleUserSelectedNavigationItem(id)
        idle(300)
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
}
