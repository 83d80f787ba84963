/*
 * Tests how the transition service maps URLs to screens. The first test calls handleUrl on the
 * launched activity's service and checks the resulting current screen, the started browser intent
 * and the unknown-URL dialog. The second test takes the service from Koin by name, fixes the
 * current and active screen ids through its providers, and records what onAutoTransition emits.
 * handleUrl returns NoTransition, Handled or UnknownDestination; in this test only calls without
 * an asking screen id lead to emitted moves.
 */
package de.lorrotec.app.transition

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lorrotec.app.navigation.ChildScreen
import de.lorrotec.app.navigation.Screen
import de.lorrotec.base.STAND_IN_HOST
import de.lorrotec.base.acceptTermsAndSelectStandIn
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.transition.TransitionData
import de.lorrotec.base.transition.TransitionResult.Handled
import de.lorrotec.base.transition.TransitionResult.NoTransition
import de.lorrotec.base.transition.TransitionResult.UnknownDestination
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.Category
import de.lorrotec.base.view.crosslink.CrosslinkContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainTransitionServiceTest {

    @Test
    fun urlsOpenTheScreenOfTheirCategoryOrChildScreenOtherAppsOrTheUnknownUrlDialog() {
        acceptTermsAndSelectStandIn()
        val activity = launch().get()
        val transitions = activity.viewModel.transitionService
        // This reads the top-level screen id; getActiveScreen instead gives the child screen
        // inside a container.
        fun current() = activity.navigationService.getCurrentScreenId()

        transitions.handleUrl("$STAND_IN_HOST/de/de/basket")
        idle()
        assertEquals(Screen.Cart.id, current())
        // A host other than the shop's opens the Foreign screen.
        transitions.handleUrl("https://www.example.org/news")
        idle()
        assertEquals(Screen.Foreign.id, current())

        // a legal page opens the settings with its detail page, whose links to the basket leave the container
        transitions.handleUrl("$STAND_IN_HOST/de/de/imprint")
        idle()
        assertEquals(ChildScreen.SettingsDetail, activity.navigationService.getActiveScreen())
        val settings = activity.supportFragmentManager.findFragmentByTag(Screen.Settings.tag) as CrosslinkContainerFragment
        // Passed to the Settings container's own childTransitionService, the basket URL still
        // makes Cart the current top-level screen.
        settings.childTransitionService.handleUrl("$STAND_IN_HOST/de/de/basket")
        idle()
        assertEquals(Screen.Cart.id, current())

        // the shop of another country is left to the browser
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.de")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" } })
        // The path names the country at while de is selected, so the app starts a VIEW intent; the
        // test expects the registered activity's package with the unchanged URL.
        transitions.handleUrl("https://www.shop-example.com/at/de/basket")
        idle()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals("org.example.browser" to "https://www.shop-example.com/at/de/basket", browser.`package` to browser.dataString)

        // Four unknown path segments map to no screen, so handleUrl returns UnknownDestination and
        // shows a dialog quoting the URL; the current screen stays Cart.
        assertEquals(UnknownDestination, transitions.handleUrl("$STAND_IN_HOST/de/de/a/b/c/d"))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("URL: $STAND_IN_HOST/de/de/a/b/c/d", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(Screen.Cart.id, current())
    }

    @Test
    fun theAskingOrCurrentScreenKeepsWhatItSupportsAndTheBundleTellsWhereTheLinkCameFrom() {
        val service = koin.get<TransitionService>(named("mainTransitionService"))
        val moves = mutableListOf<TransitionData>()
        service.onAutoTransition.subscribe { moves += it }
        // The fixed providers make Shop the current screen and Login the active child screen for
        // every call below.
        service.screenIdProvider = { Screen.Shop.id }
        service.activeScreenIdProvider = { ChildScreen.Login.id }
        val product = "$STAND_IN_HOST/de/de/p/jacket-1001"

        // A product URL asked from Shop stays with Shop, so there is no transition.
        assertEquals(NoTransition, service.handleUrl(product, Screen.Shop.id))
        assertEquals(Handled, service.handleUrl("$STAND_IN_HOST/de/de/basket", Screen.Search.id))
        // Without an asking id the provider's screen, Shop, is used, so the product URL again
        // gives NoTransition.
        assertEquals(NoTransition, service.handleUrl(product))
        // A checkout URL on an outside host also gives NoTransition and emits no move.
        assertEquals(NoTransition, service.handleUrl("https://www.paypal.com/checkout"))
        assertTrue(moves.isEmpty())

        // The trailing slash still matches the basket; this time a move to Cart is emitted.
        assertEquals(Handled, service.handleUrl("$STAND_IN_HOST/de/de/basket/"))
        service.handleUrl("https://www.example.org/a", Category.ForeignCrosslink) {}
        service.handleUrl("https://www.example.org/b", Category.Foreign) { putBoolean("CROSSLINKING_ENABLED", true) }
        assertEquals(listOf(Screen.Cart.id, Screen.Foreign.id, Screen.Foreign.id), moves.map { it.nextScreenId })
        val toCart = moves[0].bundle
        assertEquals("$STAND_IN_HOST/de/de/basket/", toCart.getString("URL"))
        // FROM_SCREEN_ID is Shop, taken from the provider because no asking id was passed.
        assertEquals(Screen.Shop.id, toCart.getInt("FROM_SCREEN_ID"))
        assertTrue(toCart.getBoolean("FORCE_LOAD"))
        // The category decides CROSSLINKING_ENABLED: ForeignCrosslink sets it even with an empty
        // lambda, while Foreign leaves it false although the lambda puts true.
        assertTrue(moves[1].bundle.getBoolean("CROSSLINKING_ENABLED"))
        assertFalse(moves[2].bundle.getBoolean("CROSSLINKING_ENABLED"))
    }
}
