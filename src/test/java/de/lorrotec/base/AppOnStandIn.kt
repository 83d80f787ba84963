package de.lorrotec.base

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** MainActivity on the stand-in shop, once started ([launch]): its active screen, views and dialog. */
class AppOnStandIn {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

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
