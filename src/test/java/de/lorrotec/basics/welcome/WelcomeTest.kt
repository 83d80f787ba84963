/*
 * Checks the welcome screen, 201, shown at a first start. The shop button opens a "shop_selection"
 * dialog whose country buttons relabel it, and the start button is enabled only after the terms
 * checkbox is ticked. Choosing the shop of the current country records acceptance and lands on
 * home with the toolbar shown. Choosing another country stores it and finishes the activity; the
 * relaunched activity then shows a transition layout whose BlurringView stays blocked for a while
 * before it navigates to the server choice, 203. The helpers call idle so that dialogs and
 * navigation have run before the next step.
 */
package de.lorrotec.basics.welcome

import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import de.lorrotec.app.R as AppR
import de.lorrotec.base.StandInShop
import de.lorrotec.base.idle
import de.lorrotec.base.koin
import de.lorrotec.base.launch
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.selectStandInShop
import de.lorrotec.basics.R
import de.lorrotec.basics.RunningApp.activeScreenId
import de.lorrotec.basics.RunningApp.screen
import de.lorrotec.basics.databinding.WelcomeTransitionFragmentBinding
import de.lorrotec.basics.settings.BasicsSettings
import de.lorrotec.app.app.MainActivity
import de.lorrotec.base.view.animation.BlurringView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @get:Rule
    val shop = StandInShop()

    private fun MainActivity.chooseShop(buttonId: Int) {
        findViewById<Button>(R.id.shopButton).performClick()
        idle()
        // The dialog lives in the child fragment manager of screen 201 under its tag; the cast
        // fails if it is not shown.
        val dialog = screen<Fragment>(201).childFragmentManager.findFragmentByTag("shop_selection") as DialogFragment
        dialog.requireView().findViewById<Button>(buttonId).performClick()
        idle()
    }

    private fun MainActivity.acceptTermsAndStart() {
        val start = findViewById<Button>(R.id.startBtn)
        // Start stays disabled until the checkbox is ticked.
        assertFalse(start.isEnabled)
        findViewById<Button>(R.id.tosCheckBox).performClick()
        assertTrue(start.isEnabled)
        start.performClick()
        idle()
    }

    @Test
    fun theShopOfTheCurrentCountryAndAcceptedTermsLeadToHome() {
        shop.start()
        selectStandInShop()
        val activity = launch().get()
        // a first start shows the welcome page, even though the server is chosen
        assertEquals(201, activity.activeScreenId)
        val shopButton = activity.findViewById<Button>(R.id.shopButton)

        // Switzerland first, then Germany, shows that the label follows each choice; the last one,
        // Germany, is the one that counts.
        activity.chooseShop(R.id.shopSwitzerlandBtn)
        assertEquals(activity.getString(R.string.welcome_shop_switzerland), shopButton.text)
        activity.chooseShop(R.id.shopGermanyBtn)
        assertEquals(activity.getString(R.string.welcome_shop_germany), shopButton.text)
        activity.acceptTermsAndStart()

        assertFalse(koin.get<BasicsSettings>().hasNotAcceptedTos())
        assertEquals(-10, activity.activeScreenId)
        assertTrue(activity.findViewById<android.view.View>(AppR.id.toolbar).isShown)
    }

    @Test
    fun anotherCountryRestartsTheAppWhoseTransitionBlursAndThenNavigates() {
        // No shop is started here; Austria is not the current country, so starting restarts the
        // app instead of going home.
        val activity = launch().get()
        activity.chooseShop(R.id.shopAustriaBtn)
        activity.acceptTermsAndStart()
        assertEquals("at", koin.get<Localization>().country)
        assertFalse(koin.get<BasicsSettings>().hasNotAcceptedTos())
        // the soft restart: the activity finishes and starts itself again with its saved state
        assertTrue(activity.isFinishing)
        // The restart intent is launched as a new activity, as the system would do.
        val restarted = launch(shadowOf(activity).nextStartedActivity).get()

        // after the restart the welcome screen shows the transition layout, bound to its view model
        val welcome = restarted.screen<Fragment>(201)
        // A non-null vm on the binding of the fragment's root shows that the transition layout was
        // bound.
        assertNotNull(DataBindingUtil.getBinding<WelcomeTransitionFragmentBinding>(welcome.requireView())!!.vm)
        val blur = restarted.findViewById<BlurringView>(AppR.id.blurView)
        var waited = 0
        // Polls in 50 ms steps for up to 2000 ms, so waited ends as the time until the blur became
        // blocked.
        while (!blur.blocked && waited < 2000) { idle(50); waited += 50 }
        // about a second passes (less the frames the activity's start took) before the blur is blocked
        assertTrue("blur blocked after $waited ms", waited in 700..1000)
        assertEquals(201, restarted.activeScreenId)
        // Another 600 ms lets the transition finish.
        idle(600)
        // the preview build's server is chosen again after a restart; the blur is released around it
        assertEquals(203, restarted.activeScreenId)
        assertFalse(blur.blocked)
    }
}
