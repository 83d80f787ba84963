/*
 * Checks which left and right toolbar buttons MainActivity shows, and with which drawable, as the
 * user moves through settings, the social wall and external pages. It also checks that the home
 * logo leads home. Screens are changed through the navigation or transition services, and the
 * results are read after idle.
 */
package de.lorrotec.app.header

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import de.lorrotec.app.R
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.license.LicenseActivity
import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.StandInShop
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import de.lorrotec.base.waitFor
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityToolbarControllerTest {

    @get:Rule
    val shop = StandInShop()

    /**
     * Gives the resource id the shown drawable was created from, for comparison with R.drawable
     * ids.
     */
    private fun ImageView.image() = shadowOf(drawable).createdFromResId

    private fun MainActivity.open(url: String) {
        viewModel.transitionService.handleUrl(url)
        idle()
    }

    @Test
    fun toolbarShowsBackOrCloseOnChildPagesTheFilterOnTheSocialWallAndInfoOnLegalPages() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val left = activity.findViewById<ImageView>(R.id.closeModalImageButton)
        val right = activity.findViewById<ImageView>(R.id.rightToolbarButton)
        assertEquals(View.INVISIBLE, left.visibility)
        assertEquals(View.INVISIBLE, right.visibility)

        // A link handled by the settings container's own transition service opens the child page
        // SettingsDetail, which shows the back arrow.
        activity.navigationService.navigateTo(Screen.Settings.id)
        idle()
        (activity.supportFragmentManager.findFragmentByTag(Screen.Settings.tag) as CrosslinkContainerFragment)
            .childTransitionService.handleUrl("$STAND_IN_HOST/de/de/imprint")
        idle()
        assertEquals(ChildScreen.SettingsDetail, activity.navigationService.getActiveScreen())
        assertEquals(View.VISIBLE, left.visibility)
        assertEquals(R.drawable.arrow_back, left.image())
        // The back arrow returns to the Settings child screen and is then hidden again.
        left.performClick()
        idle()
        assertEquals(ChildScreen.Settings, activity.navigationService.getActiveScreen())
        assertEquals(View.INVISIBLE, left.visibility)
        // the settings list opened at its legal topic shows the info button
        val list = activity.findViewById<RecyclerView>(R.id.settingsRecyclerView)
        // Row 3 is clicked below, so at least four rows must be bound first.
        waitFor("settings list") { list.childCount > 3 }
        assertEquals(View.INVISIBLE, right.visibility)
        list.getChildAt(3).performClick() // "Rechtliches"
        idle()
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(R.drawable.info, right.image())
        // The info button starts LicenseActivity.
        right.performClick()
        idle(300)
        assertEquals(LicenseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.navigationService.navigateTo(Screen.Social.id)
        idle()
        // On the social wall the right button becomes the filter.
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(R.drawable.filter_icon, right.image())

        // A link off the shop's host gets the close icon, and closing it returns to Social.
        activity.open("https://www.example.org/news")
        assertEquals(R.drawable.ic_close_view, left.image())
        left.performClick()
        idle()
        assertEquals(Screen.Social.id, activity.navigationService.getCurrentScreenId())
    }

    @Test
    fun homeIconShowsTheServersSvgLogoAndLeadsHome() {
        shop.start()
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val home = activity.findViewById<ImageView>(R.id.homeImageView)
        // The logo is awaited as an SVG PictureDrawable and must be drawn in a software layer.
        waitFor("logo") { home.drawable is PictureDrawable }
        assertEquals(ImageView.ScaleType.CENTER_CROP, home.scaleType)
        assertEquals(View.LAYER_TYPE_SOFTWARE, home.layerType)

        activity.open("$STAND_IN_HOST/de/de/basket")
        // From Cart, the home icon goes back to Home.
        home.performClick()
        idle()
        assertEquals(Screen.Home.id, activity.navigationService.getCurrentScreenId())
    }
}
