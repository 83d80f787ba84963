/*
 * Drives MainActivity's navigation through the navigation wheel and the navigation service. It
 * checks the resulting top-level screen id and active screen, that the shown fragment is resumed
 * and attached, and that each wheel selection is tracked once. Container screens are
 * CrosslinkContainerFragment instances found by the screen's tag; their childNavigationService
 * keeps a stack of child screen ids that back presses walk. Each test calls
 * acceptTermsAndSelectStandIn before launch, because MainActivity opens Home only in that state.
 */
package de.lorrotec.app.navigation

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import de.lorrotec.app.R
import de.lorrotec.app.RecordingApp
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.launch
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class ActivityNavigationServiceTest {

    private val app get() = RuntimeEnvironment.getApplication() as RecordingApp

    /** Opens the wheel with the menu button and taps the item of [id]. */
    private fun MainActivity.tapWheelItem(id: Int) {
        // The wheel's items are only reachable once the menu is opened; the one-second idle lets
        // the opening run before the item is looked up.
        findViewById<View>(R.id.menuContainer).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findViewById<View>(R.id.navigationWheel).findViewWithTag<View>(id)
            .findViewById<ImageButton>(R.id.navigationImageButton).performClick()
        // Two seconds of looper time let the wheel close and the fragment transaction complete
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun MainActivity.container(screen: Screen) =
        supportFragmentManager.findFragmentByTag(screen.tag) as CrosslinkContainerFragment

    @Test
    fun wheelOpensTheScreenOfEachItemContainersWithTheirFirstChildScreen() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        // Null means the screen has no child screens, so getActiveScreen must return the screen
        // itself; otherwise it returns the container's first child. mapOf keeps insertion order,
        // which the analytics assertion below relies on.
        val firstChild = mapOf(Screen.Shop to null, Screen.Cart to null, Screen.Workwearstore to ChildScreen.WorkwearstoreOverview,
            Screen.Company to ChildScreen.Company, Screen.Settings to ChildScreen.Settings, Screen.Social to null,
            Screen.Account to ChildScreen.Login, Screen.Search to null)
        for ((screen, child) in firstChild) {
            activity.tapWheelItem(screen.id)
            assertEquals(screen.id, activity.navigationService.getCurrentScreenId())
            assertEquals(child ?: screen, activity.navigationService.getActiveScreen())
            val shown = activity.supportFragmentManager.findFragmentByTag(screen.tag)!!
            // The screen name is the failure message, so a failing run names the screen whose
            // fragment is hidden, not resumed or detached.
            assertTrue(screen.name, shown.isResumed && !shown.isHidden && shown.requireView().isAttachedToWindow)
        }
        // Each tap must record exactly one trackUserSelected entry, in the map's key order; other
        // analytics entries are filtered out.
        assertEquals(firstChild.keys.map { "trackUserSelected[${it.name}]" }, app.analytics.filter { it.startsWith("trackUserSelected") })
    }

    @Test
    fun reselectingTheItemOfAScreenNotOpenLeavesTheCurrentScreen() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        // Cart was never opened, so reselecting its id must keep Home as the current screen.
        activity.navigationService.handleUserReselectedNavigationItem(Screen.Cart.id)
        assertEquals(Screen.Home.id, activity.navigationService.getCurrentScreenId())
    }

    @Test
    fun childScreensOpenInsideTheirContainerAndBackWalksTheirIdStack() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        activity.tapWheelItem(Screen.Workwearstore.id)
        val children = activity.container(Screen.Workwearstore).childNavigationService
        // the root screen with an empty stack has nothing to go back to
        assertFalse(children.navigateBack(null))
        // These two pushes put Content and then QrCodeScanner above the Overview root; idle runs
        // the fragment transactions before the checks.
        children.navigateTo(ChildScreen.WorkwearstoreContent.id)
        children.navigateTo(ChildScreen.QrCodeScanner.id)
        idle()
        assertEquals(ChildScreen.QrCodeScanner, activity.navigationService.getActiveScreen())
        assertTrue(activity.container(Screen.Workwearstore).childFragmentManager.findFragmentByTag("112")!!.isVisible)

        // Each back press pops one id: QrCodeScanner back to Content, then Content back to
        // Overview.
        activity.onBackPressed()
        idle()
        assertEquals(ChildScreen.WorkwearstoreContent, activity.navigationService.getActiveScreen())
        activity.onBackPressed()
        idle()
        assertEquals(ChildScreen.WorkwearstoreOverview, activity.navigationService.getActiveScreen())

        // going back to a screen of the stack drops it and what lies above it; a lower id is not pushed
        children.navigateTo(ChildScreen.WorkwearstoreContent.id)
        children.navigateTo(ChildScreen.QrCodeScanner.id)
        // Traced: Content and QrCodeScanner are pushed, Overview takes the stack back to its root,
        // and Content is pushed again, so one back press reaches Overview.
        children.navigateTo(ChildScreen.WorkwearstoreOverview.id)
        children.navigateTo(ChildScreen.WorkwearstoreContent.id)
        idle()
        activity.onBackPressed()
        idle()
        assertEquals(ChildScreen.WorkwearstoreOverview, activity.navigationService.getActiveScreen())
        // At the root with an empty stack, back leaves the active screen unchanged and the exit
        // hint is shown as a toast.
        activity.onBackPressed()
        assertEquals(ChildScreen.WorkwearstoreOverview, activity.navigationService.getActiveScreen())
        assertEquals(activity.getString(R.string.app_exit_hint), ShadowToast.getTextOfLatestToast())
    }
}
